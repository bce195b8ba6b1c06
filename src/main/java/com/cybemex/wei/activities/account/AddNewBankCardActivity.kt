/*
 * Lets the user add a bank card. Tapping the bank row opens BankListActivity for a result, and the
 * returned bank is kept in bankBean, which the save handler reads. Save reads the card number,
 * address and real name, checks them, and passes them to BankViewModel.addNewBankCard. When
 * addNewBankCardResult emits, the activity posts an EventBus message so the card list can reload,
 * then shows a toast.
 */
package com.cybemex.wei.activities.account

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.BankViewModel
import org.greenrobot.eventbus.EventBus

@Suppress("ObjectLiteralToLambda")
class AddNewBankCardActivity : BaseActivity<BankViewModel>() {

    /**
     * Stays null until the picker returns a bank, and save refuses to submit while it is null. A
     * cancelled picker carries no data, so any earlier choice is kept.
     */
    private var bankBean : BankCardBean? = null

    /**
     * Registered as a property initializer so the contract exists before the activity starts,
     * which the Activity Result API requires. The click listener only launches it.
     */
    private val registerActivityResultContract = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.data != null) {
            // The cast relies on BankListActivity putting a BankCardBean under "bean".
            it.data?.getSerializableExtra("bean")?.let {
                bankBean = it as BankCardBean
                findViewById<TextView>(R.id.tvAddBank).text = bankBean?.bank_name
            }

        }

    }
    override fun initLayout(): Int = R.layout.activity_add_new_bank_card

    override fun initView() {
        val title = getString(R.string.add_new_bank_card)
        addToolBar(title)
    }

    override fun initViewModel() {
        viewModel.addNewBankCardResult.observe(this){
            // 302 tells the card list to reload
            EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.ADD_BANK_CARD_SUCCESS))
            // The screen is not finished here, so the user stays on the form after the toast.
            CwToastUtils.showShort("银行卡添加成功")
        }
    }

    override fun initClickListener() {
        findViewById<LinearLayout>(R.id.llAddBankCard).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@AddNewBankCardActivity,BankListActivity::class.java)
                // With flag set to true, BankListActivity returns the tapped bank instead of
                // ignoring taps.
                intent.putExtra("flag",true)
                registerActivityResultContract.launch(intent)
            }

        })

        findViewById<BottomCustomBtn>(R.id.btSave).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                val bankCardNumber = findViewById<EditText>(R.id.etBankCardNumber).text.toString()
                val bankAddress = findViewById<EditText>(R.id.etBankAddress).text.toString()
                val realName = findViewById<EditText>(R.id.etRealName).text.toString()

                // Checks run in order and stop at the first missing value. The bank address is
                // never checked, so it may be sent empty.
                if (bankBean == null){
                    CwToastUtils.showShort("请选择所属银行")
                }else if (bankCardNumber.isEmpty()){
                    CwToastUtils.showShort("请输入银行卡号")
                }else if (realName.isEmpty()){
                    CwToastUtils.showShort("请输入银行账户真实姓名")
                }else{
                    // The bankBean!! cannot throw here because the first branch already handled
                    // null. bank_id is sent as its string form.
                    viewModel.addNewBankCard(bankBean!!.bank_id.toString(),bankCardNumber,bankAddress,realName)
                }

            }

        })

    }

    companion object{
        fun launcher(context: Context){
            context.startActivity(Intent(context, AddNewBankCardActivity::class.java))
        }
    }
}
