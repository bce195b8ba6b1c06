/*
 * Shows a company's details for a finance product application and submits the application after
 * the user confirms. The launcher puts the product id into the "id" extra, and initView reads it
 * back and asks the view model for prefill data. The observer in initViewModel fills the text
 * views from that data. Tapping submit opens a confirmation dialog whose confirm action submits
 * the stored id.
 */
package com.cybemex.wei.activities.finance

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.viewmodels.FinanceViewModel

class FinanceProductApplyActivity : BaseActivity<FinanceViewModel>() {

    companion object {
        fun launcher(context: Context, product_id: Int) {
            context.startActivity(Intent(context, FinanceProductApplyActivity::class.java).apply {
                putExtra("id", product_id)
            })
        }
    }

    /**
     * Stays -1 until initView reads the extra; submit sends whatever value is held when the dialog
     * is confirmed.
     */
    var product_id = -1

    override fun initView() {
        var toolbar_title = this.getString(R.string.finance_product_apply)
        addToolBar(toolbar_title)
        // The key must match the one written by launcher; if the extra is missing, -1 is kept.
        product_id = intent.getIntExtra("id", -1)
        viewModel.preFinanceProduct()
    }

    override fun initViewModel() {
        viewModel.financePreLiveData.observe(this, {
            val company = it.company
            // When the prefill data has no company, every field keeps its layout default and
            // nothing is written.
            if(company!=null){
                findViewById<TextView>(R.id.tvCompanyName).text = company.company_name
                findViewById<TextView>(R.id.tvLegalName).text = company.legal_name
                findViewById<TextView>(R.id.tvIdNo).text = company.legal_id_card_no
                findViewById<TextView>(R.id.tvCreditNo).text = company.credit_code
                findViewById<TextView>(R.id.tvCreateBankAddr).text = company.branch_bank_name
                findViewById<TextView>(R.id.tvBankCardNo).text = company.bank_card_no
                findViewById<TextView>(R.id.tvAccName).text = company.company_name
                findViewById<TextView>(R.id.tvAccountName).text = company.address
                findViewById<TextView>(R.id.tvMobile).text = company.contact_tel
            }
        })
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The trailing lambda runs only on the confirm button, so cancelling never reaches
            // submit.
            CommonAskDialog("确认提示","您确认要申请吗？\n请仔细核对当前申请企业信息","确认申请") {
                viewModel.submit(product_id)
            }.show()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_finance_product_apply
    }
}
