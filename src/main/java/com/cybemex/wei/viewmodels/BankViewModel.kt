/*
 * Wraps the bank and bank-card HTTP calls for a screen. Each public method builds a parameter map
 * and passes the request to the inherited suspendResult helper. On success it publishes to one of
 * four LiveData fields that the UI observes. Lists replace the previous value whole, while delete
 * and add only ever publish true, so observers react to each success rather than to a changed
 * value.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.http.HttpManage

class BankViewModel : BaseViewModel() {

    val bankListLiveData = MutableLiveData<List<BankCardBean>>()
    val bankCardLiveData = MutableLiveData<List<BankCardBean>>()
    /**
     * Set only to true, once per successful delete; this class never writes any other value to it.
     */
    val bankCardDeleteResult = MutableLiveData<Boolean>()
    val addNewBankCardResult = MutableLiveData<Boolean>()
    var currentClickPosition = -1

    /**
     * 获取银行列表
     *
     */
    fun getBankList() {
        suspendResult(
            block = { HttpManage.apiService.getBankList() },
            backSuccess = {
                bankListLiveData.value = it.data!!
            }
        )
    }

    /**
     * 获取银行卡列表
     *
     */
    fun getBankCardList(page: Int) {
        // Both values are sent as strings, with the page size fixed at 10 per request.
        val params = hashMapOf("page" to page.toString(), "limit" to "10")
        suspendResult(
            block = { HttpManage.apiService.getBankCardList(params) },
            backSuccess = {
                bankCardLiveData.value = it.data!!
            }
        )
    }

    fun deleteBankCard(bankCardId: Int) {
        val params = hashMapOf("my_bank_id" to bankCardId.toString())
        suspendResult(
            block = { HttpManage.apiService.deleteBankCard(params) },
            backSuccess = {
                bankCardDeleteResult.value = true
            }
        )
    }

    fun addNewBankCard(bank_id: String, bank_card_no: String, branch_bank_name: String, realname: String) {
        val params = hashMapOf(
            "bank_id" to bank_id.toString(),
            "bank_card_no" to bank_card_no.toString(),
            "branch_bank_name" to branch_bank_name.toString(),
            "realname" to realname.toString()
        )
        suspendResult(
            block = { HttpManage.apiService.addNewBankCard(params) },
            backSuccess = {
                addNewBankCardResult.value = true
            }
        )
    }
}
