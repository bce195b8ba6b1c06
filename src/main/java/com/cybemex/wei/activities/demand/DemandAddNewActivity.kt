/*
 * Provides a form screen for registering a demand: text fields, pickers and two child screens fill
 * in the fields, then the submit button validates them and hands one string map to the view
 * model's createNeeds. Goods rows come back from GoodsSelectActivity through one result launcher
 * that either appends or replaces a row by goods_id. The brand comes back from
 * BrandSelectActivity, while address, report, invoice and payment choices are stored on the view
 * model. Submission reads the state that these callbacks have filled in.
 */
package com.cybemex.wei.activities.demand

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.brand.BrandSelectActivity
import com.cybemex.wei.adapter.RequiredGoodsAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.InvoiceTypeBean
import com.cybemex.wei.bean.PayMethodBean
import com.cybemex.wei.bean.ReportBean
import com.cybemex.wei.bean.SpecialGoodBean
import com.cybemex.wei.dialog.CityChoiceDialog
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.NeedRecordViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

class DemandAddNewActivity : BaseActivity<NeedRecordViewModel>() {
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is then
     * notified, so it must stay this same list instance.
     */
    private val dataList = mutableListOf<SpecialGoodBean>()
    private val adapter by lazy {
        RequiredGoodsAdapter(dataList)
    }
    /**
     * Stays null until a brand screen returns a result; the submit check rejects the form while it
     * is null.
     */
    private var brandBean: BrandBean? = null
    companion object {
        /**
         * Starts the screen with no extras, so the form always opens empty.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, DemandAddNewActivity::class.java))
        }
    }

    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Handles results from both the add button and a row click. A missing intent or a
            // missing "bean" extra leaves the list untouched. Rows are keyed by goods_id: with ids
            // [3, 7], a returned bean with id 7 replaces index 1, and one with id 9 is appended as
            // [3, 7, 9].
            it.data?.getSerializableExtra("bean")?.let {
                it as SpecialGoodBean
                if (dataList.none { bean -> bean.goods_id == it.goods_id }) {
                    dataList.add(it)
                } else {
                    // The index is found by a linear scan; the none() check above guarantees that
                    // a match exists, so the default of 0 is never used here.
                    var index = 0
                    for (i in dataList.indices) {
                        if (it.goods_id == dataList[i].goods_id) {
                            index = i
                            break
                        }
                    }
                    dataList[index] = it
                }
                // Redraws the whole list, because the change may be either an insert or a
                // replacement.
                adapter.notifyDataSetChanged()
            }
        }
    private val brandResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it?.data?.getSerializableExtra("bean")?.let {
                it as BrandBean
                brandBean = it
                findViewById<TextView>(R.id.tvChoiceBrand).text = it.name
            }
        }

    override fun initView() {
        addToolBar(getString(R.string.demaind_register))

        findViewById<RecyclerView>(R.id.recyclerViewGoods).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewGoods).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(0.5f))
                dividerColor(getColor(R.color.divider_color))
            }
        )
        findViewById<RecyclerView>(R.id.recyclerViewGoods).adapter = adapter

        // Passes the tapped row's bean for editing. The result comes back through the same
        // launcher and matches on goods_id, so an edited row replaces itself instead of being
        // duplicated.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, GoodsSelectActivity::class.java)
            intent.putExtra("bean", dataList[position])
            activityResultLauncher.launch(intent)
        }
    }

    override fun initViewModel() {
        // Each emission, triggered by getReports() from the report field's click, builds a picker
        // over the received reports; the chosen one is stored on the view model and shown.
        viewModel.reportLiveData.observe(this) {
            SimplePickView(it, "选择报告") { bean: ReportBean ->
                viewModel.currentReportBean = bean
                findViewById<TextView>(R.id.tvChoiceReport).text = bean.name
            }
        }

    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvChoiceBrand).setOnClickListener {
            // Sends a boolean "flag" extra set to true to the brand screen; the result is handled
            // by brandResultLauncher above.
            brandResultLauncher.launch(
                Intent(this, BrandSelectActivity::class.java).putExtra(
                    "flag",
                    true
                )
            )
        }
        findViewById<TextView>(R.id.tvReceivedAddress).setOnClickListener {
            //地址选择
            CityChoiceDialog.showCity { one, two, three ->
                viewModel.province = one
                viewModel.city = two
                viewModel.area = three
                findViewById<TextView>(R.id.tvReceivedAddress).text =
                    "${one.name}${two.name}${three.name}"
            }
        }
        findViewById<TextView>(R.id.tvChoiceReport).setOnClickListener {
            viewModel.getReports()
        }
        findViewById<TextView>(R.id.tvChoiceInvoice).setOnClickListener {
            SimplePickView(viewModel.invoiceList, "选择开票要求") { bean: InvoiceTypeBean ->
                viewModel.currentInvoiceTypeBean = bean
                findViewById<TextView>(R.id.tvChoiceInvoice).text = bean.name
            }
        }
        findViewById<TextView>(R.id.tvChoiceCalculator).setOnClickListener {
            SimplePickView(viewModel.payTypeList, "选择结算要求") { bean: PayMethodBean ->
                viewModel.currentPayTypeBean = bean
                findViewById<TextView>(R.id.tvChoiceCalculator).text = bean.name
            }
        }
        findViewById<TextView>(R.id.tvAddGoods).setOnClickListener {
            activityResultLauncher.launch(Intent(this, GoodsSelectActivity::class.java))
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The checks run in a fixed order and stop at the first failure with a toast. Only
            // emptiness is checked, so any non-empty text, even non-numeric, passes for the day
            // fields.
            val s_validity_days = findViewById<EditText>(R.id.etEffectiveDay).text.toString() //商品有效期（天）
            val s_arrival_days = findViewById<EditText>(R.id.etArrivedDay).text.toString()//到货周期（天）
            val s_remark = findViewById<EditText>(R.id.etRemark).text.toString()
            val goods_ids = goodsId()
            val s_license_info = findViewById<EditText>(R.id.etAuthorInfo).text.toString()
            if (s_validity_days.isEmpty()) {
                CwToastUtils.showShort("请输入商品有效期")
                return@setOnClickListener
            }
            if (s_arrival_days.isEmpty()) {
                CwToastUtils.showShort("请输入到货周期")
                return@setOnClickListener
            }
            // Only city is tested here; province and area are assigned in the same address
            // callback.
            if (viewModel.city == null) {
                CwToastUtils.showShort("请选择收货地")
                return@setOnClickListener
            }
            if (viewModel.currentReportBean == null) {
                CwToastUtils.showShort("请选择商品检测报告")
                return@setOnClickListener
            }
            if (s_license_info.isEmpty()) {
                CwToastUtils.showShort("输入产品授权信息")
                return@setOnClickListener
            }
            if (viewModel.currentInvoiceTypeBean == null) {
                CwToastUtils.showShort("请选择开票要求")
                return@setOnClickListener
            }
            if (brandBean == null) {
                CwToastUtils.showShort("请选择品牌")
                return@setOnClickListener
            }
            if (viewModel.currentPayTypeBean == null) {
                CwToastUtils.showShort("请选择结算要求")
                return@setOnClickListener
            }
            if (s_remark.isEmpty()) {
                CwToastUtils.showShort("请输入备注")
                return@setOnClickListener
            }
            if (dataList.isEmpty()) {
                CwToastUtils.showShort("请添加商品信息")
                return@setOnClickListener
            }
            // Every value is sent as a string: the ids are converted with toString(), and
            // goods_ids is JSON array text.
            viewModel.createNeeds(
            hashMapOf(
                "validity_days" to s_validity_days,
                "arrival_days" to s_arrival_days,
                "province_id" to viewModel.province!!.code.toString(),
                "city_id" to viewModel.city!!.code.toString(),
                "district_id" to viewModel.area!!.code.toString(),
                "report_id" to viewModel.currentReportBean!!.report_id.toString(),
                "license_info" to s_license_info,
                "brand_id" to brandBean!!.brand_id.toString(),
                "invoice_type" to viewModel.currentInvoiceTypeBean!!.id.toString(),
                "payment_way" to viewModel.currentPayTypeBean!!.id.toString(),
                "remark" to s_remark,
                "goods_ids" to goods_ids
            )
            )
        }

    }

    /**
     * Collects goods_id values in list order and serializes them with Gson. For example, rows with
     * ids 3 and 7 give the string [3,7]. No id repeats, because the result launcher replaces rows
     * by goods_id.
     */
    private fun goodsId(): String {

        val ids = mutableListOf<Int>()
        dataList.forEach {
            ids.add(it.goods_id)
        }

        return GsonUtils.toJson(ids)
    }

    /**
     * Supplies the layout resource that defines every view id looked up in this class.
     */
    override fun initLayout(): Int {
        return R.layout.activity_demand_add_new
    }
}
