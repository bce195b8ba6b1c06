/*
 * Shows the agreement menu. It asks for the agreement detail on start and adjusts the screen when
 * the detail arrives: a status of 0 reveals the bottom contact bar, and any other status shows the
 * contract end time and passes the version to the list. Each of the seven rows opens one of two
 * screens, chosen by whether sign_status is 1. The first row is the exception and checks
 * is_can_contract instead. Both contact buttons show a dialog that can dial the number held in the
 * detail. Row and button taps do nothing until the detail has been stored.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.solution.CompanyUserSolutionActivity
import com.cybemex.wei.adapter.ModelContractAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AgreementBean
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AgreementViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
 * 查看协议
 */

class ModelContractActivity : BaseActivity<AgreementViewModel>() {

    /**
     * Built on first access from viewModel.titles with an empty second argument. signHandler later
     * sets its version and refreshes it.
     */
    private val adapter: ModelContractAdapter by lazy {
        ModelContractAdapter(viewModel.titles,"")
    }


    companion object{
        /**
         * Passes no extras, because the screen loads everything it needs from the detail request
         * in initView.
         */
        fun launcher(context: Context) {
            val intent = Intent(context,ModelContractActivity::class.java)
            context.startActivity(intent)
        }
    }
    /**
     * Assigned only when agreementLiveData emits. The item and contact clicks below read it, so
     * they do nothing until the detail request has delivered.
     */
    lateinit var bean: AgreementBean


    override fun initView() {
        addToolBar("协议管理")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(1f))
            dividerColor(getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Routes by row index, for example position 2 with sign_status 1 opens
        // CustomerAppendixActivity, and any other status opens AgreementModel3UnsignActivity.
        // Positions outside 0 to 6 match no branch and do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (!::bean.isInitialized) return@setOnItemClickListener
            when (position) {
                0 -> {
                    // The first row depends on the contract permission flag rather than the sign
                    // status, and shows a toast when the permission is missing.
                    if (bean.is_can_contract == 1) {
                        ModelAgreementWebActivity.launcher(this, bean.preview_url,"中台协议")
                    } else {
                        CwToastUtils.showShort("暂无权限，请联系管理员")
                    }
                }
                1 -> {
                    if (bean.sign_status == 1) AgreementModel2Activity.launcher(this) else AgreementModel2UnsignedActivity.launcher(this)
                }
                2 -> {
                    if (bean.sign_status == 1) CustomerAppendixActivity.launcher(this) else AgreementModel3UnsignActivity.launcher(
                        this
                    )
                }
                3 -> {
                    if (bean.sign_status == 1) ProjectAppendixSignedActivity.launcher(this) else AgreementModel4UnsignActivity.launcher(
                        this
                    )
                }
                4 -> {
                    if (bean.sign_status == 1) AgreementOnShopActivity.launcher(this) else AgreementModel5UnsignedActivity.launcher(
                        this
                    )
                }
                5 -> {
                    if (bean.sign_status == 1) AgreementBackMoneyActivity.launcher(this) else AgreementModel3Activity.launcher(
                        this
                    )
                }
                6 -> {
                    if (bean.sign_status == 1) CompanyUserSolutionActivity.launcher(this) else AgreementModel7Activity.launcher(
                        this
                    )
                }
            }
        }
        // Fired last, once the list and its click handling are in place. The result comes back
        // through agreementLiveData, which initViewModel observes.
        viewModel.getAgreementDetailInfo()
    }

    override fun initViewModel() {
        // Every emission replaces bean. Neither handler hides anything, so a view made visible
        // stays visible if a later emission has a different status.
        viewModel.agreementLiveData.observe(this) {
            bean = it
            if (bean.sign_status == 0) {
                unSignHandler()
            } else {
                signHandler()
            }
        }
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvContactCustomServer).setOnClickListener {
            if (!::bean.isInitialized) return@setOnClickListener
            // A null phone number becomes an empty string, both in the dialog text and in the
            // number passed to CommonUtils.call.
            SingleBtnBulbDialog("操作提示", "联系在线客服", "", bean.CUSTOMER_SERVICE_TELEPHONE?:"", callBack = { CommonUtils.call(bean.CUSTOMER_SERVICE_TELEPHONE?:"")}).show()
        }
        findViewById<TextView>(R.id.tvContactSaleMan).setOnClickListener {
            if (!::bean.isInitialized) return@setOnClickListener
            SingleBtnBulbDialog("操作提示", "联系业务员", "", bean.SALER_TELEPHONE?:"", callBack = { CommonUtils.call(bean.SALER_TELEPHONE?:"")}).show()
        }
    }

    private fun unSignHandler() {
        findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
    }

    private fun signHandler() {
        findViewById<TextView>(R.id.tvEndTime).visibility = View.VISIBLE
        // The version has to be set before notifyDataSetChanged so that the redrawn rows use it.
        adapter.version = bean.version_no
        findViewById<TextView>(R.id.tvEndTime).text = "签约到期时间：${bean.contract_end_at}"
        adapter.notifyDataSetChanged()
    }

    override fun initLayout()= R.layout.activity_see_model_contract

}
