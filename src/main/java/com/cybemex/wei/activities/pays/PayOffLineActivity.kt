/*
 * Shows an offline bank-transfer payment screen: the payee's bank details, the amount still owed,
 * a proof-of-payment image picker and a bank reference number field. initView reads the launch
 * extras into the PayViewModel and requests either a payment preview or existing bill info. The
 * preview LiveData fills the screen. Submitting uploads the images through the view model, and the
 * success LiveData then either opens the order result screen or broadcasts a bill-filled event,
 * depending on certificate_id.
 */
package com.cybemex.wei.activities.pays

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ClipboardUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.orders.PlaceOrderResultActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.PayViewModel

import kotlinx.android.synthetic.main.activity_pay_off_line.*

import org.greenrobot.eventbus.EventBus

class PayOffLineActivity : BaseActivity<PayViewModel>() {
    /**
     * True (the default) means the user still has to pay and can edit; false shows an already
     * submitted bill read-only with the bottom bar hidden.
     */
    private  var flag=true
    private var isShowLatePay=true
    override fun initView() {
        // When the extra is missing, the current field value true is used as the fallback.
        isShowLatePay=intent.getBooleanExtra("is_show_late_pay",isShowLatePay)
        viewModel.orderId=intent.getIntExtra("order_id",-1)
        flag = intent.getBooleanExtra("flag", true)
        viewModel.certificate_id = intent.getIntExtra("id", 0)
        viewModel.order_no = intent.getStringExtra("order_no") ?: ""
        // launcher always writes both enum extras, so these casts rely on the activity being
        // started through it.
        viewModel.payWay = intent.getSerializableExtra("pay_way") as PayWay
        viewModel.paymentMethodType = intent.getSerializableExtra("pay_type") as PaymentMethodType
        addToolBar("线下支付")
        tvPayLater.visibility=if (isShowLatePay) View.VISIBLE else View.GONE
        multiImageSelect.maxImageCount = 10
        if (flag) {
            rlBottom.visibility = View.VISIBLE
            // A certificate_id of 0 means no existing bill, so a fresh payment preview is
            // requested; otherwise the stored bill is loaded and paying later is no longer
            // offered.
            if (viewModel.certificate_id == 0) {
                viewModel.payPreview()
            } else {
                viewModel.getBillInfo()
                tvPayLater.visibility=View.GONE
            }
        } else {
            rlBottom.visibility = View.GONE
            viewModel.getBillInfo()
        }
    }

    override fun initViewModel() {
        viewModel.payPreViewLiveData.observe(this, Observer { bean ->
            tvBankName.text = bean.receiver_info.bank_name
            tvBankAddress.text = bean.receiver_info.branch_bank_name
            tvAccountName.text = bean.receiver_info.company_name
            tvAccountNumber.text = bean.receiver_info.bank_card_no
            tvRealMoney.text = bean.waiting_paid_amount
            // In read-only mode the voucher images and bank reference are shown as stored and the
            // field is locked; in edit mode they only prefill when present.
            if (!flag) {
                multiImageSelect.setImages(bean.voucher_images, bean.voucher_images.size, false)
                etBankOrder.setText(bean.out_trade_no)
                etBankOrder.isEnabled = false
            } else {
                bean.voucher_images?.also {
                    multiImageSelect.setImages(it, 20, true)
                }
                bean.out_trade_no?.also {
                    etBankOrder.setText(it)
                }
            }
        })
        viewModel.paySuccessLiveData.observe(this, Observer {
            // Uses the same certificate_id rule as initView: new payments go to the result screen
            // with the pay-later choice, existing bills notify listeners over EventBus.
            if (viewModel.certificate_id == 0) {
                PlaceOrderResultActivity.launcher(
                    this,
                    isPayLater = viewModel.is_later_payment==1
                )
                finish()
            } else {
                EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.BILL_FILL_SUCCESS))
                finish()
            }
        })
    }

    override fun initClickListener() {
        tvSubmit.setOnClickListener {
            // is_later_payment is set before the request because the success observer reads it to
            // build the result screen.
            viewModel.is_later_payment=0
            viewModel.out_trade_no = etBankOrder.text.toString()
            // A normal submission needs at least one image and a non-blank reference;
            // whitespace-only input is rejected.
            if (multiImageSelect.realImageList.isEmpty()) {
                CwToastUtils.showShort("请上传支付凭证")
            } else if (viewModel.out_trade_no.trim().isEmpty()) {
                CwToastUtils.showShort("请输入单号")
            } else {
                viewModel.uploadPics(multiImageSelect.realImageList)
            }
        }
        tvPayLater.setOnClickListener {
            viewModel.is_later_payment=1
            viewModel.out_trade_no = etBankOrder.text.toString()
            // Paying later needs no proof, so with no images the submit goes straight out with an
            // empty argument instead of uploading first.
            if (multiImageSelect.realImageList.isEmpty()) {
                viewModel.paySubmit("")
            } else {
                viewModel.uploadPics(multiImageSelect.realImageList)
            }
        }

        tvCopy.setOnClickListener {
            CwToastUtils.showShort("复制成功")
            ClipboardUtils.copyText(tvAccountNumber.text.toString())
        }

        tvBankSwitchInfo.setOnClickListener {
            PayBillDetailActivity.launcher(
                this,
                viewModel.order_no,
                viewModel.payWay,
                viewModel.paymentMethodType,
                viewModel.certificate_id
            )
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_pay_off_line
    }

    companion object {
        fun launcher(
            context: Context,
            order_no: String = "",
            payWay: PayWay = PayWay.OFF_LINE,
            paymentMethodType: PaymentMethodType = PaymentMethodType.TYPE_MONEY_ORDER,
            certificate_id: Int = 0,
            needPay: Boolean = true,
            orderId: Int = -1,
            isShowLaterPay: Boolean =true
        ) {
            val intent = Intent(context, PayOffLineActivity::class.java)
            intent.putExtra("order_no", order_no)
            intent.putExtra("pay_way", payWay)
            intent.putExtra("pay_type", paymentMethodType)
            intent.putExtra("id", certificate_id)
            // Stored under "flag", which initView reads back as the payment-needed switch.
            intent.putExtra("flag", needPay)
            intent.putExtra("order_id", orderId)
            intent.putExtra("is_show_late_pay",isShowLaterPay)
            context.startActivity(intent)
        }
    }
}
