/*
 * Shows price-comparison results for a set of ids passed in the intent. launcher stores the ids
 * under "id", and initView reads them back (empty if absent) and asks the view model to compare
 * them. The observer set up in initViewModel copies the result's CompareBean list into dataList,
 * which the adapter also holds. initClickListener sets up the horizontal RecyclerView, its
 * grid-line decoration and the adapter.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ComparePriceResultAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.CompareBean
import com.cybemex.wei.viewmodels.ComparePriceViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_compare_price_result.*

class ComparePriceResultActivity: BaseActivity<ComparePriceViewModel>() {
    private var ids = ""
    private val dataList: MutableList<CompareBean> = mutableListOf()
    // The adapter is built around dataList itself, so refilling that list and then notifying is
    // how new results reach the screen.
    private val adapter: ComparePriceResultAdapter by lazy {
        ComparePriceResultAdapter(dataList)
    }
    companion object {
        fun launcher(context: Context, ids: String){
            val intent = Intent(context, ComparePriceResultActivity::class.java)
            intent.putExtra("id", ids)
            context.startActivity(intent)
        }
    }
    override fun initLayout(): Int = R.layout.activity_compare_price_result

    override fun initView() {
        val title = getString(R.string.compare_price_result)
        addToolBar(title)
        this.ids = intent.getStringExtra("id") ?: ""
        viewModel.comparePrices(this.ids)
    }

    override fun initViewModel() {
        viewModel.compareLiveData.observe(this) {
            // Each emission replaces the whole list instead of appending to it.
            dataList.clear()
            dataList.addAll(it.getCompareBeanList())
            adapter.notifyDataSetChanged()
        }
    }

    override fun initClickListener() {
        recyclerView.layoutManager = LinearLayoutManager(this,
            RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                this.dividerHeight(SizeUtils.dp2px(0.5f))
                this.dividerColor(getColor(R.color.e6))
                // These flags also draw dividers on the outer edges, before the first row and
                // column and after the last ones.
                this.isDrawLastLowAfter(true)
                this.isDrawFirstLowBefore(true)
                this.isDrawFirstColBefore(true)
                this.isDrawLastColAfter(true)
            }
        )
        recyclerView.adapter = adapter
    }
}
