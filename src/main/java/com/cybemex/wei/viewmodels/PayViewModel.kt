/*
 * Drives a payment screen: it loads payment or voucher previews into payPreViewLiveData, uploads
 * local voucher images and submits payments, reporting the outcome through paySuccessLiveData.
 * Callers set payWay, paymentMethodType, order_no, out_trade_no, orderId and certificate_id first,
 * because each request map is built from these fields when it is sent. uploadPics is the entry
 * point for voucher flows. getFiles splits the images into local files to upload and remote URLs
 * kept in linePics. The combined list then goes as JSON to payLaterPaySubmit when certificate_id
 * is positive, otherwise to paySubmit.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.LocalImageBean
import com.cybemex.wei.bean.PayPreviewBean
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileUtils
import com.cybemex.wei.wxapi.AlipayData
import com.cybemex.wei.wxapi.PayManager
import com.cybemex.wei.wxapi.WechatPayData
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

open class PayViewModel : BaseViewModel() {
    var payWay = PayWay.ON_LINE
    var paymentMethodType = PaymentMethodType.TYPE_BANK
    var is_later_payment: Int = 0//去支付时是否是挂账时的支付。0：否、1：是
    var order_no = ""//支付预览时的商户单号
    var out_trade_no = ""//后台返回的商户单号
    /**
     * A value of -1 means no order id, and both submit methods then leave order_id out of the
     * request.
     */
    var orderId = -1//后台返回的商户单号订单id
    var certificate_id: Int = 0
    val payPreViewLiveData by lazy { MutableLiveData<PayPreviewBean>() }
    val paySuccessLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Holds remote voucher image URLs: getFiles clears and refills it, and uploadPics appends the
     * server-returned URLs before turning the list into JSON.
     */
    val linePics by lazy { mutableListOf<String>() }


    /**
     * 支付预览
     */
    fun payPreview() {
        suspendResult({
            HttpManage.apiService.payPreview(
                hashMapOf<String, Any>(
                    "payment_type" to getPaymentType(),
                    "payment_way" to payWay.code,
                    "order_no" to order_no
                )
            )
        }, {
            // The response data is force-unwrapped, so a null data field throws inside this result
            // block.
            payPreViewLiveData.value = it.data!!
        })
    }

    /**
     * 凭证预览
     */
    fun getBillInfo() {
        suspendResult({
            HttpManage.apiService.certificatePreview(
                hashMapOf<String, Any>(
                    "certificate_id" to certificate_id
                )
            )
        }, {
            // Reuses the same LiveData as payPreview, so one observer renders both kinds of
            // preview.
            payPreViewLiveData.value = it.data!!
        })
    }

    /**
     * 去支付
     */
    fun paySubmit(images: String = "") {
        val map = hashMapOf<String, Any>()
        map["payment_type"] = getPaymentType()
        map["payment_way"] = payWay.code
        map["voucher_images"] = images
        map["out_trade_no"] = out_trade_no
        map["is_later_payment"] = is_later_payment
        map["order_no"] = order_no
        if (orderId != -1) {
            map["order_id"] = orderId
        }
        suspendResult({
            HttpManage.apiService.goPayment(map)
        }, {
            when (payWay) {
                PayWay.ON_LINE -> {
                    // The data is turned back into JSON so it can be checked for the key each
                    // payment SDK needs and then parsed into the matching typed payload. If the
                    // key is missing, the block reports failure and returns without calling
                    // PayManager.
                    val json = GsonUtils.toJson(it.data)
                    when (paymentMethodType) {
                        PaymentMethodType.TYPE_WX_PAY -> {
                            if (!json.contains("appid")) {
                                CwToastUtils.showShort("支付失败")
                                paySuccessLiveData.value = false
                                return@suspendResult
                            }
                            PayManager.gotoWeChatPay(GsonUtils.fromJson(json, WechatPayData::class.java))
                        }
                        PaymentMethodType.TYPE_ALIPAY -> {
                            if (!json.contains("payment_params")) {
                                CwToastUtils.showShort("支付失败")
                                paySuccessLiveData.value = false
                                return@suspendResult
                            }
                            PayManager.goToAliPay(
                                ActivityUtils.getTopActivity(),
                                GsonUtils.fromJson(json, AlipayData::class.java).payment_params
                            )
                        }
                        // Credit payments need no external SDK, so success is posted as soon as
                        // the server accepts the request.
                        PaymentMethodType.TYPE_CREDIT -> {
                            paySuccessLiveData.value = true
                        }
                        else -> {

                        }
                    }
                }
                // Offline payments only register vouchers, so acceptance by the server counts as
                // success.
                PayWay.OFF_LINE -> {
                    paySuccessLiveData.value = true
                }
                else -> {}
            }
        }, {
            // The third block passed to suspendResult posts false, so observers can leave a
            // waiting state.
            paySuccessLiveData.value = false
        })
    }

    /**
     * 去支付（凭证补传）
     * @param images String
     */
    fun payLaterPaySubmit(images: String) {
        val map = hashMapOf<String, Any>()
        map["certificate_id"] = certificate_id
        map["out_trade_no"] = out_trade_no
        map["voucher_images"] = images
        if (orderId != -1) {
            map["order_id"] = orderId
        }
        suspendResult({
            HttpManage.apiService.goCertificatePayment(map)
        }, {
            // No third block is passed here, so a failed certificate submission posts nothing to
            // paySuccessLiveData.
            paySuccessLiveData.value = true
        })
    }

    /**
     * 批量上传图片
     * @param pics 图片列表
     */
    fun uploadPics(pics: List<LocalImageBean>) {
        viewModelScope.launch {
            val files = getFiles(pics)
            // getFiles has already rebuilt linePics, so this JSON holds only the remote URLs taken
            // from pics.
            if (files.isEmpty()) {//无本地图直接提交
                val picStr = GsonUtils.toJson(linePics)
                if (certificate_id > 0) {
                    payLaterPaySubmit(picStr)
                } else {
                    paySubmit(picStr)
                }
            } else {
                suspendResult({
                    HttpManage.apiService.uploadFiles(files)
                }, {
                    // Uploaded URLs are appended after the remote ones, so the final order can
                    // differ from the order of pics.
                    linePics.addAll(it.data!!.list)
                    val picStr = GsonUtils.toJson(linePics)
                    if (certificate_id > 0) {
                        payLaterPaySubmit(picStr)
                    } else {
                        paySubmit(picStr)
                    }
                })
            }
        }
    }

    /**
     * 获取文件
     */
    private fun getFiles(pics: List<LocalImageBean>): List<MultipartBody.Part> {
        linePics.clear()
        val files = mutableListOf<MultipartBody.Part>()
        pics.forEachIndexed { index, url ->
            val path = url.filePath
            // Any path containing "http" anywhere is treated as already uploaded and is kept as
            // is.
            if (!path.contains("http")) {
                val file = FileUtils.compressFile(path)
                val requestFile = file.asRequestBody()
                // The part name uses the index within pics, so for pics [remote, local, local] the
                // parts are named file[1] and file[2].
                val part = MultipartBody.Part.createFormData("file[${index}]", file.name, requestFile)
                files.add(part)
            } else {
                linePics.add(path)
            }
        }
        return files
    }

    /**
     * Maps the selected method to the numeric payment_type sent to the server; for example
     * TYPE_BANK gives 104, and any type not listed falls back to 201.
     */
    private fun getPaymentType(): Int {
        return when (paymentMethodType) {
            PaymentMethodType.TYPE_ALIPAY -> 100
            PaymentMethodType.TYPE_WX_PAY -> 101
            PaymentMethodType.TYPE_BANK -> 104
            PaymentMethodType.TYPE_CREDIT -> 105
            PaymentMethodType.TYPE_BANK_REMITTANCE -> 200
            else -> 201
        }
    }

}
