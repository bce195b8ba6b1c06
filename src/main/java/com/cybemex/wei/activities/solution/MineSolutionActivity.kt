/*
 * Displays a vertical list backed by an adapter that starts on an empty mutable list, with a
 * custom empty-state layout shown while that list has no rows. No view model observers or click
 * listeners are registered on the activity.
 */
package com.cybemex.wei.activities.solution

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.cybemex.wei.R
import com.cybemex.wei.adapter.MineSolutionAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_mine_solution.*

class MineSolutionActivity : BaseActivity<BaseViewModel>() {
    override fun initView() {
        addToolBar(getString(R.string.mine_soluction))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        initEmptyView()
    }

    private fun initEmptyView() {
        // Inflated with no parent and handed to the adapter, which shows it in place of rows.
        val inflate = View.inflate(this, R.layout.empty_view_mine_solution, null)
        inflate.findViewById<TextView>(R.id.tvSelect).setOnClickListener {}
        adapter.setEmptyView(inflate)
    }

    // Lazy, so the adapter is created on first access in initView.
    private val adapter: MineSolutionAdapter by lazy {
        MineSolutionAdapter(mutableListOf())
    }

    override fun initClickListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_mine_solution
    }

    override fun initViewModel() {
    }

    companion object {
        /**
         * Plain start with no extras.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, MineSolutionActivity::class.java))
        }
    }
}
