/*
 * Provides a two-tab screen for editing saved invoice details and the address where invoices are
 * received, then saving them through MaintainViewModel. initView picks the tab and requests the
 * stored data, and the invoiceDetailLiveData observer copies that data into the form. The radio
 * listeners then keep the invoice-type, delivery-way and heading choices consistent and show or
 * hide the company rows ll2 to ll7. Picking a bank goes through BankListActivity, and its result
 * sets bankId. The save button reads currentTab and bankId to choose which of the two view-model
 * save calls to run, and to validate input first.
 */
package com.cybemex.wei.activities.invoice

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.cybemex.wei.R
import com.cybemex.wei.activities.account.BankListActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.customview.AppendixTabLayout
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.MaintainViewModel

/**
 * 功能：发票信息维护
 */
class InvoiceInfoMaintainActivity : BaseActivity<MaintainViewModel>() {

    companion object{
        /**
         * Starts the screen with no extras, because all of its data comes from
         * viewModel.getInvoiceInfo.
         */
        fun launcher(context: Context){
            context.startActivity(Intent(context, InvoiceInfoMaintainActivity::class.java))
        }
    }
    /**
     * Index reported by the tab layout callback. 0 means the invoice-details part, and any other
     * value means the collection part. The save handler branches on it.
     */
    private var currentTab = 0
    private var invoice_type = -1
    private var invoice_way = -1
    /**
     * Stays -1 until the loaded data or a bank-picker result sets it. The company save path
     * refuses -1.
     */
    private var bankId = -1
    /**
     * Holds the last bank returned by the picker. Only its name and id are used here.
     */
    private var bankBean:BankCardBean?=null
    override fun initView() {
        addToolBar(getString(R.string.invoice_info_maintain))
        val maintainTabLaout = findViewById<AppendixTabLayout>(R.id.maintainTabLaout)
        // The callback gets the tapped tab index and shows exactly one of llPartOne and llPartTwo,
        // so the visible part always matches currentTab.
        maintainTabLaout.setDataAndCallBack(1,viewModel.titles,0){
            currentTab = it
            if(it==0){
                findViewById<LinearLayout>(R.id.llPartOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPartTwo).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.llPartOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llPartTwo).visibility = View.VISIBLE
            }
        }

        // Requests the stored values, which arrive through the invoiceDetailLiveData observer set
        // up in initViewModel.
        viewModel.getInvoiceInfo()
    }

    override fun initViewModel() {
        viewModel.invoiceDetailLiveData.observe(this){
            // Runs only when invoice_info is present. Each choice is binary: 1 checks the first
            // button, and any other value, such as 0 or 2, checks the alternative.
            it.invoice_info?.let { it1 ->
                if(it1.invoice_type == 1){
                    // Checking a button in code fires the same change listeners as a tap once
                    // initClickListener has registered them. For example, invoice_type 2 runs the
                    // value-added branch, which forces paper and company before invoice_way and
                    // invoice_head_type are applied below.
                    findViewById<RadioButton>(R.id.rbNormalInvoice).isChecked = true
                }else{
                    findViewById<RadioButton>(R.id.rbIncreaseValueInvoice).isChecked = true
                }
                if(it1.invoice_way == 1){
                    findViewById<RadioButton>(R.id.rbEtcInvoice).isChecked = true
                }else{
                    findViewById<RadioButton>(R.id.rbPaperInvoice).isChecked = true
                }
                if(it1.invoice_head_type == 1){
                    findViewById<RadioButton>(R.id.rbPerson).isChecked = true
                }else{
                    findViewById<RadioButton>(R.id.rbCompany).isChecked = true
                }
                // Keeping the saved bank id lets a company save pass the bankId check without
                // reopening the bank picker.
                bankId = it1.bank_id
                findViewById<EditText>(R.id.etCompanyName).setText(it1.company_name)
                findViewById<EditText>(R.id.etTaxNo).setText(it1.tax_no)
                findViewById<EditText>(R.id.etCompanyAddress).setText(it1.address)
                findViewById<EditText>(R.id.etCompanyPhone).setText(it1.contact_tel)
                // The bank's display name goes into the TextView, while its id lives only in
                // bankId. That is why picking a bank must update both.
                findViewById<TextView>(R.id.tvBank).setText(it1.bank_name)
                findViewById<EditText>(R.id.etBankName).setText(it1.branch_bank_name)
                findViewById<EditText>(R.id.etBankAccount).setText(it1.bank_card_no)
                // The email is loaded from invoice_info, but the save handler sends it with the
                // collection-address fields.
                findViewById<EditText>(R.id.etEmail).setText(it1.email)
            }
            // Runs only when address_info is present, and fills the second tab's fields.
            it.address_info?.let { it1 ->
                findViewById<EditText>(R.id.etName).setText(it1.name)
                findViewById<EditText>(R.id.etPhoneNumber).setText(it1.mobile)
                findViewById<EditText>(R.id.etReceiveAddress).setText(it1.address)
            }
        }
    }

    override fun initClickListener() {
        findViewById<RadioGroup>(R.id.rbInvoiceGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // A normal invoice allows every delivery way and both heading kinds, so all four
                // buttons are shown again.
                R.id.rbNormalInvoice -> {
                    findViewById<RadioButton>(R.id.rbEtcInvoice).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbPaperInvoice).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbPerson).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbCompany).visibility = View.VISIBLE
                }
                // A value-added invoice hides the electronic option and the person heading. It
                // also forces paper and company, so no hidden button stays selected. Checking
                // rbCompany then shows the company rows through its own listener.
                R.id.rbIncreaseValueInvoice -> {
                    findViewById<RadioButton>(R.id.rbEtcInvoice).visibility = View.GONE
                    findViewById<RadioButton>(R.id.rbPaperInvoice).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbPerson).visibility = View.GONE
                    findViewById<RadioButton>(R.id.rbCompany).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbPaperInvoice).isChecked = true
                    findViewById<RadioButton>(R.id.rbCompany).isChecked = true
                }
            }
        }
        findViewById<RadioGroup>(R.id.rbInvoiceGroupType).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Returning to paper re-shows both invoice types.
                R.id.rbPaperInvoice -> {
                    findViewById<RadioButton>(R.id.rbNormalInvoice).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbIncreaseValueInvoice).visibility = View.VISIBLE
                }
                // Choosing the electronic way forces the normal type, because the value-added
                // branch hides the electronic option.
                R.id.rbEtcInvoice -> {
                    findViewById<RadioButton>(R.id.rbNormalInvoice).isChecked = true
                }
            }
        }

        // A separate radio group with its own buttons, rbCompanyTt and rbPersonTt, toggles the
        // same six rows, ll2 to ll7.
        findViewById<RadioGroup>(R.id.rbInvoiceGroupTypeTt).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbCompanyTt -> {
                    findViewById<LinearLayout>(R.id.ll2).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll3).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll4).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll5).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll6).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll7).visibility = View.VISIBLE
                }
                R.id.rbPersonTt -> {
                    findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll7).visibility = View.GONE
                }
            }
        }
        // Only the newly checked button acts. The other button's uncheck event is ignored, so
        // rbCompany and rbPerson together decide whether rows ll2 to ll7 are shown.
        findViewById<RadioButton>(R.id.rbCompany).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<LinearLayout>(R.id.ll2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll3).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll4).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll5).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll6).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll7).visibility = View.VISIBLE
            }
        }
        findViewById<RadioButton>(R.id.rbPerson).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll3).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll4).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll5).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll6).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll7).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tvBank).setOnClickListener {
            // The launcher is a registered result contract, so the chosen bank comes back through
            // registerActivityResultContract rather than through onActivityResult.
            registerActivityResultContract.launch(Intent(this,BankListActivity::class.java).apply {
                putExtra("flag",true)
            })
        }

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // Each choice is encoded as 1 or 2 from one button. For example, rbNormalInvoice
            // checked gives 1, and anything else, including no selection, gives 2.
            val invoiceType =
                if (findViewById<RadioButton>(R.id.rbNormalInvoice).isChecked) 1 else 2
            val invoiceWay =
                if (findViewById<RadioButton>(R.id.rbEtcInvoice).isChecked) 1 else 2
            // Fields are read even when their rows are hidden. A person-heading save therefore
            // still sends whatever company text the fields hold.
            val companyName = findViewById<EditText>(R.id.etCompanyName).text.toString()
            val taxNo = findViewById<EditText>(R.id.etTaxNo).text.toString()
            val address = findViewById<EditText>(R.id.etCompanyAddress).text.toString()
            val contact = findViewById<EditText>(R.id.etCompanyPhone).text.toString()
            val bankName = findViewById<EditText>(R.id.etBankName).text.toString()
            val bankAccount = findViewById<EditText>(R.id.etBankAccount).text.toString()
            val invoiceHeadType =
                if (findViewById<RadioButton>(R.id.rbPerson).isChecked) 1 else 2
            // Only the invoice-details tab is validated. Checks run in order, and the first empty
            // field shows its toast and stops the save.
            if (currentTab == 0) {
                if (companyName.isEmpty()) {
                    CwToastUtils.showShort("请输入发票抬头")
                    return@setOnClickListener
                }
                // 企业抬头需要完整的开票信息
                if (invoiceHeadType == 2) {
                    if (taxNo.isEmpty()) {
                        CwToastUtils.showShort("请输入纳税人识别号")
                        return@setOnClickListener
                    }
                    if (address.isEmpty()) {
                        CwToastUtils.showShort("请输入公司注册地址")
                        return@setOnClickListener
                    }
                    if (contact.isEmpty()) {
                        CwToastUtils.showShort("请输入公司注册电话")
                        return@setOnClickListener
                    }
                    if (bankId == -1) {
                        CwToastUtils.showShort("请选择开户行")
                        return@setOnClickListener
                    }
                    if (bankName.isEmpty()) {
                        CwToastUtils.showShort("请输入开户支行")
                        return@setOnClickListener
                    }
                    if (bankAccount.isEmpty()) {
                        CwToastUtils.showShort("输入开户行账号")
                        return@setOnClickListener
                    }
                }
                viewModel.saveInvoicing(
                    invoiceType,
                    invoiceWay,
                    companyName,
                    taxNo,
                    address,
                    contact,
                    bankId,
                    bankName,
                    bankAccount,
                    invoiceHeadType
                )
            } else {
                // The collection tab is sent without any checks, so empty strings are passed
                // through as they are.
                viewModel.saveTicketCollection(
                    findViewById<EditText>(R.id.etName).text.toString(),
                    findViewById<EditText>(R.id.etPhoneNumber).text.toString(),
                    findViewById<EditText>(R.id.etReceiveAddress).text.toString(),
                    findViewById<EditText>(R.id.etEmail).text.toString()
                )
            }
        }

    }

    /**
     * Registered as a property initializer, so the contract exists before the activity starts,
     * which registerForActivityResult requires. The result code is not checked. Any returned
     * intent carrying a "bean" extra is cast to BankCardBean.
     */
    private val registerActivityResultContract = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        it?.data?.let {
            it.getSerializableExtra("bean")?.let {
                val bankBean = it as BankCardBean
                this.bankBean = bankBean
                // Updating both the label and bankId keeps the shown bank and the id sent by
                // saveInvoicing in step.
                findViewById<TextView>(R.id.tvBank).text = this.bankBean?.bank_name
                this.bankId = bankBean.bank_id
            }
        }
    }


    /**
     * BaseActivity uses this layout id for the screen, and every findViewById in this class looks
     * up views in it.
     */
    override fun initLayout(): Int {
        return R.layout.activity_invoice_info_maintain
    }
}
