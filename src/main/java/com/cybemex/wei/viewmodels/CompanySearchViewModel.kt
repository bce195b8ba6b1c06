/*
 * Wraps company and staff requests on HttpManage.apiService for a screen. Each public method
 * builds a map of string parameters, runs the call through suspendResult from BaseViewModel, and
 * reports the outcome by setting one MutableLiveData field that the screen observes. The methods
 * share no other state and don't call each other, so they can run in any order; a repeat call just
 * overwrites its field. Apart from filterCompany, the handlers that read it.data use !!, so a
 * response with null data throws there instead of updating the field.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CompanyBean
import com.cybemex.wei.bean.CompanyDetailPreBean
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.bean.StaffBeans
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import com.google.gson.reflect.TypeToken

class CompanySearchViewModel : BaseViewModel() {

    /**
     * Filled only by filterCompany; each page replaces the previous list rather than appending to
     * it, so any paging accumulation belongs to the observer.
     */
    val companyBeansLiveData = MutableLiveData<List<CompanyBean>>()

    val joinCompanyLiveData = MutableLiveData<Boolean>()

    val companyBeanLiveData = MutableLiveData<CompanyBean>()

    val allStaffBeansLiveData = MutableLiveData<List<StaffBeans>>()

    val unbindPreLiveData = MutableLiveData<CompanyDetailPreBean>()
    val unbindLiveData = MutableLiveData<Boolean>()

    /**
     * These flags only signal completion: they are set to true on each handled response and never
     * reset here.
     */
    val disableLiveData = MutableLiveData<Boolean>()
    val enableLiveData = MutableLiveData<Boolean>()
    val prohibitLiveData = MutableLiveData<Boolean>()

    val permissionSetLiveData = MutableLiveData<Boolean>()

    val applyLiveData = MutableLiveData<List<StaffBean>>()

    val staffDetailLiveData = MutableLiveData<StaffBean>()

    val agreeJoinLiveData = MutableLiveData<StaffBean>()
    val refuseJoinLiveData = MutableLiveData<StaffBean>()

    fun filterCompany(keyword: String, page: Int) {
        // Only the empty string is rejected, with a toast and no request; a keyword of spaces is
        // still sent.
        if (keyword.isEmpty()) {
            CwToastUtils.showShort("关键词不能为空")
            return
        }
        suspendResult({
            HttpManage.apiService.searchCompany(hashMapOf(Pair("keyword", keyword), Pair("page", "$page"), Pair("limit", "10")))
        }, {
            // Only this handler checks the response code. On any other code it shows the server
            // message and leaves companyBeansLiveData unchanged.
            if (it.code == EventCode.FeedBack.CREATE_SUCCESS) {
                // Round-trips it.data through JSON so that the TypeToken can rebuild it as a typed
                // List<CompanyBean>.
                companyBeansLiveData.value = GsonUtils
                    .fromJson<List<CompanyBean>>(GsonUtils.toJson(it.data), object : TypeToken<List<CompanyBean>>() {}.type)
            } else {
                CwToastUtils.showShort(it.message)
            }
        })
    }

    /**
     * The map is forwarded unchanged, so the caller supplies every key. The handler ignores the
     * response body, shows a toast and sets the flag.
     */
    fun joinCompany(hashMap: HashMap<String, String>) {
        suspendResult({
            HttpManage.apiService.joinCompany(hashMap)
        }, {
            CwToastUtils.showShort("操作成功")
            joinCompanyLiveData.value = true
        })
    }

    fun getMineCompany() {
        suspendResult({
            HttpManage.apiService.getMyCompany()
        }, {
            companyBeanLiveData.value = it.data!!
        })
    }

    fun getMyCompanyAllStaffs(companyId: Int) {
        suspendResult({
            HttpManage.apiService.getCompanyAllStaffs(hashMapOf(
                Pair("company_id",companyId.toString())
            ))
        }, {
            allStaffBeansLiveData.value = it.data!!
        })
    }

    fun preStaffCompanyInfo(companyId: Int) {
        suspendResult({
            HttpManage.apiService.unbindPreview(hashMapOf(
                Pair("company_id",companyId.toString())
            ))
        }, {
            unbindPreLiveData.value = it.data!!
        })
    }

    fun unbind(companyId: Int) {
        suspendResult({
            HttpManage.apiService.unbind(hashMapOf(
                Pair("company_id",companyId.toString())
            ))
        }, {
            unbindLiveData.value = true
        })
    }

    fun disableStaff(staffId: Int) {
        suspendResult({
            HttpManage.apiService.disableStaff(hashMapOf(
                Pair("staff_id",staffId.toString())
            ))
        }, {
            disableLiveData.value = true
        })
    }

    fun enableStaff(staffId: Int) {
        suspendResult({
            HttpManage.apiService.enableStaff(hashMapOf(
                Pair("staff_id",staffId.toString())
            ))
        }, {
            enableLiveData.value = true
        })
    }

    fun deleteStaff(staffId: Int) {
        suspendResult({
            HttpManage.apiService.deleteStaff(hashMapOf(
                Pair("staff_id",staffId.toString())
            ))
        }, {
            // Deletion is reported through prohibitLiveData, so screens watching that field react
            // to deletes.
            prohibitLiveData.value = true
        })
    }

    /**
     * Booleans go to the server as "1" or "0". For example, (5, true, false) sends staff_id=5,
     * is_can_contract=1, is_can_payment=0.
     */
    fun setStaffPermission(staff_id: Int,is_can_contract: Boolean, is_can_payment: Boolean) {
        suspendResult({
            HttpManage.apiService.setPermission(hashMapOf(
                Pair("staff_id",staff_id.toString()),
                Pair("is_can_contract",if (is_can_contract) "1" else "0"),
                Pair("is_can_payment",if (is_can_payment) "1" else "0")
            ))
        }, {
            permissionSetLiveData.value = true
        })
    }

    /**
     * Page size is fixed at 10 and page is sent as a string. Each call replaces applyLiveData with
     * that single page.
     */
    fun getApplyList(page: Int) {
        suspendResult({
            HttpManage.apiService.joinApplies(hashMapOf(
                Pair("page",page.toString()),
                Pair("limit","10")
            ))
        }, {
            applyLiveData.value = it.data!!
        })
    }

    /**
     * The same StaffBean goes both to staffDetailLiveData and to callBack. The default callback
     * does nothing, so callers may rely on the LiveData alone.
     */
    fun getStaffDetail(staff_id: Int,callBack :(StaffBean) -> Unit = {}) {
        suspendResult({
            HttpManage.apiService.getStaffDetail(hashMapOf(
                Pair("staff_id","$staff_id")
            ))
        }, {
            staffDetailLiveData.value = it.data!!
            callBack(it.data!!)
        })
    }

    fun agreeJoin(staffBean :StaffBean) {
        suspendResult({
            HttpManage.apiService.agreeJoin(hashMapOf(
                Pair("staff_id",staffBean.staff_id.toString())
            ))
        }, {
            // Emits the StaffBean that was passed in, not the server reply, so the observer knows
            // which applicant row to update.
            agreeJoinLiveData.value = staffBean
        })
    }


    fun refuseJoin(staffBean :StaffBean) {
        suspendResult({
            HttpManage.apiService.refuseJoin(hashMapOf(
                Pair("staff_id",staffBean.staff_id.toString())
            ))
        }, {
            // Like agreeJoin, this emits the input bean so the refused applicant can be
            // identified.
            refuseJoinLiveData.value = staffBean
        })
    }
}
