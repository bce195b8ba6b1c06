/*
 * Shows the result of a just-submitted order, with a grid of recommended goods below it. Launch
 * extras set the status text and decide which order list the go-to-orders button opens. Tapping a
 * recommendation card opens its product detail. The adapter's own callback fetches that item's
 * specs, and the answer opens a SpecificationsDialog for adding to the cart or going straight to
 * single-item checkout. currentClickPos ties the specs request to the dialog its answer opens.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.RecommendAdapter
import com.cybemex.wei.adapter.TYPE_YOUR_LIKE
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.viewmodels.PlaceOrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_place_order_result.*

/**
 * 下单成功结果页面
 */
class PlaceOrderResultActivity : BaseActivity<PlaceOrderViewModel>() {
    private var mPromotionType = PromotionType.NORMAL
    // The field starts as true, but initView reads the flag extra with false as the fallback, so
    // an intent without it counts as an unpaid order.
    private var mOrderIsPaidSuccess = true
    private var isPayLater = false
    override fun initView() {
        isPayLater = intent.getBooleanExtra("is_show_late_pay",isPayLater)
        mPromotionType = intent.getSerializableExtra("enum_type") as PromotionType
        mOrderIsPaidSuccess = intent.getBooleanExtra("flag",false)
        addToolBar(getString(R.string.submit_success))
        tvTitleRecommend.text = getString(R.string.think_your_like)
        recyclerViewRecommend.layoutManager = GridLayoutManager(this,2)
        recyclerViewRecommend.adapter = recommendAdapter
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(this,dataList[position].goods_id)
            finish()
        }

        recyclerViewRecommend.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawLastLowAfter(true)
        })
        if (!mOrderIsPaidSuccess){
            ivPayIconStatus.setImageResource(R.mipmap.pay_failed)
            tvPayStatusText.text = "支付失败"
            tvTips.text = "支付未完成，请到订单中心完成支付"
        }
        // This runs after the failure texts, so with isPaySuccess false and isPayLater true the
        // screen shows the failure icon and title with the pay-later tip.
        if (isPayLater){
            tvTips.text = "订单提交成功，请尽快支付！"
        }
        viewModel.getRecommendList(page)
    }

    // Declared below initView but set at construction, so it is already 1 when initView requests
    // the first page.
    private var page = 1
    override fun initViewModel() {
        viewModel.goodsBeanLiveData.observe(this){
            // Page 1 replaces the list; any later page is appended.
            if (page == 1){
                dataList.clear()
            }
            dataList.addAll(it)
            recommendAdapter.notifyDataSetChanged()
        }
        viewModel.specsLiveData.observe(this){
            // Reads dataList at currentClickPos, the item whose specs were requested; the preview
            // step checks out that goods id as a single NORMAL purchase, with goodsNum converted
            // to Int.
            SpecificationsDialog(
                false,
                false,
                imageUrl = dataList[currentClickPos].thumbnail,
                title = dataList[currentClickPos].title,
                specs = it,
                callBackAddShopCar = { list, goodsNum -> viewModel.addShopCar(list, goodsNum) }
            ) previewStep@ { list, goodsNum ->
                PlaceOrderActivity.launcher(this, intArrayOf(),SettleTypes.SINGLE,
                    dataList[currentClickPos].goods_id,PromotionType.NORMAL,list,goodsNum.toInt())
            }.show()
        }
    }
    private var currentClickPos = 0
    private val recommendAdapter:RecommendAdapter by lazy {
        RecommendAdapter(dataList,TYPE_YOUR_LIKE){
            // Must be set before getSpecsList, because the specs observer looks the item up by
            // this index.
            currentClickPos = it
            viewModel.getSpecsList(dataList[it].goods_id)
        }
    }
    // The lazy adapter is first built in initView, after construction, so this list already exists
    // then even though it is declared later.
    private val dataList = mutableListOf<Goods>()

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(tvGoHome) { MainActivity.launcher(this, BottomItemType.TYPE_HOME);finish() }
        // NORMAL opens the all-orders tab, GROUP_BUYING its own list, and every other promotion
        // type the seckill list for that type; unlike the home button, this does not finish the
        // screen.
        ClickUtils.applySingleDebouncing(tvGoOrder) { when(mPromotionType){
            PromotionType.NORMAL -> OrdersActivity.launcher(this,OrderType.TYPE_ALL)
            PromotionType.GROUP_BUYING -> GroupBuyingOrdersActivity.launcher(this)
            else -> SecondKillOrdersActivity.launcher(this,mPromotionType)
        } }
    }

    override fun initLayout(): Int = R.layout.activity_place_order_result


    companion object{
        /**
         * The defaults describe a paid NORMAL order shown without the pay-later tip.
         */
        fun launcher(context: Context,
                     promotionType: PromotionType = PromotionType.NORMAL,
                     isPaySuccess:Boolean = true,
                     isPayLater:Boolean = false){
            val intent = Intent(context, PlaceOrderResultActivity::class.java)
            intent.putExtra("enum_type",promotionType)
            intent.putExtra("flag",isPaySuccess)
            intent.putExtra("is_show_late_pay",isPayLater)
            context.startActivity(intent)
        }
    }
}
