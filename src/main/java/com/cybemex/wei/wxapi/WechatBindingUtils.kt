/*
 * Holds one listener for the outcome of WeChat account binding and forwards success, failure or
 * error reports to it. Calls made while no listener is set are ignored. Setting a listener
 * replaces the earlier one, and removeWechatBindResultListener clears it.
 */
package com.cybemex.wei.wxapi

object WechatBindingUtils {

    /**
     * Held strongly by this singleton until it is replaced or removed.
     */
    private var mWechatBindResultListener: WechatBindResultListener? = null

    /**
     * 绑定账号回调接口
     */
    interface WechatBindResultListener {
        fun onWechatBindSuccess(response: Any)
        fun onWechatBindFailed(failMsg: String)
        fun onWeChatBindError(errorCode: String, errorMsg: String)
    }

    /**
     * 响应微信绑定失败
     *
     * @param failMsg
     */
    fun responseWechatBindFailed(failMsg: String) {
        if (mWechatBindResultListener != null) {
            mWechatBindResultListener?.onWechatBindFailed(failMsg)
        }
    }


    /**
     * Binding errors reach the listener with both the error code and the message, unchanged.
     */
    fun responseWechatBindError(errorCode: String, errorMsg: String) {
        if (mWechatBindResultListener != null) {
            mWechatBindResultListener?.onWeChatBindError(errorCode,errorMsg)
        }
    }

    /**
     * 响应微信绑定成功
     * @param response
     */
    fun responseWechatBindSuccess(response: Any) {
        if (mWechatBindResultListener != null) {
            mWechatBindResultListener?.onWechatBindSuccess(response)
        }
    }

    /**
     * @param wechatBindResultListener
     */
    fun setWechatBindResultListener(wechatBindResultListener: WechatBindResultListener) {
        mWechatBindResultListener = wechatBindResultListener
    }


    /**
     * 移除监听器
     */
    fun removeWechatBindResultListener() {
        mWechatBindResultListener = null
    }
}
