/*
 * Shows the user's orders as tabs over a paged fragment adapter, opening on the tab of the
 * OrderType it was launched with, and receives Alipay and WeChat payment results. initView
 * registers the activity with PayManager before building the pager, and onDestroy removes the
 * listeners again, so results arrive only while the screen is alive. Every success path posts the
 * same PAY_SUCCESS MessageEvent on EventBus for subscribers to react to. Every failure or error
 * shows the same failure toast.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrderFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.OrderViewModel
import com.cybemex.wei.wxapi.PayManager
import com.telmeno.base.pay.bean.PayParamEvent
import kotlinx.android.synthetic.main.activity_orders.*
import org.greenrobot.eventbus.EventBus

/**
 * 订单列表
 */
class OrdersActivity : BaseActivity<OrderViewModel>() ,PayManager.AliPayResultListener, PayManager.WechatPayResultListener {
    /**
     * Stays TYPE_ALL until initView replaces it with the launched value; its position picks the
     * starting tab.
     */
    private var orderType:OrderType = OrderType.TYPE_ALL
    override fun initClickListener() {

    }

    companion object{
        /**
         * Stores the OrderType under the enum_type key that initView reads back and casts.
         */
        fun launcher(context: Context,orderType: OrderType){
            val intent = Intent(context, OrdersActivity::class.java)
            intent.putExtra("enum_type",orderType)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        PayManager.setAliPayResultListener(this)
        PayManager.setWechatPayResultListener(this)
        addToolBar("我的订单")
        orderType = intent.getSerializableExtra("enum_type") as OrderType
        initTabLayoutAndViewPage()
    }


    private fun initTabLayoutAndViewPage(){
        viewPage.adapter = adapter
        // Keeps up to four pages on each side of the current one alive, so nearby tabs are not
        // rebuilt when swiping between them.
        viewPage.offscreenPageLimit = 4
        val arrays = resources.getStringArray(R.array.order_tab_array).toList()
        // The tab layout binds the titles from order_tab_array to the pager and starts at the
        // launched type's position; the selection callback is empty.
        orderTabLayout.setDataAndCallBack(arrays,orderType.position,viewPage){
        }
    }

    private val adapter:OrderFragmentAdapter by lazy {
        OrderFragmentAdapter(supportFragmentManager,lifecycle)
    }

    override fun initViewModel() {
        // A credit payment reports here, not through PayManager: handled as an Alipay success.
        viewModel.paySuccessLiveData.observe(this) {
            onAliPaySuccess()
        }
    }

    override fun onAliPaySuccess() {
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))

    }

    override fun onAliPayFailed(failMsg: String?) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
    }

    override fun onWechatPayFailed(failMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onDestroy() {
        // Clears PayManager's references to this activity before the superclass teardown, so a
        // late payment result cannot reach a destroyed screen.
        PayManager.removeAllListener()
        super.onDestroy()
    }

    override fun initLayout(): Int =R.layout.activity_orders


}
