/*
 * Drives a refund request for an order. applyRefundPre loads pre-apply data into
 * refundPreLiveData. Submission goes either straight through applyRefundSubmit or first through
 * uploadPics, which uploads compressed images and passes the returned list to applyRefundSubmit as
 * JSON. The goods field is shared state: applyRefundSubmit reads it instead of taking it as a
 * parameter. On success, a dialog appears whose action posts an EventBus event, opens the order
 * detail screen and finishes the top activity.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.LocalImageBean
import com.cybemex.wei.bean.MuchImageBean
import com.cybemex.wei.bean.RefundPreBean
import com.cybemex.wei.dialog.OrderPaySuccessDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.FileUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus

class RefundViewModel : BaseViewModel() {

    /**
     * Holds the pre-apply data; the !! in the success callback throws if the response data is
     * null.
     */
    val refundPreLiveData = MutableLiveData<RefundPreBean>()
    /**
     * Sent as order_goods on submit, so callers set it before submitting; if they don't, an empty
     * string is sent.
     */
    var goods = ""

    /*
    * 申请退款单前拉取
    * */
    fun applyRefundPre(order_id: Int, order_goods: String) {
        val params = hashMapOf<String, Any>()
        params["order_id"] = order_id
        params["order_goods"] = order_goods
        suspendResult(
            block = {
                HttpManage.apiService.applyRefundPre(params)
            },
            backSuccess = {
                refundPreLiveData.value = it.data!!
            }
        )
    }


    /*
    * 申请退款
    * */
    fun applyRefundSubmit(
        orderId: Int,
        description: String,
        reason_id: Int,
        pics: String = ""
    ) {
        val params = hashMapOf<String, Any>()
        // order_id is sent as a string here but as an Int in applyRefundPre.
        params["order_id"] = orderId.toString()
        params["description"] = description
        params["reason_id"] = reason_id
        // Empty by default when there are no images; after an upload it is the JSON array built in
        // uploadPics.
        params["images"] = pics
        params["order_goods"] = goods
        suspendResult(
            block = {
                HttpManage.apiService.refundApply(params)
            },
            backSuccess = {
                OrderPaySuccessDialog("您的退货申请已提交") {
                    //通知
                    EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.APPLY_REFUND_GOODS_SUBMIT_SUCCESS))
                    // The order id from the submit call opens the matching detail screen before
                    // the current top activity is finished.
                    OrderDetailActivity.launcher(ActivityUtils.getTopActivity(), orderId)
                    ActivityUtils.getTopActivity().finish()
                }.show()
            }
        )
    }

    /**
     * 上传文件
     */
    fun uploadPics(
        orderId: Int,
        description: String,
        reason_id: Int,
        pics: List<LocalImageBean>
    ) {
        // The refund is submitted only after the upload succeeds, and the uploaded list becomes
        // its images parameter.
        suspendResult(
            block = {
                HttpManage.apiService.uploadFiles(
                    getFiles(pics)
                )
            },
            backSuccess = {
                val gson = GsonUtils.toJson(it.data!!.list)
                applyRefundSubmit(orderId, description, reason_id, gson)
            }
        )
    }

    /**
     * 转化为multipartBody list
     */
    private fun getFiles(paths: List<LocalImageBean>) = mutableListOf<MultipartBody.Part>().apply {
        // Each part gets an indexed field name; for example, three images give file[0], file[1]
        // and file[2].
        for ((index, value) in (paths.withIndex())) {
            // Every image is compressed before upload, and the compressed file's name is used as
            // the part's filename.
            val file = FileUtils.compressFile(value.filePath)
            val requestFile1 = file.asRequestBody()
            add(
                MultipartBody.Part.createFormData(
                    "file[$index]", file.name, requestFile1
                )
            )
        }
    }
}
