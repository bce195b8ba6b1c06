/*
 * Loads agreement and appendix data through HttpManage.apiService inside suspendResult and
 * publishes each returned payload into its own MutableLiveData for screens to observe. Read calls
 * replace the whole list or bean held in their LiveData. Create, update and delete calls instead
 * post a DELETE_UPDATE_CREATE_SUCCESS MessageEvent on the default EventBus, and some of them also
 * show a toast and finish the top activity. Paged calls pair the caller's page with a fixed limit
 * of 10, and fixed title lists supply labels to the views.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.AgreementBean
import com.cybemex.wei.bean.BackRateBean
import com.cybemex.wei.bean.CustomerAppendixBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.OnShopBean
import com.cybemex.wei.bean.ProjectAppendixBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus

class AgreementViewModel : BaseViewModel() {

    /**
     * Filled by getAgreementPriceList; each call replaces the previous list rather than adding to
     * it.
     */
    val agreementPriceLiveData = MutableLiveData<MutableList<Goods>>()
    val customerAppendixLiveData = MutableLiveData<MutableList<CustomerAppendixBean>>()
    /**
     * Only ever set to true in this class, so an observer should treat any emission as a finished
     * delete and then fetch the list again.
     */
    val deleteCustomLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true after a create succeeds; like the delete flag, it is never reset to false here.
     */
    val addCustomLiveData = MutableLiveData<Boolean>()
    /**
     * Holds one page at a time, because each getProjectAppendixList call overwrites it; a view
     * that shows several pages must merge them itself.
     */
    val projectAppendixLiveData = MutableLiveData<MutableList<ProjectAppendixBean>>()
    val detailLiveData = MutableLiveData<ProjectAppendixBean>()
    val shelfPdLiveData = MutableLiveData<OnShopBean>()

    val rebatLiveData = MutableLiveData<BackRateBean>()
    val projectAppendixGoodsLiveData = MutableLiveData<MutableList<ProjectAppendixBean>>()

    /**
     * Seven fixed labels in display order; the index of each label is its position in this list.
     */
    val titles = mutableListOf(
        "中台协议",
        "附录1协议价格清单",
        "附录2终端客户保护清单",
        "附录3项目附录",
        "附录4上架附录",
        "附录5终极阶梯",
        "附录6方案附录"
    )

    /**
     * All eight entries are the same string, so a view built from this list differs by row count
     * only, not by text.
     */
    val projectTitles = mutableListOf(
        "防疫采购项目",
        "防疫采购项目",
        "防疫采购项目",
        "防疫采购项目",
        "防疫采购项目",
        "防疫采购项目",
        "防疫采购项目",
        "防疫采购项目"
    )

    /**
     * Two fixed labels at index 0 and 1.
     */
    val shopSorts = mutableListOf(
        "入仓寄售",
        "非入仓上架"
    )

    /**
     * Eight identical entries, like projectTitles.
     */
    val shopTitles = mutableListOf(
        "头部防护商品",
        "头部防护商品",
        "头部防护商品",
        "头部防护商品",
        "头部防护商品",
        "头部防护商品",
        "头部防护商品",
        "头部防护商品"
    )

    val fangAnTitles = mutableListOf(
        "涂装车间",
        "焊装车间",
        "冲压车间",
        "动力总成车间"
    )

    val agreementLiveData = MutableLiveData<AgreementBean>()

    /**
     * 我的 -》 中台协议详情
     */
    fun getAgreementDetailInfo() {
        suspendResult(
            { HttpManage.apiService.agreementDetail() },
            {
                // The !! throws a NullPointerException if the response has null data; what follows
                // then depends on how suspendResult handles errors.
                agreementLiveData.value = it.data!!
            })
    }

    /**
     * 我的 -》 协议价格清单
     */
    fun getAgreementPriceList() {
        suspendResult(
            { HttpManage.apiService.attachMentList() },
            {
                // toMutableList builds a new list, so observers receive a mutable copy of the
                // response data.
                agreementPriceLiveData.value = it.data!!.toMutableList()
            })
    }

    /**
     * 我的 -》 终端客户保护清单
     */
    fun getCustomerAppendixList() {
        suspendResult(
            { HttpManage.apiService.getCustomerAppendixList() },
            {
                customerAppendixLiveData.value = it.data!!.toMutableList()
            })
    }

    /**
     * 我的 -》 删除终端客户保护清单
     */
    fun deleteCustomAppendix(id: Int) {
        // The id goes in a map body under "customer_id"; success only flips deleteCustomLiveData
        // and does not refresh customerAppendixLiveData.
        suspendResult(
            { HttpManage.apiService.deleteCustomerAppendix(hashMapOf("customer_id" to id)) },
            {
                deleteCustomLiveData.value = true
            })
    }

    /**
     * 我的 -》 创建终端客户保护清单
     */
    fun createCustomerAppendix(company_name: String) {
        suspendResult(
            { HttpManage.apiService.createCustomerAppendix(hashMapOf("company_name" to company_name)) },
            {
                addCustomLiveData.value = true
            })
    }

    /**
     * 我的 -》 项目附录
     */
    fun getProjectAppendixList(page: Int) {
        // For page 2, for example, the body is {"page": 2, "limit": 10}.
        suspendResult(
            { HttpManage.apiService.projectAppendixList(hashMapOf("page" to page, "limit" to 10)) },
            {
                projectAppendixLiveData.value = it.data!!.toMutableList()
            })
    }

    /**
     *  我的 -》  项目附录 -》 创建
     */
    fun addProjectAppendix(
        project_name: String,
        description: String,
        help_content: String,
        project_no: String,
        type: Int, advance_amount: String
    ) {
        suspendResult(
            {
                // hashMapOf infers HashMap<String, Any> here, because type is an Int while the
                // other values, advance_amount included, are Strings.
                HttpManage.apiService.projectAppendixCreate(
                    hashMapOf(
                        "project_name" to project_name,
                        "description" to description, "help_content" to help_content, "project_no" to project_no,
                        "type" to type, "advance_amount" to advance_amount
                    )
                )
            },
            {
                // The toast comes first, then the event for listening lists, then finish() on
                // whatever activity is on top when the response arrives.
                CwToastUtils.showShort("创建成功")
                EventBus.getDefault().post(MessageEvent(EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS))
                ActivityUtils.getTopActivity().finish()
            })
    }

    /**
     *  我的 -》  项目附录 -》 删除
     */
    fun deleteProjectAppendix(projectId: Int) {
        suspendResult(
            {
                HttpManage.apiService.projectDelete(
                    hashMapOf(
                        "project_id" to projectId
                    )
                )
            },
            {
                // Only the event is posted, with no toast or finish, so the current screen stays
                // open and depends on listeners to refresh.
                EventBus.getDefault().post(MessageEvent(EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS))
            })
    }

    /**
     * 获取项目附录详情
     */

    fun getProjectAppendixDetail(project_id: Int) {
        suspendResult(
            { HttpManage.apiService.projectAppendixDetail(hashMapOf("project_id" to project_id)) },
            {
                // Stores a single ProjectAppendixBean; it fails the same way as the other !! calls
                // if data is null.
                detailLiveData.value = it.data!!
            })
    }

    /**
     * 我的 -》 获取上架列表
     */
    fun shelfProductList(page: Int, type: Int) {
        suspendResult(
            {
                // The type is sent next to page and a limit of 10, so each type has its own
                // paging.
                HttpManage.apiService.shelfProductList(
                    hashMapOf(
                        "page" to page,
                        "limit" to 10, "type" to type
                    )
                )
            },
            {
                // The whole OnShopBean is stored unchanged, with no conversion to a list.
                shelfPdLiveData.value = it.data!!
            })
    }

    /**
     * 上架 -》 更新
     */
    fun shelfUpdate(brand_name: String, remark: String, product_desc: String) {
        suspendResult(
            {
                // The request body carries only remark, brand_name and product_desc.
                HttpManage.apiService.shelfProductUpdate(
                    hashMapOf(
                        "remark" to remark,
                        "brand_name" to brand_name, "product_desc" to product_desc
                    )
                )
            },
            {
                EventBus.getDefault().post(MessageEvent(EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS))
                CwToastUtils.showShort("更新成功")
                ActivityUtils.getTopActivity().finish()
            })
    }

    /**
     * 上架 -》 创建
     */
    fun shelfCreate(
        type: Int,
        cat_name: String, name: String,
        brand_name: String,
        model_no: String,
        market_price: String,
        purchase_price: String
    ) {
        suspendResult(
            {
                HttpManage.apiService.shelfProductCreate(
                    hashMapOf(
                        "type" to type,
                        "cat_name" to cat_name,
                        "name" to name, "brand_name" to brand_name, "model_no" to model_no,
                        "market_price" to market_price,
                        "purchase_price" to purchase_price
                    )
                )
            },
            {
                // Here the event is posted before the toast, the reverse of addProjectAppendix;
                // both then finish the top activity.
                EventBus.getDefault().post(MessageEvent(EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS))
                CwToastUtils.showShort("创建成功")
                ActivityUtils.getTopActivity().finish()
            })
    }

    /**
     * 上架 -》 删除
     */
    fun shelfProductDelete(product_id: Int) {
        suspendResult(
            {
                HttpManage.apiService.shelfProductDelete(
                    hashMapOf("product_id" to product_id)
                )
            },
            {
                // The toast and then the event, with no activity finished, so the list screen
                // stays visible.
                CwToastUtils.showShort("删除成功")
                EventBus.getDefault().post(MessageEvent(EventCode.Common.DELETE_UPDATE_CREATE_SUCCESS))
            })
    }

    /**
     * 我的-》返利方案-》终极阶梯返点表
     */
    fun rebateDetail() {
        suspendResult(
            { HttpManage.apiService.rebateDetail() },
            {
                // Stores the BackRateBean as returned.
                rebatLiveData.value = it.data!!
            })
    }

    /**
     * 我的-》项目附录-》商品清单
     */
    fun projectAppendixGoodsList(project_id: Int, page: Int) {
        suspendResult(
            {
                // For project 5 and page 1, for example, the body holds limit 10, project_id 5 and
                // page 1.
                HttpManage.apiService.getProjectAppendixGoodsList(
                    hashMapOf(
                        "limit" to 10,
                        "project_id" to project_id, "page" to page
                    )
                )
            },
            {
                // Replaces the previous page, as projectAppendixLiveData does.
                projectAppendixGoodsLiveData.value = it.data!!.toMutableList()
            })
    }

    /**
     * 我的-》详细方案表-》方案附录-》方案列表详情
     */
    fun programList() {
    }
}
