/*
 * Shows a vertical list of Goods price rows. initView sets up the RecyclerView and asks
 * AgreementViewModel for the price list. The observer registered in initViewModel copies each
 * delivered list into dataList, which the lazily built adapter was given, and then redraws the
 * rows.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.AgreementPriceAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.viewmodels.AgreementViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
 * 产品附录
 */
class AgreementModel2Activity : BaseActivity<AgreementViewModel>() {
    override fun initView() {
        addToolBar("产品附录")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            // The 10 dp gap is converted to pixels for the screen density, so the dividers keep
            // the same physical height.
            dividerHeight(SizeUtils.dp2px(10f))
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The result does not come back from this call; it arrives through agreementPriceLiveData
        // and is applied by the observer below.
        viewModel.getAgreementPriceList()
    }

    override fun initViewModel() {
        viewModel.agreementPriceLiveData.observe(this) {
            // dataList is refilled in place, so it stays the same object the adapter was built
            // with; an empty delivered list leaves the screen with no rows.
            dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    val dataList = mutableListOf<Goods>()

    private val adapter by lazy {
        AgreementPriceAdapter(dataList)
    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement2_model
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, AgreementModel2Activity::class.java)
            context.startActivity(intent)
        }
    }
}
