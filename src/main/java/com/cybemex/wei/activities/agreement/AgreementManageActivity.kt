/*
 * Agreement management screen that loads the agreement detail on open and keeps the latest result
 * in bean. Two buttons show a dialog with a service or salesperson phone number and dial it from
 * the dialog callback. A third button opens the contract sample only once the detail has arrived.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AgreementBean
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AgreementViewModel

/**协议管理*/
class AgreementManageActivity : BaseActivity<AgreementViewModel>() {
    /**
     * Null until the detail arrives. Every handler reads it at click time, so each one uses the
     * value most recently emitted.
     */
    private var bean: AgreementBean? = null

    override fun initLayout() = R.layout.activity_agreement_manage

    override fun initView() {
        addToolBar(getString(R.string.protocal_manage))
        viewModel.getAgreementDetailInfo()
    }

    override fun initViewModel() {
        viewModel.agreementLiveData.observe(this) {
            bean = it
        }
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvContactCustomServer).setOnClickListener {
            // With no detail loaded, the dialog shows an empty string and the dial call also
            // receives an empty number.
            val desc = bean?.CUSTOMER_SERVICE_TELEPHONE ?: ""
            SingleBtnBulbDialog("操作提示", "联系在线客服", "", desc, callBack = {
                CommonUtils.call(bean?.CUSTOMER_SERVICE_TELEPHONE ?: "")
            }).show()
        }

        findViewById<TextView>(R.id.tvContactSaleMan).setOnClickListener {
            val desc = bean?.SALER_TELEPHONE ?: ""
            SingleBtnBulbDialog("操作提示", "联系业务员", "", desc, callBack = {
                CommonUtils.call(bean?.SALER_TELEPHONE ?: "")
            }).show()
        }

        findViewById<TextView>(R.id.tvSeeContractStandard).setOnClickListener {
            // bean only decides whether to launch. Nothing from it is passed to the next screen.
            if (bean != null)
                ModelContractActivity.launcher(this)
            else CwToastUtils.showShort("获取数据失败，请退出此页面，重新进入")
        }
    }

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AgreementManageActivity::class.java))
        }
    }
}
