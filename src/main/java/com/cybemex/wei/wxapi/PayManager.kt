/*
 * Starts Alipay and WeChat payments through PayUtils and passes their results to one registered
 * listener per channel. Alipay results come back as a message on the handler created here, which
 * reads the result status and calls the private success or failure response. WeChat results arrive
 * through the public response methods, which WXPayEntryActivity calls. A response with no listener
 * set is dropped, so the listener must be set before the payment completes. Setting a listener
 * replaces the earlier one, and removeAllListener clears both.
 */
package com.cybemex.wei.wxapi

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.cybemex.wei.service.InitService
import com.cybemex.wei.utils.CwToastUtils
import com.telmeno.base.pay.bean.PayParamEvent
import java.lang.ref.WeakReference

/**
 * 描述:支付管理类,统一管理支付回调
 */
object PayManager {
    /**
     * Both listeners are held strongly by this singleton until they are replaced or cleared with
     * removeAllListener.
     */
    private var mWechatPayResultListener: WechatPayResultListener? = null
    private var mAliPayResultListener: AliPayResultListener? = null

    /**
     * Handler() binds to the looper of the thread that first initializes PayManager, so Alipay
     * results posted from the payment thread are handled on that thread.
     */
    private val handler: Handler = AliPayHandler(this)

    /**
     * @param activity
     * @param orderInfo
     */
    fun goToAliPay(activity: Activity, orderInfo: String) {
        PayUtils.toAliPay(activity, handler,orderInfo)
    }

    /**
     * 去微信支付
     *
     * @param activity
     * @param appId
     * @param extData
     */
    fun gotoWeChatPay(activity: Activity,appId:String,
                      partnerId:String,
                      prepayId:String,
                      packageValue:String,
                      nonceStr:String,
                      timeStamp:String,
                      sign:String,
                      extData:String) {
        // Without the WeChat client no request is sent and no listener is called; the user only
        // sees a toast.
        if (!InitService.mWXApi.isWXAppInstalled) {
            CwToastUtils.showShort("您还未安装微信客户端")
            return
        }

        // appId is passed twice: once as the request's appId and once as the id used to create and
        // register the API.
        PayUtils.toWxPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign,extData,appId)
    }


    fun gotoWeChatPay(wechatPayData: WechatPayData) {
        if (!InitService.mWXApi.isWXAppInstalled) {
            CwToastUtils.showShort("您还未安装微信客户端")
            return
        }

        // Unlike the other overload, this one sends an empty extData, which WXPayEntryActivity
        // later parses into the PayParamEvent it hands to the listener.
        PayUtils.toWxPay(wechatPayData.appid, wechatPayData.partnerid, wechatPayData.prepayid, wechatPayData.packageKey, wechatPayData.noncestr, wechatPayData.timestamp, wechatPayData.sign,"",wechatPayData.appid)
    }

    /**
     * 响应微信支付失败
     *
     * @param failMsg
     */
    fun responseWechatPayFailed(failMsg: String) {
        mWechatPayResultListener?.onWechatPayFailed(failMsg)
    }


    /**
     * 响应微信支付成功
     * @param payParamEvent
     */
    fun responseWechatPaySuccess(payParamEvent: PayParamEvent?) {
        mWechatPayResultListener?.onWechatPaySuccess(payParamEvent)
    }

    /**
     * 响应支付宝支付失败
     *
     * @param failMsg
     */
    private fun responseAliPayFailed(failMsg: String?) {
        mAliPayResultListener?.onAliPayFailed(failMsg)
    }


    /**
     * 响应支付宝支付成功
     */
    private fun responseAliPaySuccess() {
        mAliPayResultListener?.onAliPaySuccess()
    }

    /**
     * 设置支付宝回调监听器
     * @param aliPayResultListener
     */
    fun setAliPayResultListener(aliPayResultListener: AliPayResultListener) {
        mAliPayResultListener = aliPayResultListener
    }

    fun setWechatPayResultListener(wechatPayResultListener: WechatPayResultListener) {
        mWechatPayResultListener = wechatPayResultListener
    }


    /**
     * 移除支付监听器
     */
    fun removeAllListener() {
        mAliPayResultListener = null
        mWechatPayResultListener = null
    }


    /**
     * 微信支付接口
     */
    interface WechatPayResultListener {
        fun onWechatPaySuccess(payParamEvent: PayParamEvent?)
        fun onWechatPayFailed(failMsg: String)
        fun onWeChatPayError(errorCode: String, errorMsg: String)
    }

    /**
     * 支付宝支付接口
     */
    interface AliPayResultListener {
        fun onAliPaySuccess()
        fun onAliPayFailed(failMsg: String?)
        fun onAliPayError(errorCode: String, errorMsg: String)
    }

    private class AliPayHandler(payManager: PayManager) : Handler() {

        companion object {
            /**
             * handleMessage dispatches results only while this is non-null; it is set each time a
             * handler is constructed.
             */
            private var sWeakReference: PayManager? = null
        }

        init {
            sWeakReference = WeakReference(payManager).get()
        }

        override fun handleMessage(msg: Message) {
            val payResult: PayResult
            super.handleMessage(msg)
            // Only SDK_PAY_FLAG messages are handled; any other what value is ignored.
            when (msg.what) {
                SDK_PAY_FLAG -> if (sWeakReference != null) {
                    // msg.obj is the map that payV2 returned in PayUtils.toAliPay.
                    val result = msg.obj as Map<String, String>
                    payResult = PayResult(result)
                    val resultStatus = payResult.resultStatus

                    // Only a resultStatus of "9000" counts as success; any other value, or a
                    // missing one, reports failure with the memo, which may be null.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sWeakReference!!.responseAliPaySuccess()
                    } else {
                        sWeakReference!!.responseAliPayFailed(payResult.memo)
                    }
                }
            }
        }
    }
}
