/*
 * Lets the user pick one entry from a list handed in by the caller and returns the chosen
 * position. The caller passes the list as a JSON string extra named "bean". initView parses it
 * into dataList, which the adapter shares. A tap on a row sends its index back with RESULT_OK and
 * closes the screen.
 */
package com.cybemex.wei.activities.solution

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.SolutionSortListAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.SolutionSortBean
import com.google.gson.reflect.TypeToken
import com.telmeno.base.views.decoration.CustomItemDecoration

class SolutionSortListActivity : BaseActivity<BaseViewModel>() {

    /**
     * The adapter holds this same list, so it is filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val dataList: MutableList<SolutionSortBean> = mutableListOf()
    private val adapter by lazy {
        SolutionSortListAdapter(dataList)
    }

    override fun initViewModel() {
    }

    override fun initView() {
        addToolBar("选择行业")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(1f))
                isDrawLastLowAfter(true)
                isDrawFirstLowBefore(true)
            }
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Return the chosen position to the caller
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            // The index is the row's position in the parsed list, so the caller must map it
            // against the list it sent; for example, tapping the third row returns 2.
            intent.putExtra("index", position)
            setResult(RESULT_OK, intent)
            finish()
        }

        val beanStr = intent.getStringExtra("bean") ?: ""
        dataList.addAll(
            GsonUtils.fromJson<MutableList<SolutionSortBean>>(
                beanStr,
                object : TypeToken<MutableList<SolutionSortBean>>() {}.type
            )
        )
        adapter.notifyDataSetChanged()
    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_solution_sort_list
    }
}
