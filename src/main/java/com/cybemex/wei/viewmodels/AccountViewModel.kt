/*
 * Loads paged trade lists into tradeListLiveData and decides where a withdrawal request leads.
 * Each network call goes through suspendResult as a request block followed by a block that
 * receives the response.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.activities.account.BankCardListActivity
import com.cybemex.wei.activities.account.WithDrawalActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.bean.TradeBean
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.http.HttpManage

class AccountViewModel : BaseViewModel() {

    val tradeListLiveData = MutableLiveData<TradeBean>()
    val widthDrawConfigLiveData = MutableLiveData<BankCardBean>()

    /**
     * list_type is passed to the server unchanged, and each page holds ten rows, as in the bill
     * query.
     */
    fun getAccountInfo(page: Int, list_type: Int) {
        suspendResult(
            {
                HttpManage.apiService.tradeList(
                    hashMapOf("page" to page, "list_type" to list_type, "limit" to 10)
                )
            },
            {
                tradeListLiveData.value = it.data!!
            }
        )

    }

    fun withdrawConfigs() {
        suspendResult(
            {
                HttpManage.apiService.withdrawConfigs()
            },
            {
            }
        )
    }

    /**
     * 判断有无银行卡
     */
    fun getBankCardList(maxMoney: String) {
        suspendResult(
            {
                HttpManage.apiService.getBankCardList(hashMapOf("page" to "1", "limit" to "10"))
            },
            {
                val data = it.data!!
                // With no cards, a dialog offers binding and opens the card list on the top
                // activity. Otherwise only the first card, data[0], goes to the withdrawal screen
                // along with maxMoney.
                if (data.isEmpty()) {
                    val dialog = CommonAskDialog(
                        "",
                        "您未绑定银行卡，无法提现，请绑定银行卡后操作提现",
                        "去绑定", "",
                        { BankCardListActivity.launcher(ActivityUtils.getTopActivity()) }
                    )
                    dialog.show()
                } else {
                    //提现
                    WithDrawalActivity.launcher(ActivityUtils.getTopActivity(), data[0],maxMoney)
                }
            }
        )
    }

}
