/*
 * Shows a settlement for the chosen goods and lets the user pick a delivery way, an address or
 * warehouse, a payment way, a coupon and balance deduction, then creates and pays for an order.
 * Each choice writes a field on the view model, and choices that change the totals call
 * settleDetail again. placeOrderLiveData then redraws the goods, amounts and default address.
 * Submitting calls createOrder; a zero amount due goes straight to the result screen, and
 * otherwise goPay runs, where online payment continues through payPreview and paySubmit. The
 * PayManager listeners set in initView are removed in onDestroy.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.mine.AddressManageActivity
import com.cybemex.wei.activities.mine.RepositoryAddressChoiceActivity
import com.cybemex.wei.activities.pays.PayOffLineActivity
import com.cybemex.wei.adapter.PlaceOrderAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.bean.CreateOrderBean
import com.cybemex.wei.bean.PlaceOrderBean
import com.cybemex.wei.bean.Warehouses
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.dialog.OffLinePaymentDialog
import com.cybemex.wei.dialog.OnLinePaymentDialog
import com.cybemex.wei.dialog.PayCouponsChoiceDialog
import com.cybemex.wei.dialog.PayMethodChoiceDialog
import com.cybemex.wei.enums.DeliveryType
import com.cybemex.wei.enums.PayWay
import com.cybemex.wei.enums.PaymentMethodType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.PlaceOrderViewModel
import com.cybemex.wei.wxapi.PayManager
import com.telmeno.base.pay.bean.PayParamEvent
import com.telmeno.base.views.decoration.CustomItemDecoration
import org.greenrobot.eventbus.EventBus

class PlaceOrderActivity : BaseActivity<PlaceOrderViewModel>(),PayManager.AliPayResultListener,
    PayManager.WechatPayResultListener {
    /**
     * Backing list shared with the adapter; each settlement result clears and refills this same
     * list object rather than replacing it.
     */
    private val dataList = mutableListOf<CartBean>()
    private val adapter by lazy { PlaceOrderAdapter(dataList) }
    /**
     * Delivery address for logistic and car delivery. It is set either from the first settlement
     * address or from the address picker, and once set a re-settlement does not overwrite it.
     */
    private var addressBean:AddressBean?=null
    /**
     * Warehouse chosen for self pick-up. It stays null until the picker returns one, and submit
     * refuses self pick-up while it is null.
     */
    private var warehouses:Warehouses?=null
    /**
     * Result of createOrder. goPay, onLinePay and offLinePay read its order_no with !!, so they
     * must run only after createOrderSuccessLiveData has fired.
     */
    private  var createOrderBean: CreateOrderBean? = null
    /**
     * Latest settlement result, which feeds the warehouse, payment way and coupon dialogs. It is
     * null until the first settlement returns, so those dialogs get empty lists before then.
     */
    private var placeOrderBean:PlaceOrderBean?=null
    private var paymentMethodType: PaymentMethodType=PaymentMethodType.TYPE_CREDIT
    /**
     * Coupon picked in the dialog. Once set, later settlement results show its name instead of the
     * count of usable coupons.
     */
    internal var mCurrentCoupon:CouponBean ? = null
    /**
     * If the picker returns no "bean" extra, for example after a back press, nothing changes.
     * Otherwise the extra is cast to AddressBean, and address_id is set through
     * setLogisticAddress.
     */
    private val registerAddressAc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        it.data?.getSerializableExtra("bean")?.let {
            bean->
            addressBean=bean as AddressBean
            setLogisticAddress()
        }
    }
    /**
     * A picked warehouse sets warehouse_id on the view model and triggers a new settlement, so the
     * totals follow the chosen warehouse.
     */
    private val selfAddressAc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        it.data?.getSerializableExtra("bean")?.let {
            bean->
            warehouses=bean as Warehouses
            viewModel.warehouse_id = warehouses!!.warehouse_id
            setSelfAddress()
            viewModel.settleDetail()
        }
    }
    override fun initLayout()= R.layout.activity_place_order

    override fun initView() {
        PayManager.setAliPayResultListener(this)
        PayManager.setWechatPayResultListener(this)
        // The !! makes a launch without the "id" extra fail. launcher always puts one, by default
        // an empty array, which later marks an order as not coming from the cart.
        viewModel.ids = intent.getIntArrayExtra("id")!!
        // Both this cast and the "pro_type" cast need the extra present, and launcher always
        // supplies both.
        viewModel.settle_type = intent.getSerializableExtra("type") as SettleTypes
        viewModel.goods_id = intent.getIntExtra("goods_id",-1)
        viewModel.promotionType = intent.getSerializableExtra("pro_type") as PromotionType
        viewModel.item_id = intent.getIntExtra("item_id",-1)
        // The -1 here applies only when the extra is missing. launcher itself defaults the number
        // to 0.
        viewModel.num = intent.getIntExtra("number",-1)
        viewModel.acitivity_id = intent.getIntExtra("activity_id",-1)
        viewModel.team_type = intent.getIntExtra("team_type",-1)
        viewModel.team_id = intent.getIntExtra("team_id",-1)
        viewModel.sub_item_ids = intent.getStringExtra("item_ids")?:""
        addToolBar(getString(R.string.fill_in_order))
        findViewById<RecyclerView>(R.id.recyclerViewGoods).addItemDecoration(
            CustomItemDecoration().apply {
                this.dividerHeight(SizeUtils.dp2px(1f))
                this.dividerColor(getColor(R.color.divider_color))
                this.isDrawFirstLowBefore(true)
                this.isDrawLastLowAfter(true)
            }
        )
        findViewById<RecyclerView>(R.id.recyclerViewGoods).adapter = adapter
        // First settlement on opening the screen; its result reaches the placeOrderLiveData
        // observer in initViewModel.
        viewModel.settleDetail()
    }

    override fun initClickListener() {
        // Each branch stores the delivery way and sets the label and visibility of the address row
        // for it.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbLogistics->{//物流配送
                    viewModel.delivery_way = DeliveryType.TYPE_LOGISTIC
                    findViewById<TextView>(R.id.tvAddressTip).text = "配送地址"
                    findViewById<TextView>(R.id.tvAddressTip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvChoiceAddress).visibility = View.VISIBLE
                    setLogisticAddress()
                }
                R.id.rbSelfGet->{//自提
                    viewModel.delivery_way = DeliveryType.TYPE_REPOSITORY_GET
                    findViewById<TextView>(R.id.tvAddressTip).text = "自提地址"
                    findViewById<TextView>(R.id.tvAddressTip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvChoiceAddress).visibility = View.VISIBLE
                    // setSelfAddress leaves address_id alone, so the last logistic address id
                    // stays in the view model.
                    setSelfAddress()
                }
                R.id.rbCarDirectDelivery->{//直投
                    viewModel.delivery_way = DeliveryType.TYPE_CAR_DELIVERY
                    findViewById<TextView>(R.id.tvAddressTip).text = "配送地址"
                    findViewById<TextView>(R.id.tvAddressTip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvChoiceAddress).visibility = View.VISIBLE
                    setLogisticAddress()
                }
                // Cloud delivery hides the address row entirely, and submit skips the address
                // check for it.
                R.id.rbCloud->{//云仓配送
                    viewModel.delivery_way = DeliveryType.TYPE_CLOUD
                    findViewById<TextView>(R.id.tvAddressTip).visibility = View.GONE
                    findViewById<TextView>(R.id.tvChoiceAddress).visibility = View.GONE
                }
            }
            // The delivery way changes the freight, so the totals are settled again.
            viewModel.settleDetail()
        }
        // Debounced so that a double tap opens only one picker. The picker opened depends on the
        // delivery way at the time of the tap.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvChoiceAddress)) {
            when(viewModel.delivery_way){
                DeliveryType.TYPE_REPOSITORY_GET->{//自提
                    selfAddressAc.launch(
                        Intent(this,
                            RepositoryAddressChoiceActivity::class.java).apply {
                            // The warehouse list comes from the settlement result. Falls back to an
                            // empty list while the settlement has not loaded.
                            putExtra("bean",GsonUtils.toJson(placeOrderBean?.warehouses?:ArrayList<Warehouses>()))
                        }
                    )
                }
                else ->{//物流 ，直投
                    // The result comes back through registerAddressAc.
                    registerAddressAc.launch(Intent(this,AddressManageActivity::class.java).apply {
                        putExtra("choice_bean",true)
                    })
                }
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlPayMethodChoice)) {
            // Picking a way only stores it and shows its text; no re-settlement follows. Submit
            // refuses while payment_way is still PayWay.DEFAULT.
            PayMethodChoiceDialog(placeOrderBean?.payment_ways?:ArrayList()){
                findViewById<TextView>(R.id.tvPayMethod).text = it.desc
                viewModel.payment_way = it
            }.show()
        }
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlCoupons)) {
            // A null pick leaves the current coupon as it is. A real pick sets discount_type to 1,
            // stores its my_coupon_id, shows its name in two places and triggers a new settlement.
            PayCouponsChoiceDialog(placeOrderBean?.my_coupons?: ArrayList()){
                if(it!=null){
                    viewModel.discount_type = 1
                    viewModel.my_coupon_id = it.my_coupon_id
                    findViewById<TextView>(R.id.tvCouponMoney).text = it.name
                    findViewById<TextView>(R.id.tvBottomCoupon).text = it.name
                    mCurrentCoupon = it
                    viewModel.settleDetail()
                }
            }.show()
        }
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvSubmit)) {
            // address_id stays -1 until setLogisticAddress sees an address. Cloud delivery hides
            // the address row and self pick-up needs a warehouse instead of an address.
            if(viewModel.delivery_way == DeliveryType.TYPE_REPOSITORY_GET && warehouses == null){
                CwToastUtils.showShort("请选择自提地址")
                return@applySingleDebouncing
            }
            if(viewModel.address_id == -1&&viewModel.delivery_way!=DeliveryType.TYPE_CLOUD&&viewModel.delivery_way!=DeliveryType.TYPE_REPOSITORY_GET){
                CwToastUtils.showShort("请选择物流配送地址")
                return@applySingleDebouncing
            }
            if(viewModel.payment_way == PayWay.DEFAULT){
                CwToastUtils.showShort("请选择支付方式")
                return@applySingleDebouncing
            }
            // The flag is read again from the image state just before creating the order, so it
            // matches what the screen shows.
            viewModel.is_behalf = if (findViewById<ImageView>(R.id.ivReplaceSend).isSelected) 1 else 0
            viewModel.customer_po_no =findViewById<EditText>(R.id.etCustomIpoX).text.toString()
            viewModel.remark =findViewById<EditText>(R.id.etRemark).text.toString()
            viewModel.createOrder()
        }
        // The selected state of tvMyBalance holds the toggle. For example, a first tap turns false
        // into true, sets is_balance_deduct to 1 and triggers a new settlement.
        findViewById<RelativeLayout>(R.id.rlBalance).setOnClickListener {
            val nowSelected = !findViewById<TextView>(R.id.tvMyBalance).isSelected
            findViewById<TextView>(R.id.tvMyBalance).isSelected = nowSelected
            viewModel.is_balance_deduct = if(nowSelected) 1 else 0
            viewModel.settleDetail()
        }

        // Only the view model flag changes here; other charges are not re-settled.
        findViewById<LinearLayout>(R.id.llReplaceSend).setOnClickListener {
            findViewById<ImageView>(R.id.ivReplaceSend).isSelected =
                !findViewById<ImageView>(R.id.ivReplaceSend).isSelected
            viewModel.is_behalf = if (findViewById<ImageView>(R.id.ivReplaceSend).isSelected) 1 else 0
        }
    }

    override fun initViewModel() {
        viewModel.placeOrderLiveData.observe(this){
            placeOrderBean = it
            dataList.clear()
            dataList.addAll(it.goods_list)
            adapter.notifyDataSetChanged()
            findViewById<PriceTextView>(R.id.tvTotalMoney).text = it.goods_amount
            findViewById<PriceTextView>(R.id.tvFee).text = it.freight_amount
            // Counts the lines in the list, not the quantities. Two lines of three items each show
            // "共2件商品".
            findViewById<TextView>(R.id.tvTotalNumber).text = "共" + it.goods_list.size + "件商品"

            // The first returned address is used only while none is set, so one picked manually
            // survives re-settlements; on self pick-up the row keeps showing the chosen warehouse.
            if(addressBean == null && !it.addresses.isEmpty()){
                addressBean = it.addresses[0]
                setLogisticAddress()
                if(viewModel.delivery_way == DeliveryType.TYPE_REPOSITORY_GET) setSelfAddress()
            }
            // Three cases follow: no coupons, coupons with none picked (show the count), or a
            // picked coupon (show its name).
            if(it.my_coupons.isNullOrEmpty()){
                findViewById<TextView>(R.id.tvCouponMoney).text = "暂无可以使用的优惠券"
            }else{
                if(mCurrentCoupon==null){
                    findViewById<TextView>(R.id.tvCouponMoney).text =   "有${placeOrderBean!!.my_coupons.size}张可以使用的优惠券"
                }else{
                    findViewById<TextView>(R.id.tvCouponMoney).text =   "${mCurrentCoupon!!.name}"
                }
            }
            // The deductible balance is shown whether or not deduction is switched on.
            findViewById<TextView>(R.id.tvMyBalance).text = "可抵扣¥${placeOrderBean!!.used_balance_amount}元"

            findViewById<PriceTextView>(R.id.tvBottomGoodsMoney).text = it.goods_amount//商品金额
            findViewById<PriceTextView>(R.id.tvBottomDiKou).text = it.discount_amount//抵扣金额
            findViewById<PriceTextView>(R.id.tvBottomFee).text = it.freight_amount//运费金额
            findViewById<PriceTextView>(R.id.tvNeedPay).text = it.waiting_paid_amount//待支付金额

        }
        viewModel.createOrderSuccessLiveData.observe(this){
            // A non-empty ids array means the order came from cart lines, so the cart screen is
            // told to update.
            if(viewModel.ids.isNotEmpty()){
                //如果是从购物车进入 需要更新购物车
                EventBus.getDefault().post(MessageEvent(EventCode.ShopCar.DELETE_SUCCESS))
            }
            createOrderBean = it
            // When nothing is due, payment is skipped and the result screen opens with the true
            // flag, the same as after a paid order.
            if(it!!.waiting_paid_amount>0){
                goPay()
            }else{
                PlaceOrderResultActivity.launcher(this,viewModel.promotionType,true)
                finish()
            }
        }
        // Second step of online payment. The preview supplies order_no and the amount due; if that
        // amount is above zero, paySubmit runs, and success then arrives through
        // paySuccessLiveData or one of the PayManager callbacks below.
        viewModel.payPreViewLiveData.observe(this){
            viewModel.order_no = it.order_no
            if(it.waiting_paid_amount.toDouble()>0){
                viewModel.paySubmit()
            }else{
                PlaceOrderResultActivity.launcher(this,viewModel.promotionType,true)
                finish()
            }
        }
        viewModel.paySuccessLiveData.observe(this){
            PlaceOrderResultActivity.launcher(this,viewModel.promotionType,true)
            finish()
        }
    }

    /**
     * Routes by the payment way picked before submit. AGREED_PAYMENT opens the result screen
     * without the true flag, and any other way does nothing.
     */
    private fun goPay(){
        when(viewModel.payment_way){
            PayWay.ON_LINE->{
                //进入线上支付
                OnLinePaymentDialog(placeOrderBean!!.is_can_credit_payment==1){
                    onLinePay(it)
                }.show()
            }
            PayWay.OFF_LINE->{
                //线下支付
                OffLinePaymentDialog(){
                    offLinePay(it)
                }.show()
            }
            PayWay.AGREED_PAYMENT->{
                //直接跳转结果页面
                PlaceOrderResultActivity.launcher(this,viewModel.promotionType)
                finish()
            }
            else -> {}
        }
    }
    /**
     * Stores the chosen method, sets the payment way to ON_LINE and takes order_no from the
     * created order, so payPreview works on that order. payPreViewLiveData carries the flow on
     * from there.
     */
    private fun onLinePay(paymentMethodType: PaymentMethodType){
        this.paymentMethodType = paymentMethodType
        viewModel.paymentMethodType = paymentMethodType
        viewModel.payment_way = PayWay.ON_LINE
        viewModel.order_no = createOrderBean!!.order_no
        viewModel.payPreview()
    }

    /**
     * Both offline methods pass the order number, payment way and method to PayOffLineActivity and
     * close this screen. Any other method does nothing.
     */
    private fun offLinePay(paymentMethodType: PaymentMethodType){
        when(paymentMethodType){
            PaymentMethodType.TYPE_MONEY_ORDER->{
                //汇票
                PayOffLineActivity.launcher(this,createOrderBean!!.order_no,viewModel.payment_way,paymentMethodType)
                finish()
            }
            PaymentMethodType.TYPE_BANK_REMITTANCE->{
                //汇款
                PayOffLineActivity.launcher(this,createOrderBean!!.order_no,viewModel.payment_way,paymentMethodType)
                finish()
            }
            else -> {}
        }
    }
    /**
     * The row is cleared first, so with no address it stays empty. address_id changes only when an
     * address exists, which keeps it at -1 until one is seen.
     */
    private fun setLogisticAddress(){
        findViewById<TextView>(R.id.tvChoiceAddress).text = ""
        addressBean?.let {
            val addressStr = "${it.name} ${it.mobile}\n${it.province_text}${it.city_text}${it.district_text}${it.address}"
            findViewById<TextView>(R.id.tvChoiceAddress).text = addressStr
            viewModel.address_id = it.address_id
        }
    }

    /**
     * Only the displayed text changes; no view model field is written here.
     */
    private fun setSelfAddress(){
        findViewById<TextView>(R.id.tvChoiceAddress).text = ""
        warehouses?.let {
            findViewById<TextView>(R.id.tvChoiceAddress).text = "${it.name}\n${it.province_text}${it.city_text}${it.district_text}${it.address}"
        }
    }
    companion object{
        /**
         * The extra keys must match those read in initView. Every parameter except context and
         * settleTypes has a default, such as an empty cart_ids, -1 for ids and 0 for num.
         */
        fun launcher(context:Context,
                     cart_ids: IntArray = intArrayOf(),
                     settleTypes: SettleTypes,
                     goodsId:Int = -1,
                     promotionType: PromotionType = PromotionType.NORMAL,
                     item_id:Int = -1,
                     num:Int = 0,
                     acitivity_id:Int = -1,
                     team_type:Int = -1,
                     team_id:Int = -1,
                    sub_item_ids: String = ""
        ){
            context.startActivity(Intent(context,PlaceOrderActivity::class.java).apply {
                putExtra("id",cart_ids)
                putExtra("type",settleTypes)
                putExtra("goods_id",goodsId)
                putExtra("pro_type",promotionType)
                putExtra("item_id",item_id)
                putExtra("number",num)
                putExtra("activity_id",acitivity_id)
                putExtra("team_type",team_type)
                putExtra("team_id",team_id)
                putExtra("item_ids",sub_item_ids)
            })
        }
    }

    /**
     * Alipay success leads to the same result screen, with the true flag, as the other success
     * paths.
     */
    override fun onAliPaySuccess() {
        PlaceOrderResultActivity.launcher(this,viewModel.promotionType,true)
        finish()
    }

    /**
     * Failures and errors only show a toast and leave this screen open.
     */
    override fun onAliPayFailed(failMsg: String?){
        CwToastUtils.showShort("支付失败")
    }

    override fun onAliPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWechatPaySuccess(payParamEvent: PayParamEvent?) {
        PlaceOrderResultActivity.launcher(this,viewModel.promotionType,true)
        finish()
    }

    override fun onWechatPayFailed(failMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    override fun onWeChatPayError(errorCode: String, errorMsg: String) {
        CwToastUtils.showShort("支付失败")
    }

    /**
     * Calls PayManager.removeAllListener before destruction, pairing with the two set calls in
     * initView.
     */
    override fun onDestroy() {
        PayManager.removeAllListener()
        super.onDestroy()
    }
}
