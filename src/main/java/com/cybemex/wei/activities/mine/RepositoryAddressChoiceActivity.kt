/*
 * Lets the user pick one warehouse from a list and returns it to the caller as an activity result.
 * The list arrives as a JSON string in the "bean" extra and is parsed with Gson into Warehouses.
 * It is appended to dataList, the same list the adapter reads, so notifyDataSetChanged redraws it.
 * Tapping a row sets RESULT_OK with that Warehouses under "bean" and closes the screen.
 */
package com.cybemex.wei.activities.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.RepositoryAddressAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Warehouses
import com.cybemex.wei.viewmodels.AddressViewModel
import com.google.gson.reflect.TypeToken
import com.telmeno.base.views.decoration.CustomItemDecoration

class RepositoryAddressChoiceActivity : BaseActivity<AddressViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, RepositoryAddressChoiceActivity::class.java))
        }
    }

    /**
     * The adapter holds this list by reference, and it is filled only in initView.
     */
    private val dataList: MutableList<Warehouses> = mutableListOf()

    private val adapter: RepositoryAddressAdapter by lazy {
        RepositoryAddressAdapter(dataList)
    }

    override fun initLayout(): Int = R.layout.activity_repository_address_list

    override fun initViewModel() {

    }

    override fun initView() {
        addToolBar(getString(R.string.choice_address))
        // Draws half-dp dividers between rows, and also above the first row and below the last.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(0.5f))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().apply {
                // position indexes dataList directly, which holds because the adapter displays
                // this same list.
                putExtra("bean", dataList[position])
            })
            finish()
        }
        try {
            val warns = intent.getStringExtra("bean")
            val data: MutableList<Warehouses> =
                GsonUtils.fromJson(warns, object : TypeToken<MutableList<Warehouses>>() {}.type)
            dataList.addAll(data)
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            // A missing or malformed list leaves the screen empty
        }
    }

    override fun initClickListener() {

    }
}
