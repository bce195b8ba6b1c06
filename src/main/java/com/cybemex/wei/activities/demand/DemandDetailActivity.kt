/*
 * Shows one demand record in detail. The launcher passes the record id as an intent extra, and
 * initView reads it back and asks NeedRecordViewModel for the detail. The observer set up in
 * initViewModel then appends the goods to the list adapter and writes the record's fields into the
 * text views.
 */
package com.cybemex.wei.activities.demand

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.RequiredGoodsAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.NeedRecordViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_demand_detail.*

class DemandDetailActivity : BaseActivity<NeedRecordViewModel>() {
    companion object {
        /**
         * The id goes under the key "id", which initView reads back, so both sides must use the
         * same key.
         */
        fun launcher(context: Context, requireId: Int) {
            val intent = Intent(context, DemandDetailActivity::class.java)
            intent.putExtra("id", requireId)
            context.startActivity(intent)
        }
    }


    // Stays -1 when the extra is missing, and that -1 is still passed to getNeedDetailInfo.
    private var requireId = -1
    override fun initLayout(): Int {
        return R.layout.activity_demand_detail
    }

    private val adapter by lazy {
        RequiredGoodsAdapter(arrayListOf())
    }

    override fun initView() {
        addToolBar(getString(R.string.demaind_register))
        recyclerViewGoods.layoutManager = LinearLayoutManager(this)
        recyclerViewGoods.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(0.5f))
            dividerColor(getColor(R.color.divider_color))
        })
        recyclerViewGoods.adapter = adapter
        requireId = intent.getIntExtra("id", -1)
        // The result arrives through needDetailBeanLiveData, which is handled in initViewModel,
        // not returned here.
        getViewModel().getNeedDetailInfo(requireId)
    }

    override fun initViewModel() {
        getViewModel().needDetailBeanLiveData.observe(this) {
            // addData appends, so if the LiveData emits again the same goods are added a second
            // time.
            adapter.addData(it.goods_list)
            tvEffectDay.text = it.require.validity_days.toString()
            tvArrivedDay.text = it.require.arrival_days.toString()
            // The three parts are joined with no separator, so "A", "B" and "C" show as "ABC".
            tvReceivedGoodsAddress.text = it.require.province_text + it.require.city_text+it.require.district_text
            tvReport.text = it.require.report_name.toString()
            etAuthorInfo.text = it.require.license_info.toString()
            tvInvoice.text = it.require.invoice_ftype.toString()
            tvBrand.text = it.require.brand_name.toString()
            tvChoiceCalculator.text = it.require.payment_fway.toString()
            tvRemark.text = it.require.remark.toString()
        }
    }

    override fun initClickListener() {
    }
}
