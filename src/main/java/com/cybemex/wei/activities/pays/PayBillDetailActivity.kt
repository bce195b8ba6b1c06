/*
 * Shows a bank-transfer payment slip: the payee's bank details, the order number, time and person,
 * the goods list and the amount breakdown. launcher puts the order number, pay way, payment type
 * and certify id into the intent. initView reads them and either loads an existing bill by id or
 * requests a payment preview. The observer on payPreViewLiveData fills the views and the shared
 * goods list. The save icon asks for storage permission and then saves netView to local storage.
 */
package com.cybemex.wei.activities.pays

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.PayBillAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileUtils
import com.cybemex.wei.viewmodels.BillDetailViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_bill_detail.*

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PayBillDetailActivity : BaseActivity<BillDetailViewModel>() {
    companion object{
        /**
         * certifyId has no default, so every caller must pass it. A value above zero selects
         * loading an existing bill in initView.
         */
        fun launcher(context: Context, order_no : String = "", payWay : PayWay = PayWay.OFF_LINE,paymentMethodType: PaymentMethodType = PaymentMethodType.TYPE_MONEY_ORDER,certifyId : Int){
            val intent = Intent(context, PayBillDetailActivity::class.java)
            intent.putExtra("order_no",order_no)
            intent.putExtra("pay_way",payWay)
            intent.putExtra("pay_type",paymentMethodType)
            intent.putExtra("id",certifyId)
            context.startActivity(intent)
        }
    }
    override fun initView() {
        addToolBar("银行转账付款单")
        recyclerViewGoods.layoutManager = LinearLayoutManager(this)
        recyclerViewGoods.addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(1f))
                isDrawLastLowAfter(true)
            }
        )
        recyclerViewGoods.adapter = adapter

        val order_no = intent.getStringExtra("order_no") ?: ""
        // Both enums are always put in by launcher, so these non-null casts hold for any intent
        // built through it.
        val payWay = intent.getSerializableExtra("pay_way") as PayWay
        certifyId = intent.getIntExtra("id",0)
        val paymentMethodType = intent.getSerializableExtra("pay_type") as PaymentMethodType
        // An id of zero or less, including the default of 0 when the extra is missing, falls
        // through to payPreview.
        if (certifyId > 0){
            viewModel.getBillInfo(certifyId)
        }else{
            viewModel.payPreview(paymentMethodType,payWay,order_no)
        }
    }
    private var certifyId = 0
    override fun initViewModel() {
        viewModel.payPreViewLiveData.observe(this){
            // The root is made visible at the first emission, so the slip is only shown once data
            // has arrived.
            llRoot.visibility = View.VISIBLE
            tvCompanyName.text = it.receiver_info.company_name
            tvBankAddress.text = it.receiver_info.bank_name
            tvBankCardNo.text = it.receiver_info.bank_card_no
            tvBankNo.text = it.receiver_info.bank_no
            tvOrderNo.text = it.order_no
            tvTime.text = it.created_at
            tvPerson.text = it.realname
            // The list is cleared and refilled in place because the adapter holds this same
            // dataList instance. That is why notifyDataSetChanged is enough to redraw it.
            dataList.clear()
            dataList.addAll(it.goods_list)
            adapter.notifyDataSetChanged()
            // 支付信息
            tvTotalMoney.text = it.total_goods_amount
            tvPromotionPrice.text = it.prom_amount
            tvCouponMoney.text = it.discount_amount
            tvFee.text = it.freight_amount
            tvBalance.text = it.used_balance_amount
            tvFinalMoney.text = it.waiting_paid_amount
            // A null or empty payment_end_at hides the deadline line. Otherwise it shows the
            // deadline inside the message asking the user to finish the transfer in time.
            if (it.payment_end_at.isNullOrEmpty()){
                tvEndTime.visibility = View.GONE
            }else{
                tvEndTime.text = "请在${it.payment_end_at}内完成转账"
            }
            tvBankAddress2.text = it.receiver_info.branch_bank_name
        }
    }

    override fun initClickListener() {
        ivSavePic.setOnClickListener {
            // Permission is asked for the STORAGE group. The save only runs in onGranted.
            PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback{
                    override fun onGranted() {
                        // lifecycleScope ties the coroutine to this activity, so it is cancelled
                        // on destroy.
                        lifecycleScope.launch {
                            showLoading()
                            FileUtils.saveViewToLocal(netView)
                            // The one-second delay keeps the loading indicator on screen for at
                            // least that long after saveViewToLocal returns, before the success
                            // toast is shown.
                            delay(1000)
                            hideLoading()
                            CwToastUtils.showShort("保存成功")
                        }


                    }

                    override fun onDenied() {
                        CwToastUtils.showShort("请开启存储权限")
                    }

                }).request()

        }
    }

    private val dataList  = arrayListOf<CartBean>()
    /**
     * Built lazily on first access in initView, bound to dataList.
     */
    private val adapter by lazy {
        PayBillAdapter(dataList)
    }




    override fun initLayout(): Int {
        return R.layout.activity_bill_detail
    }
}
