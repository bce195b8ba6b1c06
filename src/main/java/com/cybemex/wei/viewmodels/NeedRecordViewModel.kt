/*
 * ViewModel for the filing-requirement screens. Each public method hands suspendResult, from
 * BaseViewModel, a request lambda that calls HttpManage.apiService and a success lambda. Most
 * success lambdas publish the response data into one of the MutableLiveData fields for observing
 * screens. createNeeds instead shows a toast, posts an EventBus event and closes the top activity.
 * The page field is shared by both list requests, and the current-selection fields and
 * province/city/area hold user choices without being written by this class.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CityData
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.InvoiceTypeBean
import com.cybemex.wei.bean.NeedBean
import com.cybemex.wei.bean.NeedDetailBean
import com.cybemex.wei.bean.PayMethodBean
import com.cybemex.wei.bean.ReportBean
import com.cybemex.wei.bean.SpecialGoodBean
import com.cybemex.wei.bean.UploadImageBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 备案需求
 */
class NeedRecordViewModel : BaseViewModel() {

    /**
     * Filled only by getNeedDetailInfo.
     */
    val needDetailBeanLiveData = MutableLiveData<NeedDetailBean>()
    val needsListLiveData = MutableLiveData<List<NeedBean>>()

    /**
     * Sent as a string, with a fixed limit of "10", by both getCreatePdList and getNeedsList.
     * Neither method changes it, so callers set it before requesting; page = 2 is sent as "2".
     */
    var page = 1

    /**
     * Receives the server's upload result from uploadPic.
     */
    val upLoadPicLiveData = MutableLiveData<UploadImageBean>()
    /**
     * Written by both createProduct and modifyProductInfo, so an observer receives the same bean
     * type for a new or an edited product.
     */
    val goodsCreateSuccess = MutableLiveData<SpecialGoodBean>()
    val createGoodsList = MutableLiveData<List<Goods>>()

    val reportLiveData = MutableLiveData<List<ReportBean>>()
    /**
     * Like the other current-selection fields, this is never assigned in this class.
     */
    var currentReportBean: ReportBean? = null

    //发票类型
    val invoiceList = mutableListOf(InvoiceTypeBean(1, "普通发票"), InvoiceTypeBean(2, "增值发票"))
    var currentInvoiceTypeBean: InvoiceTypeBean? = null

    //支付方式
    val payTypeList =
        mutableListOf(PayMethodBean(1, "线上支付"), PayMethodBean(2, "线下支付"), PayMethodBean(3, "约定支付"))
    var currentPayTypeBean: PayMethodBean? = null

    //省市区
    var province: CityData? = null
    var city: CityData? = null
    var area: CityData? = null

    //上传文件
    fun uploadPic(file: File) {
        // No media type is passed, so the body goes out without its own content type.
        val requestBody: RequestBody = file.asRequestBody()
        // Uses form field "file" with the file's own name.
        val part: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.name, requestBody)
        suspendResult(
            {
                HttpManage.apiService.upload(part)
            },
            {
                upLoadPicLiveData.value = it.data!!
            }
        )
    }

    //创建产品
    fun createProduct(hashMap: HashMap<String, String>) {
        suspendResult(
            {
                HttpManage.apiService.createProduct(hashMap)
            },
            {
                // The bean is rebuilt from the submitted map, and only goods_id comes from the
                // response. Missing keys become "" and num becomes 0. A num of "5" gives 5, while
                // a non-numeric num throws NumberFormatException.
                goodsCreateSuccess.value =
                    SpecialGoodBean(
                        hashMap["title"] ?: "",
                        hashMap["thumbnail"] ?: "",
                        hashMap["brand_name"] ?: "",
                        hashMap["model_no"] ?: "",
                        hashMap["spec"] ?: "",
                        if (hashMap["num"] != null) hashMap["num"]!!.toInt() else 0,
                        hashMap["unit"] ?: "",
                        it.data!!.goods_id
                    )
            }
        )
    }

    //修改产品
    fun modifyProductInfo(hashMap: HashMap<String, String>) {
        suspendResult(
            {
                HttpManage.apiService.modifyCreatedProduct(hashMap)
            },
            {
                // Unlike createProduct, goods_id is read from the map, so the map must carry a
                // numeric goods_id.
                goodsCreateSuccess.value =
                    SpecialGoodBean(
                        hashMap["title"] ?: "",
                        hashMap["thumbnail"] ?: "",
                        hashMap["brand_name"] ?: "",
                        hashMap["model_no"] ?: "",
                        hashMap["spec"] ?: "",
                        if (hashMap["num"] != null) hashMap["num"]!!.toInt() else 0,
                        hashMap["unit"] ?: "",
                        hashMap["goods_id"]!!.toInt()
                    )
            }
        )
    }

    //我创建的产品
    fun getCreatePdList() {
        suspendResult(
            {
                HttpManage.apiService.getCreateProducts(
                    hashMapOf(
                        "page" to page.toString(),
                        "limit" to "10",
                    )
                )
            },
            {
                // Replaces the whole list with the current page, so any merging of pages is left
                // to the observer.
                createGoodsList.value = it.data!!
            }
        )
    }

    //备案类目
    fun getReports() {
        suspendResult(
            {
                HttpManage.apiService.getReports()
            },
            {
                reportLiveData.value = it.data!!
            }
        )
    }

    //创建备案需求
    fun createNeeds(hashMap: HashMap<String, String>) {
        suspendResult(
            {
                HttpManage.apiService.createNeeds(hashMap)
            },
            {
                // Runs only after a successful create. The event is posted before finish() closes
                // whichever activity is on top at that moment.
                CwToastUtils.showShort("需求创建成功")
                // Lets any EventBus subscriber for CREATE_NEED react, for example by refreshing a
                // needs list.
                EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.CREATE_NEED))
                ActivityUtils.getTopActivity().finish()
            }
        )
    }

    //获取备案需求列表
    fun getNeedsList() {
        suspendResult(
            {
                HttpManage.apiService.needsList(
                    hashMapOf(
                        "page" to page.toString(),
                        "limit" to "10"
                    )
                )
            },
            {
                // Like createGoodsList, this holds only the latest requested page.
                needsListLiveData.value = it.data!!
            }
        )
    }

    /**
     * require_id is sent as its decimal string under the key "require_id".
     */
    fun getNeedDetailInfo(require_id: Int) {
        suspendResult(
            {
                HttpManage.apiService.getNeedDetail(
                    hashMapOf(
                        "require_id" to require_id.toString()
                    )
                )
            },
            {
                needDetailBeanLiveData.value = it.data!!
            }
        )
    }
}
