/*
 * Receives WeChat payment responses. Each incoming intent goes to the WeChat API, which calls back
 * onResp. onResp turns the result code into a PayManager success or failure call and closes the
 * screen. The extData sent with the request is parsed as JSON into a PayParamEvent, and that event
 * is passed along on success.
 */
package com.cybemex.wei.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.cybemex.wei.R
import com.telmeno.base.pay.bean.PayParamEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 描述:微信支付回调
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXPayEntryActivity-@M"
    }

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(mIntent: Intent) {
        super.onNewIntent(mIntent)
        // Replacing the stored intent keeps getIntent in step with the latest delivery when the
        // activity is reused.
        intent = mIntent
        api?.handleIntent(mIntent, this)
    }

    override fun onResp(resp: BaseResp) {
        try {
            // A response that is not a PayResp, or extData that Gson cannot parse, throws into the
            // catch below, so no listener is notified and the activity stays open.
            val extData = (resp as PayResp).extData
            Log.i(TAG, "code:" + resp.errCode + " extData_" + extData)
            val payParamEvent = GsonUtils.fromJson(extData, PayParamEvent::class.java)
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // Error codes other than these three fall through, so no listener is notified and
                // finish is not called.
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        Log.i(TAG, "微信成功")
                        PayManager.responseWechatPaySuccess(payParamEvent)
                        finish()
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        Log.i(TAG, "取消微信")
                        PayManager.responseWechatPayFailed(StringUtils.getString(R.string.base_user_canceled))
                        finish()
                    }
                    BaseResp.ErrCode.ERR_COMM -> {
                        Log.i(TAG, "微信失败")
                        PayManager.responseWechatPayFailed(StringUtils.getString(R.string.base_string_70))
                        finish()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onReq(baseReq: BaseReq) {

    }
}
