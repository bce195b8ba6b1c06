/*
 * Lists the entries in dataList and, when any row is tapped, closes with RESULT_OK and no result
 * data.
 */
package com.cybemex.wei.activities.purchase

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.SwitchCompanyAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.PurchaseOrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_switch_company.*

class SwitchCompanyActivity : BaseActivity<PurchaseOrderViewModel>() {
    // Holds two empty strings, so the adapter shows two rows.
    val dataList = mutableListOf("", "")
    private val adapter by lazy {
        SwitchCompanyAdapter(dataList)
    }

    override fun initLayout(): Int = R.layout.activity_switch_company

    override fun initView() {
        addToolBar(getString(R.string.switch_company))
        recyclerView.layoutManager = LinearLayoutManager(this@SwitchCompanyActivity)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(0.5f))
            dividerColor(getColor(R.color.divider_color))
        })
        recyclerView.adapter = adapter
        // Every position gives the same result, because neither the position nor any row value is
        // returned.
        adapter.setOnItemClickListener { adapter, view, position ->
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

}
