/*
 * Bottom-anchored dialog for choosing a goods specification and a quantity, then passing the
 * matched item id and count to one of three callbacks: add to cart, buy now or add to purchase
 * list. The constructor builds and wires the view at once, so the dialog is complete before it is
 * shown. The selected item keys of all spec groups are joined with '-' and matched against
 * spec_prices keys. The match is cached in specPrices, which feeds the price, stock, minimum-order
 * and limit checks. The adapter's selection callback reruns updateUi to refresh that cache.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.SpecAdapter
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.bean.SpecPrices
import com.cybemex.wei.customview.CalculateView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
    isNormalBuy: true,//是否是普通购买方式
    isCaiGou: false,//是否是采购方式
    imageUrl: String, 主图
    title: String,
    specs: Specs,
    isShowAddCart: Boolean = true,
    caiGouCallBack: (Int, String) -> Unit = { _, _ -> },
    callBackAddShopCar: (Int, String) -> Unit,
    callBackBuyNow: (Int, String) -> Unit
 **/
class SpecificationsDialog : Dialog {
    /**
     * Set by updateUi. It is null when the current selection matches no spec_prices entry, and the
     * getters below then give stock 0, minimum 1 and no limit.
     */
    var specPrices: SpecPrices? = null
    private val mSpecs: Specs

    private val isCaiGou: Boolean

    private val callBackAddShopCar: ((itemId: Int, num: String) -> Unit)
    private val callBackBuyNow: ((itemId: Int, num: String) -> Unit)
    private val caiGouCallBack: ((itemId: Int, num: String) -> Unit)
    private val isShowAddCart: Boolean
    private var isNormalBuy: Boolean
    private val imageUrl: String
    private val title: String

    constructor(
        isNormalBuy: Boolean = true,//是否是普通购买方式
        isCaiGou: Boolean = false,//是否是采购方式
        imageUrl: String,
        title: String,
        specs: Specs,
        isShowAddCart: Boolean = true,
        caiGouCallBack: (itemId: Int, num: String) -> Unit = { _, _ -> },
        callBackAddShopCar: (itemId: Int, num: String) -> Unit,
        callBackBuyNow: (itemId: Int, num: String) -> Unit
    ) : super(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {
        // Content is set inside the constructor so initView can find views right away. The window
        // is pinned to the bottom, full width, with a transparent background.
        setContentView(R.layout.dialog_spe_choice)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        this.isNormalBuy = isNormalBuy
        this.isCaiGou = isCaiGou
        this.isShowAddCart = isShowAddCart
        this.imageUrl = imageUrl
        this.title = title
        this.mSpecs = specs
        this.callBackAddShopCar = callBackAddShopCar
        this.callBackBuyNow = callBackBuyNow
        this.caiGouCallBack = caiGouCallBack
        initView()
    }

    fun initView() {
        GlideTools.setGoodsImage(imageUrl, findViewById(R.id.ivPic))
        findViewById<TextView>(R.id.tvPdName).text = title
        // Marks the first item of every spec group as selected, so getSelectKeys yields a full key
        // before the user taps anything.
        mSpecs.goods_specs.forEach { goodsSpecs ->
            goodsSpecs.items.forEach {
                it.isSelected = goodsSpecs.items.indexOf(it) == 0
            }
        }

        if (isNormalBuy) {
            findViewById<RelativeLayout>(R.id.rlAddCart).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlAddCart).visibility = View.GONE
        }

        // isCaiGou overrides the isNormalBuy visibility above: cart and buy-now are hidden and
        // only the purchase-list button shows. Otherwise isShowAddCart alone decides the cart
        // button.
        if(isCaiGou){
            //不显示加入购物车和立即购买  只显示加入采购单
            findViewById<RelativeLayout>(R.id.rlAddCart).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlBuyNow).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlAddCaiGou).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.rlAddCart).visibility = if (isShowAddCart) View.VISIBLE else View.GONE
        }

        // toMutableList copies only the list, so the group objects and their items' isSelected
        // flags are the same ones getSelectKeys reads. The lambda re-resolves the spec through
        // updateUi.
        val specAdapter = SpecAdapter(mSpecs.goods_specs.toMutableList()) {
            updateUi()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(15f))
            dividerColor(context.getColor(R.color.transparent))
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = specAdapter


        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvAddShopCar).setOnClickListener {//加入购物车


            // An unmatched selection gives storage 0, so it is always reported as out of stock.
            // Example: storage 10 with quantity 12 fails, and storage 10 with quantity 10 passes.
            if ((storageNumb != 0 && storageNumb >= findViewById<CalculateView>(R.id.calculateView).value)
            ) {

                // The minimum order applies in both buy modes here, while the multiple check below
                // applies only when isNormalBuy is true.
                if (findViewById<CalculateView>(R.id.calculateView).value < startNumb) {
                    CwToastUtils.showShort("最小起订量为：" + startNumb)
                    return@setOnClickListener
                }

                if (isNormalBuy && !judgeNumberIsCorrect(findViewById<CalculateView>(R.id.calculateView).value)) {
                    CwToastUtils.showShort("数量必须是起订量的正数倍")
                    return@setOnClickListener
                }

                if (AccountHelpUtils.isLogin()) {
                    callBackAddShopCar(
                        specPrices?.item_id ?: -1,
                        findViewById<CalculateView>(R.id.calculateView).value.toString()
                    )
                    dismiss()
                } else {
                    AccountHelpUtils.goLoginAndNeedBack()
                    dismiss()
                }
            } else {
                CwToastUtils.showShort("库存不足")
            }
        }

        findViewById<TextView>(R.id.tvBuyNow).setOnClickListener {//立即购买
            if ((storageNumb != 0 && storageNumb >= findViewById<CalculateView>(R.id.calculateView).value)
            ) {
                // Normal buying checks the minimum and its multiples. Other buying skips both and
                // checks limitNumb instead. Example: limit 5 with quantity 6 shows the limit
                // toast, and limit 0 never blocks.
                if (isNormalBuy && findViewById<CalculateView>(R.id.calculateView).value < startNumb) {
                    CwToastUtils.showShort("最小起订量为：" + startNumb)
                } else if (!isNormalBuy && judeIsLimit(limitNumb, findViewById<CalculateView>(R.id.calculateView).value)) {//超出限购量
                    CwToastUtils.showShort("限购数量：" + limitNumb)
                } else {//判断是否符合起订量的倍数
                    if(isNormalBuy && !judgeNumberIsCorrect(findViewById<CalculateView>(R.id.calculateView).value)){
                        CwToastUtils.showShort("数量必须是起订量的正数倍")
                        return@setOnClickListener
                    }
                    if (AccountHelpUtils.isLogin()) {
                        callBackBuyNow(
                            specPrices?.item_id ?: -1,
                            findViewById<CalculateView>(R.id.calculateView).value.toString()
                        )
                        dismiss()
                    } else {
                        AccountHelpUtils.goLoginAndNeedBack()
                        dismiss()
                    }
                }
            } else {
                CwToastUtils.showShort("库存不足")
            }
        }

        findViewById<TextView>(R.id.tvAddCaiGouList).setOnClickListener {//加入采购单
            //1 库存判断
            //2 起订量判断
            //3 是否是正数倍
            if ((storageNumb != 0 && storageNumb >= findViewById<CalculateView>(R.id.calculateView).value)
            ) {
                // The purchase-list path checks stock, then the minimum, then the multiple,
                // whatever the value of isNormalBuy.
                if (findViewById<CalculateView>(R.id.calculateView).value < startNumb) {
                    CwToastUtils.showShort("最小起订量为：" + startNumb)
                } else {//判断是否符合起订量的倍数
                    if(!judgeNumberIsCorrect(findViewById<CalculateView>(R.id.calculateView).value)){
                        CwToastUtils.showShort("数量必须是起订量的正数倍")
                        return@setOnClickListener
                    }
                    if (AccountHelpUtils.isLogin()) {
                        caiGouCallBack(
                            specPrices?.item_id ?: -1,
                            findViewById<CalculateView>(R.id.calculateView).value.toString()
                        )
                        dismiss()
                    } else {
                        AccountHelpUtils.goLoginAndNeedBack()
                        dismiss()
                    }
                }
            } else {
                CwToastUtils.showShort("库存不足")
            }
        }
        // Fills in price, stock and minimum for the default first-item selection before any user
        // input.
        updateUi()
    }

    /**
     * 获取库存数
     */
    private val storageNumb: Int
        get() = specPrices?.storage ?: 0

    /**
     * 获取起订量
     */
    private val startNumb: Int
        get() = specPrices?.start_order_num ?: 1

    /**
     * judeIsLimit reads 0 as unlimited, and 0 is also what this returns when no spec is matched.
     */
    private val limitNumb: Int
        get() = specPrices?.limit_num ?: 0

    /**
     * 判断是否是起订量倍数
     */
    private fun judgeNumberIsCorrect(currentNum: Int): Boolean {
        // A zero minimum accepts any count and also avoids a modulo by zero. Example: minimum 6
        // accepts 12 and rejects 8.
        if (startNumb == 0 || currentNum % startNumb == 0) return true
        return false
    }

    /**
     * When nothing matches, the price and minimum labels keep their previous text and only the
     * stock label is reset to 0.
     */
    private fun updateUi() {
        val selectSpec = getSelectSpec()
        specPrices = selectSpec
        selectSpec?.let {
            findViewById<PriceTextView>(R.id.tvPrice).text = it.price
            findViewById<TextView>(R.id.tvStorage).text = it.storage.toString()
            if (isNormalBuy) {//普通购买方式
                findViewById<TextView>(R.id.tvStartOrder).text = "起订数量：" + it.start_order_num
            } else {//限时购买方式
                findViewById<TextView>(R.id.tvStartOrder).text = "起订数量：无限制"
            }
            specPrices = it
        }
        if (specPrices == null) {
            findViewById<TextView>(R.id.tvStorage).text = "0"
        }
    }

    /**
     * Walks the groups in order and joins the selected item keys with '-'. Example: key 3 selected
     * in the first group and 7 in the second gives "3-7". Several selected items in one group are
     * all appended, and no selection gives an empty string.
     */
    private fun getSelectKeys(): String {
        var mKey = ""
        mSpecs.goods_specs.forEach {
            it.items.forEach {
                if (it.isSelected) {
                    if (mKey == "") {
                        mKey = it.item_key.toString()
                    } else {
                        mKey += "-${it.item_key}"
                    }
                }
            }
        }
        return mKey
    }

    /**
     * Returns the first spec_prices entry whose key equals the joined key exactly, so that entry's
     * key must list items in the same group order. Returns null on no match or an empty list.
     */
    private fun getSelectSpec(): SpecPrices? {
        val mKey = getSelectKeys()
        LogUtils.i("mKey:$mKey")
        val num = mSpecs.spec_prices.size
        if (num > 0) {
            for (i in 0 until num) {
                if (mKey == mSpecs.spec_prices.get(i).key) {
                    LogUtils.i("has this key")
                    return mSpecs.spec_prices.get(i)
                }
            }
        }
        LogUtils.i("not have this key")
        return null
    }

    /**
     * @param limitNum 限购数量
     * @param currentNum 当前输入量
     */
    private fun judeIsLimit(limitNum: Int, currentNum: Int): Boolean {
        // Only a strictly larger count exceeds the limit, so a quantity equal to limitNum passes.
        if (limitNum == 0) { //无限制
            return false
        }

        if (currentNum > limitNum) {//超出限制
            return true
        }

        return false
    }

}
