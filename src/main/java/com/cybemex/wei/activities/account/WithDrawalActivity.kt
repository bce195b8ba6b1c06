/*
 * Shows a withdrawal form for one bank card and submits the request through the view model.
 * `launcher` puts the card bean and the available balance into the intent. `initView` reads them
 * back to show the bank logo, the card label and the balance. The "all" button copies that balance
 * into the amount field. The submit button opens a confirmation dialog, and only confirming it
 * passes the card's `my_bank_id` and the amount text, exactly as typed, to `createWithDrawal`.
 */
package com.cybemex.wei.activities.account

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.WithDrawalViewModel

class WithDrawalActivity :BaseActivity<WithDrawalViewModel>() {

    override fun initViewModel() {

    }
    override fun initLayout(): Int = R.layout.activity_with_drawal

    lateinit var bankCardBean: BankCardBean

    private var maxMoney=""
    override fun initView() {
        addToolBar("提现")
        // If the "number" extra is absent, the balance falls back to "0".
        maxMoney=intent.getStringExtra("number") ?: "0"
        // The intent must carry a `BankCardBean` under "bean", as `launcher` provides, or this
        // cast throws.
        bankCardBean=intent.getSerializableExtra("bean") as BankCardBean
        GlideTools.setGoodsImage(bankCardBean.bank_logo,findViewById<ImageView>(R.id.ivBankCardLogo))
        findViewById<TextView>(R.id.tvBankCardNo).text=bankCardBean.bank_name+"(${bankCardBean.bank_card_fno})"
        findViewById<TextView>(R.id.tvCanUserBlance).text="可用余额 ¥${maxMoney}"
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvAllDrawal).setOnClickListener {
            // Copies the balance string unchanged, so a balance of "250.00" fills the field with
            // "250.00".
            findViewById<EditText>(R.id.etMoney).setText(maxMoney)
        }
        findViewById<BottomCustomBtn>(R.id.btWithDrawal).setOnClickListener {
            BulbAskDialog("确认提示", "您确认需要提交提现申请吗？\n提交后不可撤销", "再想想", "确认提现") {
                // This runs only from the dialog's confirm button, "确认提现"; choosing "再想想" sends
                // nothing.
                viewModel.createWithDrawal(bankCardBean.my_bank_id,findViewById<EditText>(R.id.etMoney).text.toString())
            }.show()
        }
    }

    companion object {
        /**
         * The keys "bean" and "number" must match the ones `initView` reads.
         */
        fun launcher(context: Context,bean: BankCardBean,maxMoney:String) {
            context.startActivity(Intent(context, WithDrawalActivity::class.java).apply {
                putExtra("bean",bean)
                putExtra("number",maxMoney)
            })
        }
    }
}
