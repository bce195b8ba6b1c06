/*
 * Shows the same appendix layout and divider style as AgreementModel2Activity, but feeds its
 * adapter a fixed local list of six strings instead of data from AgreementViewModel. Nothing is
 * requested from or observed on the view model.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.AgreementPriceUnsignedAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

class AgreementModel2UnsignedActivity : BaseActivity<AgreementViewModel>() {

    /**
     * These six entries are handed to AgreementPriceUnsignedAdapter the first time adapter is
     * read, so changing them here changes what the adapter receives.
     */
    val dataList = mutableListOf(
        "",
        "",
        "",
        "",
        "",
        ""
    )
    private val adapter by lazy {
        AgreementPriceUnsignedAdapter(dataList)

    }

    override fun initView() {
        addToolBar("产品附录")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(10f))
        })
        // Reading adapter here is what first builds it through the lazy delegate, after dataList
        // is already filled.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement2_model
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, AgreementModel2UnsignedActivity::class.java)
            context.startActivity(intent)
        }
    }
}
