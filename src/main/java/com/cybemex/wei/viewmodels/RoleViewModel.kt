/*
 * Sends the chosen role type to the server and, on success, stores it in SPUtils under user_role
 * and publishes it through roleSetResultLiveData.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.http.HttpManage

/**
 * 角色选择
 */
class RoleViewModel:BaseViewModel() {

    var flag = true
    val roleSetResultLiveData = MutableLiveData<Int>()

    fun setRole(roleType:Int){
        val params = hashMapOf<String, String>()
        // The role goes out as text; for example, 2 is sent as "2".
        params["role_type"] = roleType.toString()
        suspendResult({HttpManage.apiService.setRoleType(params)}, backSuccess = {
            SPUtils.getInstance().put("user_role", roleType)
            roleSetResultLiveData.value = roleType
        })
    }
}
