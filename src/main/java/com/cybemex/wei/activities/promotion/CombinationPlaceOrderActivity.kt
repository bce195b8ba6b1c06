/*
 * Displays a combination promotion: one main product plus optional sub-products that the user can
 * tick, with the combined price and total saving recomputed on every change. The product arrives
 * as a JSON string in the launch intent and is parsed once in initView. The adapter and the
 * select-all row both mutate the items' isChecked flags and then call changeMainUi. Buy now passes
 * the ticked item ids on to PlaceOrderActivity.
 */
package com.cybemex.wei.activities.promotion

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.adapter.CombinationGoodsAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.ProductDetailBean
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.utils.GlideTools
import com.google.gson.reflect.TypeToken
import com.telmeno.base.views.decoration.CustomItemDecoration

import kotlinx.android.synthetic.main.activity_combination_place_order.*

import layout.CombinationPlaceOrderViewModel

class CombinationPlaceOrderActivity : BaseActivity<CombinationPlaceOrderViewModel>() {
    /**
     * Backing list shared with the adapter. Any change to it must be followed by
     * notifyDataSetChanged.
     */
    private val dataList = mutableListOf<Goods>()

    private val adapter by lazy {
        // The adapter calls back after a row changes, so the totals stay in sync with the ticks.
        CombinationGoodsAdapter(dataList) {

            changeMainUi()
        }
    }
    /**
     * Assigned in initView before changeMainUi can run, because changeMainUi and the buy button
     * dereference it.
     */
    private lateinit var productInfo: ProductDetailBean
    override fun initView() {
        addToolBar("组合商品")
        val jsonStr = intent.getStringExtra("json") ?: ""
        this.productInfo = GsonUtils.fromJson(jsonStr
            , object : TypeToken<ProductDetailBean>() {}.type)
        GlideTools.setGoodsImage(productInfo.goods.thumbnail, ivMain)
        tvMainTitle.text = productInfo.goods.title
        tvPromotionPrice.text = productInfo.goods.prom_price
        tvMartPrice.text = "¥" + productInfo.goods.price
        ivSelect.isSelected = false
        recyclerViewChild.layoutManager = LinearLayoutManager(this)
        recyclerViewChild.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(getColor(R.color.white))
        })
        recyclerViewChild.adapter = adapter
        // addAll copies the element references, so toggling isChecked through dataList also
        // changes productInfo.activity_sub_goods, which getSubItemIds reads.
        dataList.apply {
            clear()
            addAll(productInfo.activity_sub_goods)
        }
        adapter.notifyDataSetChanged()
        changeMainUi()
    }

    /**
     * Totals always include the main product and add only ticked sub-products. Example: main
     * prom_price "100", prom_amount "10", one ticked sub at "50"/"5" gives price 150, saving 15,
     * count 1. toBigDecimal throws on non-numeric strings. An empty sub list counts as all ticked.
     */
    fun changeMainUi() {
        var isAllChecked = true
        var minusAmount = productInfo.goods.prom_amount.toBigDecimal()
        var price = productInfo.goods.prom_price.toBigDecimal()
        var count = 0
        dataList.forEach {
            if (!it.isChecked) {
                isAllChecked = false
            } else {
                count++
                minusAmount += it.prom_amount.toBigDecimal()
                price += it.prom_price.toBigDecimal()
            }
        }
        ivSelect.isSelected = isAllChecked
        tvFianlResult.text = "共节省：¥${minusAmount.toPlainString()}"
        tvSelectCount.text = "$count 件"
        tvCombinPrice.text = price.toPlainString()
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {
        llSelectAll.setOnClickListener {
            // The new state for every item is the inverse of the current select-all icon, not of
            // each item's own state.
            val isChecked=ivSelect.isSelected
            ivSelect.isSelected = !isChecked
            dataList.forEach {
                it.isChecked = !isChecked
            }
            adapter.notifyDataSetChanged()
            changeMainUi()
        }
        tvBuyNow.setOnClickListener {
            PlaceOrderActivity.launcher(
                this,
                settleTypes = SettleTypes.SINGLE,
                goodsId = productInfo.goods.goods_id,
                promotionType = PromotionType.COMBINATION,
                num = calculateView.value,
                acitivity_id = productInfo.goods.activity_id,
                sub_item_ids=getSubItemIds()
            )
        }
    }

    /**
     * Returns a JSON array of the ticked sub-products' item_id values, e.g. ticks on items 3 and 7
     * give "[3,7]", and "[]" if none are ticked.
     */
    private fun getSubItemIds(): String {
        val list= mutableListOf<Int>()
        productInfo.activity_sub_goods.forEach {
            if (it.isChecked){
                list.add(it.item_id)
            }
        }
        return GsonUtils.toJson(list)
    }
    override fun initLayout() = R.layout.activity_combination_place_order

    companion object {
        fun launcher(
            context: Context,
            json: String
        ) {
            val intent = Intent(context, CombinationPlaceOrderActivity::class.java)
            intent.putExtra("json", json)
            context.startActivity(intent)
        }
    }
}
