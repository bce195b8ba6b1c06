/*
 * Shows one brand's logo, name, banners and recommended goods in a two-column grid, loaded from
 * the brand id in the intent. A goods card opens its product page when tapped. The adapter's own
 * callback instead stores the card index in currentPos and requests that item's specs. When the
 * specs arrive, a specification dialog is built from recommendData[currentPos], and it can add to
 * the cart or start an order. The all-goods link opens a search filtered by this brand.
 */
package com.cybemex.wei.activities.brand

import android.content.Context
import android.content.Intent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.adapter.RecommendAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BrandDetailBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.BrandViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_brand_detail.*

class BrandDetailActivity : BaseActivity<BrandViewModel>() {

    // Stays -1 when the intent has no id, and that value is still sent to getBrandDetailInfo and
    // to the search.
    private var brandId:Int = -1
    private var brandName:String = ""

    companion object{
        /**
         * These extra keys must match the ones read in initView.
         */
        fun launcher(context: Context,brandId:Int,brandName:String){
            context.startActivity(Intent(context,BrandDetailActivity::class.java).apply {
                putExtra("brand_id",brandId)
                putExtra("brand_name",brandName)
            })
        }
    }

    override fun initLayout() = R.layout.activity_brand_detail

    private val recommendData:MutableList<Goods> = ArrayList()

    private val recommendAdapter by lazy {
        // it is the card's index. It is kept so the specs observer knows which goods the reply
        // belongs to.
        RecommendAdapter(recommendData) {
            currentPos = it
            viewModel.getSpecsList(recommendData[it].goods_id)
        }
    }

    // The specs observer reads recommendData at this index, so it relies on the list not being
    // refilled between the request and the reply.
    private var currentPos = 0

    override fun initView() {
        addToolBar("品牌")
        val listExtra = intent.getStringExtra("brand_name")
        // A missing extra falls back to an empty name.
        brandName = listExtra?:""
        brandId = intent.getIntExtra("brand_id",-1)

        recyclerViewRecommend.layoutManager = GridLayoutManager(this,2)
        recyclerViewRecommend.adapter = recommendAdapter

        recyclerViewRecommend.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawLastLowAfter(true)
        })
        // This whole-item tap differs from the adapter's constructor callback, which fetches specs
        // instead.
        recommendAdapter.setOnItemClickListener { _, _, position ->
            ProductDetailActivity.launcher(
                this ,
                recommendData[position].goods_id
            )
        }
        // The detail arrives through brandDetailLiveData.
        viewModel.getBrandDetailInfo(brandId)
    }


    override fun initViewModel() {
        viewModel.brandDetailLiveData.observe(this){
            GlideTools.setGoodsImage(it.brand_detail.logo,ivBrandLogo)
            tvBrandName.text = it.brand_detail.name
            bannerView.setImageList(it.banners)
            // The banner is hidden when the banner list is null or empty.
            bannerView.isVisible = !it.banners.isNullOrEmpty()
            // The adapter holds this list, so it is refilled in place and then notified.
            recommendData.clear()
            recommendData.addAll(it.recommend_goods)
            recommendAdapter.notifyDataSetChanged()
            brandDetailBean = it
        }

        viewModel.specsLiveData.observe(this) {
            // Every specs emission opens a new dialog for the goods at currentPos.
            SpecificationsDialog(
                isNormalBuy = false,
                isCaiGou = false,
                imageUrl = recommendData[currentPos].thumbnail,
                title = recommendData[currentPos].title,
                specs = it,
                caiGouCallBack = { specId, number -> }, // 选择规格变化回调
                callBackAddShopCar = { specId, number -> viewModel.addShopCar(specId, number) },//加入购物车
                callBackBuyNow = { specId, number ->
                    PlaceOrderActivity.launcher(
                        this, //上下文
                        intArrayOf(),//商品的cid
                        SettleTypes.SINGLE,//普通订单
                        recommendData[currentPos].goods_id,//商品id
                        PromotionType.NORMAL,//普通商品
                        specId,//商品规格
                        number.toInt(),//购买数量
                    )
                }
            ).show()
        }
    }

    private var brandDetailBean: BrandDetailBean? = null

    override fun initClickListener() {
        tvAllGoods.setOnClickListener {
            // The search is filtered by brandId, which is -1 when no id came with the intent.
            SearchActivity.launcher(
                this,
                1,
                brandId = brandId
            )
        }
    }

}
