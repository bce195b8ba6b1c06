package com.cybemex.wei.wxapi

import com.google.gson.annotations.SerializedName

/**
 * @Description: 请求后端获取到的需要调起微信支付的参数实体
 */
data class WechatPayData(
    @SerializedName("appId", alternate= arrayOf("appid")) val appid: String,
    @SerializedName("nonceStr", alternate= arrayOf("noncestr")) val noncestr: String,
    @SerializedName("package", alternate = arrayOf("packageKey")) val packageKey: String,
    @SerializedName("partnerId", alternate = arrayOf("partnerid")) val partnerid: String,
    @SerializedName("prepayId", alternate = arrayOf("prepayid")) val prepayid: String,
    @SerializedName("timeStamp", alternate = arrayOf("timestamp")) val timestamp: String,
    val sign: String
)
