/*
 * Drives the order review screen: it loads a comment preview for an order into commentPreLiveData
 * and submits a review, either directly or after uploading pictures. With pictures, uploadPics
 * compresses and uploads the local files first, then passes the returned list as JSON into submit,
 * so the review is only sent once the upload has succeeded. Each request goes through
 * suspendResult, whose second lambda handles the response.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CommentPreBean
import com.cybemex.wei.bean.LocalImageBean
import com.cybemex.wei.bean.MuchImageBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileUtils

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus

class EvaluateViewModel : BaseViewModel() {
    val commentPreLiveData: MutableLiveData<CommentPreBean> = MutableLiveData<CommentPreBean>()
    /**
     * Sends the order id as order_id and publishes the response's data to commentPreLiveData for
     * the screen to observe.
     */
    fun evaluatePre(orderId: Int) {
        val map: HashMap<String, Any> = hashMapOf()
        map["order_id"] = orderId
        suspendResult({
            HttpManage.apiService.commentPreview(map)
        }, {
            commentPreLiveData.value = it.data!!
        })
    }

    /**
     * All review fields go out in one map; images is sent as given, and uploadPics passes a JSON
     * array string here.
     */
    fun submit(
        orderId: Int,
        content: String,
        deliver_rank: Float,
        goods_rank: String,
        service_rank: String,
        images: String
    ) {
        val map: HashMap<String, Any> = hashMapOf()
        map["order_id"] = orderId
        map["content"] = content
        map["deliver_rank"] = deliver_rank
        map["goods_rank"] = goods_rank
        map["service_rank"] = service_rank
        map["images"] = images
        suspendResult({
            HttpManage.apiService.commentSubmit(map)
        }, {
            // Other subscribers learn of the review through EVALUATE_SUCCESS; then a short toast
            // is shown and whichever activity is on top is finished.
            EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.EVALUATE_SUCCESS))
            CwToastUtils.showShort("评价成功")
            ActivityUtils.getTopActivity().finish()
        })
    }

    fun uploadPics(
        orderId: Int,
        content: String,
        deliver_rank: Float,
        goods_rank: String,
        service_rank: String,
        pics: List<LocalImageBean>
    ) {
        suspendResult({
            HttpManage.apiService.uploadFiles(getFiles(pics))
        }, {
            // The uploaded list is serialized with Gson into the images string, and submit starts
            // only here, after the upload succeeded.
            var image = GsonUtils.toJson(it.data!!.list)
            submit(orderId, content, deliver_rank, goods_rank, service_rank, image)
        })
    }

    private fun getFiles(pics: List<LocalImageBean>): List<MultipartBody.Part> {
        //构建要上传的文件
        val files: MutableList<MultipartBody.Part> = ArrayList()
        // An empty list skips the loop and yields no parts.
        val size = pics.size
        if (size > 0) {
            var index = 0
            var i = 0
            // i counts the runs and index addresses the list, so the loop executes size times with
            // index 0 to size-1; for two pictures the parts are named file[0] and file[1].
            while (i++ < size) {
                val file: File = FileUtils.compressFile(pics[index].filePath)
                val requestFile = file.asRequestBody()
                val part = MultipartBody.Part.createFormData(
                    "file[$index]",
                    file.name,
                    requestFile
                )
                files.add(part)
                ++index
            }
        }
        return files
    }
}
