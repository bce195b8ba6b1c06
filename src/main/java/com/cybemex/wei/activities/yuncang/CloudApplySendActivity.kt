/*
 * Runs the screen where the user asks to ship goods held in a cloud warehouse: they pick a
 * quantity, a delivery way, a destination, balance deduction and a payment type, then pay. Every
 * change writes to the shared state fields near the end of the class and calls
 * viewModel.cloudSettleDetail with all of them. The settleLiveData observer then refreshes the
 * goods info and the amount due. The pay button checks the delivery way and destination, then
 * calls warehouseCreate. Payment results come back through the PayManager listeners, which are
 * registered in initView and removed in onDestroy.
 */
package com.cybemex.wei.activities.yuncang

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.mine.AddressManageActivity
import com.cybemex.wei.activities.mine.RepositoryAddressChoiceActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.bean.CloudDetail
import com.cybemex.wei.bean.Warehouses
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.CloudWareHouseViewModel
import com.cybemex.wei.wxapi.PayManager
import com.telmeno.base.pay.bean.PayParamEvent
import kotlinx.android.synthetic.main.activity_cloud_apply_send.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CloudApplySendActivity : BaseActivity<CloudWareHouseViewModel>(),
    PayManager.AliPayResultListener, PayManager.WechatPayResultListener {
    /**
     * Receives the address chosen in AddressManageActivity, casts the "bean" extra to AddressBean
     * and resets warehouse_id to -1, so only the address destination is sent in the next settle
     * request.
     */
    private val registerAddressAc =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val addressBean = result.data?.getSerializableExtra("bean")
            addressBean?.let {
                warehouse_id = -1
                val bean = it as AddressBean
                address_id = bean.address_id
                tvAddress.text = "${bean.province_text}${bean.city_text}${bean.district_text}${bean.address}"
                viewModel.cloudSettleDetail(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct)
            }
        }

    /**
     * Receives the pickup warehouse chosen for delivery_way 2 and resets address_id to -1, the
     * mirror of the address result handler above.
     */
    private val selfAddressAc =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val warehouses = result.data?.getSerializableExtra("bean")
            warehouses?.let {
                address_id = -1
                val bean = it as Warehouses
                warehouse_id = bean.warehouse_id

                tvAddress.text = "${bean.province_text}${bean.city_text}${bean.district_text}${bean.address}"
                viewModel.cloudSettleDetail(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct)
            }
        }

    companion object {
        /**
         * Passes the id under "id"; initView reads it back with -1 as the default when the extra
         * is missing.
         */
        fun launcher(context: Context, user_warehouse_id: Int) {
            val intent = Intent(context, CloudApplySendActivity::class.java)
            intent.putExtra("id", user_warehouse_id)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_cloud_apply_send
    }

    override fun initView() {
        addToolBar("申请发货")
        // Registers this activity for payment callbacks; onDestroy removes them.
        PayManager.setAliPayResultListener(this)
        PayManager.setWechatPayResultListener(this)
        user_warehouse_id = intent.getIntExtra("id", -1)
        // The first settle request uses the field defaults: number 1, no address or warehouse,
        // delivery_way -1 and no balance deduction.
        viewModel.cloudSettleDetail(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct)
    }

    override fun initViewModel() {
        // Each settle response replaces cloudDetail, which later supplies the delivery_ways and
        // warehouses used by the pickers.
        viewModel.settleLiveData.observe(this) {
            cloudDetail = it
            val thumbnail = it.goods.thumbnail
            val ivPic = findViewById<ImageView>(R.id.ivPic)
            GlideTools.setGoodsImage(thumbnail, ivPic)
            tvGoodsName.text = it.goods.title
            tvSpec.text = it.goods.item_key_name
            tvPrice.text = it.goods.price
            tvNumber.text = "数量：${it.goods.num}"
            tvTotalFee.text = it.waiting_paid_amount.toString()
        }
        etSendNumb.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only non-blank text updates number and triggers a new settle request; typing "3"
            // sends number 3, while clearing the field keeps the previous number.
            override fun afterTextChanged(s: Editable?) {
                val s1 = s.toString()
                if (s1.trim().isNotEmpty()) {
                    number = s.toString().trim().toInt()
                viewModel.cloudSettleDetail(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct)
                }
            }

        })
    }

    override fun initClickListener() {
        // The picker lists the last response's delivery_ways, or an empty list before the first
        // response arrives. A new choice clears both destinations and the address text, because
        // the earlier destination was picked for the old delivery way.
        tvLogistics.setOnClickListener {
            SimplePickView(
                cloudDetail?.delivery_ways ?: ArrayList(),
                "物流方式"
            ) {
                delivery_way = it.key
                tvLogistics.text = it.value
                address_id = -1
                warehouse_id = -1
                tvAddress.text =""
                viewModel.cloudSettleDetail(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct)
            }
        }
        tvAddress.setOnClickListener {
            // -1 means no delivery way is chosen yet. Way 2 is self pickup and passes the
            // warehouses as JSON to the warehouse picker. Any other way opens address management
            // in choice mode.
            if (delivery_way == -1) {
                CwToastUtils.showShort("请先选择物流方式")
            } else if (delivery_way == 2) {
                val intent = Intent(this,RepositoryAddressChoiceActivity::class.java)
                intent.putExtra("bean", GsonUtils.toJson(cloudDetail!!.warehouses))
                selfAddressAc.launch(intent)
            } else {
                val intent = Intent(this, AddressManageActivity::class.java)
                intent.putExtra("choice_bean", true)
                registerAddressAc.launch(intent)
            }

        }

        // Maps the checkbox to the 1/0 flag and requests a new settle so the total reflects the
        // deduction.
        cbBalance.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                is_balance_deduct = 1
            }else{
                is_balance_deduct = 0
            }
            viewModel.cloudSettleDetail(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct)
        }


        // Payment codes sent to the server: 100 for Alipay (also the default), 104 for bank and
        // 101 for WeChat. Any other checked id leaves payment_type unchanged.
        radioGroupPay.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbAlipay -> {
                    payment_type = 100
                }
                R.id.rbBank -> {
                    payment_type = 104
                }
                R.id.rbWechat -> {
                    payment_type = 101
                }
            }
        }
        tvPay.setOnClickListener {
            // Reads the quantity again from the field; here an empty field gives 0, unlike the
            // text watcher, which keeps the previous value.
            number = if(etSendNumb.text.toString().isNotEmpty()){
                etSendNumb.text.toString().toInt()
            }else{
                0
            }
            // Checks run in order: delivery way, then the pickup warehouse for way 2 or the
            // address for other ways. The order is created only when all of them pass.
            if(delivery_way == -1){
                CwToastUtils.showShort("请选择物流方式")
            }else if(delivery_way == 2&&warehouse_id==-1){
                CwToastUtils.showShort("请选择自提仓库")
            }else if(delivery_way !=2&&address_id==-1){
                CwToastUtils.showShort("请选择收货地址")
            }else{
                viewModel.warehouseCreate(user_warehouse_id, number, address_id, warehouse_id,delivery_way,is_balance_deduct,payment_type)
            }
        }
    }

    /**
     * Shared request state used by every viewModel call; -1 marks "not chosen" for the ids and the
     * delivery way.
     */
    private var cloudDetail: CloudDetail? = null
    var user_warehouse_id = -1 //用户仓库id
    var number = 1
    var address_id = -1
    var warehouse_id = -1
    var delivery_way = -1
    var is_balance_deduct = 0
    var payment_type = 100

    override fun onAliPaySuccess() {//支付宝支付回调
        // Shows the result dialog after 100 ms in lifecycleScope, so it is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            delay(100)
            SingleBtnBulbDialog("您已支付成功", "等待平台审核完成后发货", "我知道了") {
                // Confirming posts MessageEvent 900 and then finishes whatever activity is on top
                // of the stack at that moment.
                EventBus.getDefault().post(
                    MessageEvent(
                        900
                    )
                )
                ActivityUtils.getTopActivity().finish()
            }.show()
        }
    }

    override fun onAliPayFailed(failMsg: String?) {//支付宝支付回调
        lifecycleScope.launch {
            delay(100)
            // Retrying calls warehousePay with the log_id held by the view model and the current
            // payment_type, so it pays the existing order instead of creating a new one.
            SingleBtnBulbDialog("您支付失败", "申请发货失败，请重新申请", "再次申请") {
                viewModel.warehousePay(viewModel.log_id, payment_type)
            }.show()
        }
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {//支付宝支付回调
        lifecycleScope.launch {
            delay(100)
            SingleBtnBulbDialog("您支付失败", "申请发货失败，请重新申请", "再次申请") {
                viewModel.warehousePay(viewModel.log_id, payment_type)
            }.show()
        }
    }

    /**
     * WeChat success follows the same path as Alipay success: a dialog, then event 900 and
     * finishing the top activity.
     */
    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {//微信支付回调
        lifecycleScope.launch {
            delay(100)
            SingleBtnBulbDialog("您已支付成功", "等待平台审核完成后发货", "我知道了") {
                EventBus.getDefault().post(
                    MessageEvent(
                        900
                    )
                )
                ActivityUtils.getTopActivity().finish()
            }.show()
        }
    }

    /**
     * WeChat failure offers the same retry through warehousePay as the Alipay failure handlers.
     */
    override fun onWechatPayFailed(failMsg: String) { //微信支付失败回调
        lifecycleScope.launch {
            delay(100)
            SingleBtnBulbDialog("您支付失败", "申请发货失败，请重新申请", "再次申请") {
                viewModel.warehousePay(viewModel.log_id, payment_type)
            }.show()
        }
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) { //微信支付失败回调
        lifecycleScope.launch {
            delay(100)
            SingleBtnBulbDialog("您支付失败", "申请发货失败，请重新申请", "再次申请") {
                viewModel.warehousePay(viewModel.log_id, payment_type)
            }.show()
        }
    }

    override fun onDestroy() {
        // Listeners are cleared before super.onDestroy so that payment results no longer reach
        // this destroyed activity.
        PayManager.removeAllListener()
        super.onDestroy()
    }
}
