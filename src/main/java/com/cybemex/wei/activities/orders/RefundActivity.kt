/*
 * Builds a refund request for one order. initView reads the order id and the goods string from the
 * intent, gives the goods string to the view model and asks it for pre-refund data. The
 * refundPreLiveData observer then fills the goods list, the reason options, the item count and the
 * amounts. On submit a confirm dialog is shown first. After the user confirms, the code checks
 * that a reason was chosen and then either submits at once or uploads the selected images first.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrdersInnerAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.Reasons
import com.cybemex.wei.customview.MultiImageSelectView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.RefundViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
 * 申请退款
 */
class RefundActivity : BaseActivity<RefundViewModel>() {
    /**
     * Stays null until the user picks an option, and a null here fails the submit check.
     */
    var reason: Reasons? = null
    /**
     * Filled by the observer. The picker shows whatever this list holds at tap time, so it has no
     * options before the first response.
     */
    private val reasons = mutableListOf<Reasons>()
    /**
     * Stays -1 if the launching intent has no "id" extra.
     */
    var mOrderId = -1
    private val dataList = mutableListOf<Goods>()
    private var goods = ""
    /**
     * Bound to dataList itself, so refreshes mutate that list and call notifyDataSetChanged.
     */
    private val innerAdapter: OrdersInnerAdapter by lazy { OrdersInnerAdapter(dataList) }
    override fun initClickListener() {
        findViewById<LinearLayout>(R.id.llReason).setOnClickListener {
            SimplePickView(reasons, "请选择退款理由") {
                reason = it
                findViewById<TextView>(R.id.tvReason).text = it.name
            }
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // Validation runs only after the user confirms. A missing reason then shows a toast
            // and sends nothing.
            BulbAskDialog("", "您确认要申请退货吗？", "再想想", "确认退货") {
                val remarks = findViewById<EditText>(R.id.etDesc).text.toString()
                val reasonId = reason?.reason_id ?: -1
                if (reasonId == -1) {
                    CwToastUtils.showShort("请选择退款理由")
                    return@BulbAskDialog
                }
                // With no images chosen, the refund is submitted directly. Otherwise uploadPics
                // receives the images plus the same id, remarks and reason.
                if (findViewById<MultiImageSelectView>(R.id.multiImageSelect).realImageList.isEmpty()) {
                    viewModel.applyRefundSubmit(mOrderId, remarks, reasonId)
                }else {
                    viewModel.uploadPics(mOrderId, remarks, reasonId, findViewById<MultiImageSelectView>(R.id.multiImageSelect).realImageList)
                }
            }.show()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_refund
    }

    override fun initView() {
        // Keys match those written by launcher. A missing goods extra becomes an empty string.
        mOrderId = intent.getIntExtra("id", -1)
        goods = intent.getStringExtra("bean") ?: ""
        viewModel.goods = goods
        LogUtils.i("goods:$goods")
        addToolBar(getString(R.string.apply_refund))
        findViewById<RecyclerView>(R.id.recyclerViewGoods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewGoods).addItemDecoration(CustomItemDecoration().also {
            it.dividerHeight(SizeUtils.dp2px(0.5f))
            it.dividerColor(getColor(R.color.divider_color))
            it.isDrawFirstLowBefore(true)
            it.isDrawLastLowAfter(true)
        })
        findViewById<RecyclerView>(R.id.recyclerViewGoods).adapter = innerAdapter
        // The result comes back through refundPreLiveData.
        viewModel.applyRefundPre(mOrderId, goods)
    }

    override fun initViewModel() {
        viewModel.refundPreLiveData.observe(this) {
            // Each emission replaces the goods and reasons instead of appending to them.
            dataList.clear()
            dataList.addAll(it.goods_list)
            innerAdapter.notifyDataSetChanged()
            reasons.clear()
            reasons.addAll(it.reasons)
            // Uses the size after replacement, e.g. three goods show "共3件".
            findViewById<TextView>(R.id.tvGoodsCount).text = "共" + dataList.size + "件"
            findViewById<PriceTextView>(R.id.tvTotalMoney).text = it.total_amount.toString()
            findViewById<PriceTextView>(R.id.tvFreight).text = it.freight_amount.toString()
        }
    }

    companion object {
        /**
         * Writes the extras that initView reads.
         */
        fun launcher(context: Context, orderId: Int, goods: String) {
            val intent = Intent(context, RefundActivity::class.java)
            intent.putExtra("id", orderId)
            intent.putExtra("bean", goods)
            context.startActivity(intent)
        }
    }
}
