/*
 * Shows one points order, loaded by the id passed to launcher, and offers cancel, logistics and
 * confirm-receipt actions. The observer fills the page and uses server flags to choose which
 * buttons appear. It also caches the recipient mobile and a JSON copy of the delivery list for the
 * logistics button. Cancel and confirm go to the view model. A confirm result hides the receive
 * button, and a cancel event from the event bus reloads the detail.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.MyLogisticsActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.IntegralViewModel

class IntegralOrderDetailActivity : BaseActivity<IntegralViewModel>() {

    /**
     * -1 if the intent lacks "id". Every request on this screen sends this value.
     */
    private var orderId = -1
    private var express_no = ""
    private var delivery_no = ""
    /**
     * Stays empty until a detail with a non-empty delivery list arrives, so tapping logistics
     * earlier passes empty strings.
     */
    private var mobile = ""
    /**
     * Holds the JSON of the whole delivery list, not only the first entry that the other fields
     * read.
     */
    private var beans = ""

    override fun initView() {
        setStatusBarColor(Color.RED)
        orderId = intent.getIntExtra("id", -1)
        viewModel.getOrderDetailInfo(orderId)
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_order_detail
    }

    override fun initViewModel() {
        viewModel.orderDetailLiveData.observe(this) {
            // The same fstatus text is used both as the page title and as the order state below.
            findViewById<TextView>(R.id.tvPageTitleIntegralDetail).text = it.fstatus
            findViewById<TextView>(R.id.tvOrderNo).text = it.order_no
            findViewById<TextView>(R.id.tvCreateTime).text = it.created_at
            // With no address info, the receiver views keep whatever text they already had.
            it.to_address_info?.also { data ->
                findViewById<TextView>(R.id.tvReceiverName).text = "${data.name} ${data.mobile}"
                findViewById<TextView>(R.id.tvReceivedGoodsAddress).text =
                    "${data.province_text}${data.city_text}${data.district_text}${data.address}"
            }
            findViewById<TextView>(R.id.tvOrderState).text = it.fstatus

            // Only the first goods item is shown. The order total is set inside this block, so an
            // empty goods list leaves the total unset too.
            if (it.goods_list.isNotEmpty()) {
                it.goods_list[0].also { goods ->
                    findViewById<TextView>(R.id.tvGoodsName).text = goods.title
                    findViewById<TextView>(R.id.tvGoodsSpec).text = goods.item_key_name
                    findViewById<TextView>(R.id.tvValue).text = "${goods.price}积分"
                    findViewById<TextView>(R.id.etInput).text = "数量：x${goods.num}"
                    findViewById<TextView>(R.id.tvTotalMoney).text = "${it.total_amount}积分"
                    GlideTools.setGoodsImage(goods.thumbnail, findViewById(R.id.ivGoodsIcon))
                }
            }

            // Each button is shown only when its flag equals 1; any other value hides it.
            findViewById<TextView>(R.id.tvCancel).visibility =
                if (it.is_can_cancel == 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvLogistics).visibility =
                if (it.is_can_delivery_info == 1) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvReceivedGoods).visibility =
                if (it.is_can_receipt == 1) View.VISIBLE else View.GONE

            // The bar hides only when all three flags are exactly 0. For example, a flag of 2
            // hides that button but leaves the bar visible.
            if (it.is_can_cancel == 0 && it.is_can_delivery_info == 0 && it.is_can_receipt == 0)
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.GONE
            else findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE

            // A null or empty list returns early, leaving the cached logistics values from any
            // earlier load unchanged.
            it.delivery_info?.also { list ->
                if(list.isEmpty()) return@also
                list[0].also { para ->
                    express_no = para.express_no
                    delivery_no = para.delivery_no
                    // Falls back to an empty string when the order has no recipient address.
                    mobile = it.to_address_info?.mobile ?: ""
                    beans = GsonUtils.toJson(list)
                }
            }
        }

        // After a successful confirmation, only the receive button is hidden; the status text and
        // other buttons are not reloaded.
        viewModel.confirmLiveData.observe(this) {
            CwToastUtils.showShort("收货成功")
            findViewById<TextView>(R.id.tvReceivedGoods).visibility = View.GONE
        }
    }

    override fun initClickListener() {
        findViewById<FrameLayout>(R.id.flBackIntegralOrderDetail).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvReceivedGoods).setOnClickListener {
            viewModel.confirmReceivedGoods(orderId)
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // No observer for the cancel result is set here; the refresh comes through
            // onMessageEvent.
            viewModel.cancelOrder(orderId)
        }

        findViewById<TextView>(R.id.tvLogistics).setOnClickListener {
            // Passes the values cached by the detail observer, so it reflects the last loaded
            // detail.
            MyLogisticsActivity.launcher(this, mobile, beans)
        }
    }

    /**
     * Turns on event bus delivery, without which onMessageEvent below is never called.
     */
    override fun isOpenEventBus() = true

    // A cancel posts 500: the detail is loaded again, as the points order list reloads.
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Any other event code is handled only by the base class.
        if (event.code == EventCode.NormalOrder.CANCEL_ORDER) viewModel.getOrderDetailInfo(orderId)
    }

    companion object {
        /**
         * Puts the order id under the "id" key that initView reads.
         */
        fun launcher(context: Context, orderId: Int) {
            Intent(context, IntegralOrderDetailActivity::class.java).also { intent ->
                intent.putExtra("id", orderId)
                context.startActivity(intent)
            }
        }
    }
}
