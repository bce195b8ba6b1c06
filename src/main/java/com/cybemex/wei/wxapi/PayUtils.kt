/*
 * Starts payments with the two SDKs. toAliPay runs the Alipay PayTask on a new thread and posts
 * its result map to the given handler under SDK_PAY_FLAG. toWxPay registers the app with WeChat
 * and sends a PayReq built from the order fields. Both results come back later: Alipay's through
 * the handler and WeChat's through WXPayEntryActivity.
 */
package com.cybemex.wei.wxapi

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.Utils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 描述:支付工具类
 */
object PayUtils {

    /**
     * 跳转阿里支付
     */
    fun toAliPay(activity: Activity,mHandler:Handler,orderInfo:String){


        // payV2 blocks until the payment ends, so it runs off the calling thread, and its result
        // reaches the caller only through mHandler.
        val runnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(runnable)
        payThread.start()
    }

    /**
     * 调起支付
     */
    fun toWxPay(appId:String,
                partnerId:String,
                prepayId:String,
                packageValue:String,
                nonceStr:String,
                timeStamp:String,
                sign:String,
                extData:String,APP_ID:String) {

        // APP_ID creates and registers the API, while appId goes into the request itself.
        val api = WXAPIFactory.createWXAPI(Utils.getApp(), APP_ID)
        api.registerApp(APP_ID)
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        req.extData = extData
        api.sendReq(req)

    }

}

/**
 * This value must match the case in PayManager's handler, or the Alipay results are ignored.
 */
const val SDK_PAY_FLAG: Int = 1

const val TYPE_ALIPAY = "Alipay"
const val TYPE_WECHAT = "Wechat"

const val PAY_SUCCESS = "Success"
