/*
 * Hosts four tabbed GroupBuyingAllFragment pages of group-buying orders and handles payment
 * results for them. It registers itself with PayManager for Alipay and WeChat Pay callbacks in
 * initView and removes the listeners in onDestroy. A success from either channel, and the credit
 * payment reported through the view model, is broadcast as a pay-success bus event. Failures and
 * errors only show a short toast.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent

import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.fragments.groupbuying.GroupBuyingAllFragment
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.GroupBuyingOrderViewModel
import com.cybemex.wei.wxapi.PayManager
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.pay.bean.PayParamEvent
import kotlinx.android.synthetic.main.activity_group_buying_orders.*
import org.greenrobot.eventbus.EventBus

class GroupBuyingOrdersActivity:BaseActivity<GroupBuyingOrderViewModel>(), PayManager.AliPayResultListener, PayManager.WechatPayResultListener {
    // viewPage适配的数据
    private val fragments by lazy {
        // Each page gets a distinct index from 0 to 3, and the pages pair by position with the
        // view model's titles given to the tab layout in initView.
        mutableListOf(
            GroupBuyingAllFragment(0),
            GroupBuyingAllFragment(1),
            GroupBuyingAllFragment(2),
            GroupBuyingAllFragment(3))
    }
    // adapter
    private val adapter by lazy {
        BaseFragmentAdapter(supportFragmentManager,lifecycle)
    }

    override fun initView() {
        // Registration happens here and is undone in onDestroy.
        PayManager.setAliPayResultListener(this)
        PayManager.setWechatPayResultListener(this)
        addToolBar("团购订单")
        viewPage.adapter = adapter
        adapter.setData(fragments)
        orderTabLayout.setDataAndCallBack(getViewModel().titles,0,viewPage){}
        // Fixed mode shows all four tabs at once across the width instead of letting them scroll.
        orderTabLayout.findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
    }

    override fun initViewModel() {
        // A credit payment reports here, not through PayManager: handled as an Alipay success.
        viewModel.paySuccessLiveData.observe(this) {
            onAliPaySuccess()
        }
    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_group_buying_orders
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context,GroupBuyingOrdersActivity::class.java)
            context.startActivity(intent)
        }
    }

    // 508 makes every tab reload its list.
    override fun onAliPaySuccess() {
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
    }

    override fun onAliPayFailed(failMsg: String?) {
        // The failed and error callbacks on both channels share this one toast and post no event.
        CwToastUtils.showShort("支付失败")
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {
        // WeChat success posts the same event as Alipay success, so the tabs react alike to either
        // channel.
        EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.PAY_SUCCESS))
    }

    override fun onWechatPayFailed(failMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onDestroy() {
        // Undoes the PayManager registrations made in initView before the base teardown runs.
        PayManager.removeAllListener()
        super.onDestroy()
    }
}
