/*
 * Holds the state for the finance screens. Two LiveData fields receive the product list and the
 * application preview from the API, and productId is what handlerSolution passes to the apply
 * screen. getMineInfoAndJudge and handlerSolution both treat role_type 1 as a non-enterprise user
 * and block it. submit posts an application and closes the top activity once the request succeeds.
 * Every network call goes through suspendResult, whose second lambda handles success and
 * dereferences data with !!, so a success response with null data throws.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.activities.finance.FinanceProductApplyActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.FianceCompany
import com.cybemex.wei.bean.FinanceBean
import com.cybemex.wei.bean.PersonCenterBean
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils

class FinanceViewModel : BaseViewModel() {

    val financePdLiveData = MutableLiveData<FinanceBean>()
    val financePreLiveData = MutableLiveData<FianceCompany>()

    /**
     * -1 means no product is chosen yet. It is forwarded unchanged, so set it before calling
     * handlerSolution.
     */
    var productId = -1
    val titles = mutableListOf("锭货宝", "库存宝", "畅为通", "畅宝贝", "票管家")

    fun getFinanceList() {
        suspendResult({
            HttpManage.apiService.financeProduct()
        }, {
            financePdLiveData.value = it.data!!
        })
    }

    fun preFinanceProduct() {
        suspendResult({
            HttpManage.apiService.addApplyPreView()
        }, {
            financePreLiveData.value = it.data!!
        })
    }

    // Reports whether the current user is a non-enterprise user (role_type 1),
    // loading the profile first if it is not cached yet.
    fun getMineInfoAndJudge(callBack: (Boolean) -> Unit) {
        if (Constant.personCenterBean == null) {
            suspendResult({
                HttpManage.apiService.getMineInfo()
            }, {
                callBack.invoke(it.data!!.role_type == 1)
            })
        } else {
            callBack.invoke(Constant.personCenterBean!!.role_type == 1)
        }
    }

    fun handlerSolution(personCenterBean: PersonCenterBean) {
        if (personCenterBean.role_type == 1) {
            CwToastUtils.showShort("您非企业用户，无法进行操作")
        } else {
            FinanceProductApplyActivity.launcher(
                ActivityUtils.getTopActivity(),
                productId
            )
        }
    }

    fun submit(product_id: Int) {
        suspendResult({
            HttpManage.apiService.addApply(hashMapOf("product_id" to product_id))
        }, {
            CwToastUtils.showShort("申请已提交，请等待通知")
            // The request body is a single-entry map keyed "product_id". On success, whatever
            // activity is currently on top is finished, not necessarily the one that called
            // submit.
            ActivityUtils.getTopActivity().finish()
        })
    }


}
