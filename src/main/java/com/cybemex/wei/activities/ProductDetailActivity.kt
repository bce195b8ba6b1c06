/*
 * Shows one product's detail page and sends the user on to order, cart, purchase-list or group-buy
 * flows. preData copies the intent extras into the view model and asks for either plain or
 * promotion product info. The productInfoLiveData observer then fills every section and chooses
 * the promotion or the normal bottom bar. The buy buttons set isCaiGou, isGroupBuySingleBuy and
 * teams before a SpecificationsDialog opens, either directly or through specsLiveData, and buyNow
 * reads those three flags to choose the order parameters. EventBus login, logout and question
 * events reload the data with the same branch as preData.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.agreement.ModelAgreementWebActivity
import com.cybemex.wei.activities.brand.BrandDetailActivity
import com.cybemex.wei.activities.mine.CustomServiceActivity
import com.cybemex.wei.activities.orders.GoodsEvaluatesActivity
import com.cybemex.wei.activities.orders.GoodsQuestionActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.activities.promotion.CombinationPlaceOrderActivity
import com.cybemex.wei.adapter.AttrAdapter
import com.cybemex.wei.adapter.DetailCollageAdapter
import com.cybemex.wei.adapter.MaterialAdapter
import com.cybemex.wei.adapter.QuestionAdapter
import com.cybemex.wei.adapter.RelatedRecommendAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Children
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.GoodsAttrs
import com.cybemex.wei.bean.GoodsMaterials
import com.cybemex.wei.bean.ProductDetailBean
import com.cybemex.wei.bean.Question
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.bean.Teams
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.customview.PromotionCounterView
import com.cybemex.wei.dialog.CollageDialog
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.WebViewUtils
import com.cybemex.wei.viewmodels.ADD_COLLECT
import com.cybemex.wei.viewmodels.ProductDetailViewModel
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : BaseActivity<ProductDetailViewModel>() {

    // Set only by promotionGoodSet, so it stays null while the page shows a normal product.
    private var mProductDetailBean: ProductDetailBean? = null

    // True after tvSingleBuy and false after tvGroupBuy; no other path changes it, so it keeps its
    // last value. When true, buyNow opens the dialog as a normal buy and getPromotionType reports
    // NORMAL.
    private var isGroupBuySingleBuy = false

    // Passed to SpecificationsDialog as its purchase-list mode. The add-to-purchase flow sets it
    // true only after getMineInfoAndJudge succeeds; the buy and cart paths that open the dialog
    // reset it to false first.
    var isCaiGou = false

    // The group a member joins through joinGroupTeams, or null when the user buys alone or starts
    // a new group; buyNow derives team_type and team_id from it.
    private var teams: Teams? = null

    // Replaced from the "type" extra in preData. The product-info observer and every buy handler
    // branch on it, so it must be set before any data arrives.
    private var promotionType = PromotionType.NORMAL

    // Each adapter holds the same list instance it renders, so the observers refresh a section by
    // clear, addAll and notifyDataSetChanged rather than by replacing the list.
    private val questionList by lazy { mutableListOf<Question>() }
    private val relatedData by lazy { mutableListOf<Goods>() }
    private val questionAdapter by lazy { QuestionAdapter(questionList) }
    private val relatedRecommendAdapter by lazy { RelatedRecommendAdapter(relatedData) }

    private val collageList by lazy { mutableListOf<Teams>() }
    // Tapping a team row calls joinGroupTeams, which records that team and opens the spec dialog
    // as a group member.
    private val collageAdapter by lazy { DetailCollageAdapter(collageList, ::joinGroupTeams) }

    private val materialList by lazy { mutableListOf<GoodsMaterials>() }
    // Material rows are routed by file type in handleMaterialClick.
    private val materialAdapter by lazy { MaterialAdapter(materialList, ::handleMaterialClick) }

    private val attrList by lazy { mutableListOf<GoodsAttrs>() }
    private val attrAdapter by lazy { AttrAdapter(attrList) }

    companion object {
        /**
         * Writes the extras that preData reads back under the same keys. activeId defaults to -1,
         * the same value preData falls back to when the extra is missing.
         */
        fun launcher(
            context: Context, goodsId: Int, promotionType: PromotionType = PromotionType.NORMAL, activeId: Int = -1
        ) {
            context.startActivity(Intent(context, ProductDetailActivity::class.java).apply {
                putExtra("id", goodsId)
                putExtra("type", promotionType)
                putExtra("active_id", activeId)
            })
        }
    }

    override fun initLayout() = R.layout.activity_product_detail

    // Sets up tabs, the web view and the five lists before preData, so adapters exist by the time
    // the first product info is delivered.
    override fun initView() {
        findViewById<FrameLayout>(R.id.flBackProductDetail).setOnClickListener { finish() }

        initTabLayout()
        initWebView()

        // For question rows, the white 10dp divider is also drawn before the first row and after
        // the last row.
        recyclerViewCustomAsk.layoutManager = LinearLayoutManager(this)
        recyclerViewCustomAsk.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.white))
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        recyclerViewCustomAsk.adapter = questionAdapter

        recyclerViewRecommend.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerViewRecommend.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.white))
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawFirstColBefore(true)
            isDrawLastColAfter(true)
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        recyclerViewRecommend.adapter = relatedRecommendAdapter
        // Opens another product as a normal item with no active id; when the instance is reused,
        // onNewIntent runs preData again with the new extras.
        relatedRecommendAdapter.setOnItemClickListener { _, _, position ->
            launcher(this@ProductDetailActivity, relatedData[position].goods_id)
        }

        recyclerViewCollage.layoutManager = LinearLayoutManager(this)
        recyclerViewCollage.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(0.5f))
            dividerColor(getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
        })
        recyclerViewCollage.adapter = collageAdapter


        attrRecyclerView.layoutManager = LinearLayoutManager(this)
        attrRecyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(0)
        })
        attrRecyclerView.adapter = attrAdapter

        recyclerViewMaterial.layoutManager = LinearLayoutManager(this)
        recyclerViewMaterial.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.transparent))
            dividerHeight(0)
        })
        recyclerViewMaterial.adapter = materialAdapter

        // Must run last: it starts the load whose result drives the productInfoLiveData observer.
        preData(intent)
    }

    // Reloads for the new intent's extras so a reused instance shows the new product instead of
    // the old one.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        preData(intent!!)
    }

    // Selects the first tab while adding it, before the listener is attached, so this initial
    // selection never triggers a scroll.
    private fun initTabLayout() {
        val size = viewModel.titles.size
        if (size > 0) {
            for (index in 0 until size) {
                tabLayout.newTab().let {
                    it.text = viewModel.titles[index]
                    tabLayout.addTab(it, index == 0)
                }
            }
        }
        // Only a fresh selection scrolls; tapping the tab that is already selected does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                scrollerToDestination(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }

    private fun initWebView() {
        WebViewUtils.initWebViewSettings(webViewImageTextDetail)
    }


    // Tab 0 scrolls to the top, tab 1 to the web view's top edge, tab 2 to 5px below its bottom
    // edge; any other position leaves the scroll as it is.
    private fun scrollerToDestination(position: Int) {
        when (position) {
            0 -> nestedScrollView.scrollY = 0 //滑到顶部即可
            1 -> {
                //滑到宝贝详情
                nestedScrollView.scrollY = webViewImageTextDetail.top
            }

            2 -> {
                //滑到图文详情之后
                nestedScrollView.scrollY = webViewImageTextDetail.bottom + 5
            }
        }

    }

    // specsLiveData is delivered after getSpecsList, which the normal buy, cart and purchase-list
    // buttons call. The dialog therefore opens asynchronously, using whatever flags the button set
    // just before.
    override fun initViewModel() {
        viewModel.specsLiveData.observe(this) {
            buyNow(it)
        }

        viewModel.collectActionLiveData.observe(this) {
            // Only ADD_COLLECT means collected. Null or any other value clears the icon.
            if (it == null || it != ADD_COLLECT) {
                ivCollect.isSelected = false
            } else {
                ivCollect.isSelected = true
            }
        }

        // Runs for both plain and promotion loads and on every reload after login, logout or a new
        // question. Each list is therefore cleared before refilling, so rows are not duplicated.
        viewModel.productInfoLiveData.observe(this) {

            // The banner is only updated when images is an ArrayList; otherwise it keeps its
            // previous pictures.
            it.goods.images?.let { pics ->
                if (pics is ArrayList<*>) {
                    bannerView.setImageList(CommonUtils.stringConvertToBannerBean(pics as MutableList<String>), 0)
                }
            }

            tvGoodsName.text = it.goods.title
            tvIntro.text = it.goods.remark

            // price_type 3 fills both the agreement-price line and dlTextPrice. Any value other
            // than 1, 2 or 3 leaves tvPdPrice showing its previous text.
            when (it.goods.price_type) {

                1 -> tvPdPrice.text = "${'¥'}${it.goods.price}"

                2 -> tvPdPrice.text = "${'¥'}${it.goods.price}"

                3 -> {
                    tvPdPrice.text = "协议价：${'¥'}${it.goods.agreement_price}"
                    dlTextPrice.text = "${'¥'}${it.goods.price}"
                }
            }

            tvTotalSale.text = "已售${it.goods.total_sales_counts}${it.goods.unit}"
            ivCollect.isSelected = it.goods.isCollect
            tvGoodsEvaluate.text = "商品评价（${it.goods.comment_counts}）"
            questionList.clear()
            questionList.addAll(it.questions)
            questionAdapter.notifyDataSetChanged()

            tvExpandQuestion.text = "查看全部${it.goods.question_counts}条问题"

            // Joins the values with "、", for example entries valued A, B, C give "A、B、C". A null
            // or empty collection leaves the text empty.
            var payMethod: String? = ""
            it.payment_ways?.let {
                for (pair in it) {
                    if (payMethod.isNullOrEmpty()) {
                        payMethod = pair.value
                    } else {
                        payMethod += "、${pair.value}"
                    }
                }
            }

            var logisticsMethod: String? = ""
            it.delivery_ways?.let {
                for (pair in it) {
                    if (logisticsMethod.isNullOrEmpty()) {
                        logisticsMethod = pair.value
                    } else {
                        logisticsMethod += "、${pair.value}"
                    }
                }
            }
            tvPayMethod.text = payMethod
            tvLogisticsMethod.text = logisticsMethod

            // Recommendation taps index into relatedData, so it must hold the same items the
            // adapter shows.
            relatedData.clear()
            relatedData.addAll(it.recommend_goods)
            relatedRecommendAdapter.notifyDataSetChanged()

            // A null base URL loads the converted HTML as inline data.
            webViewImageTextDetail.loadDataWithBaseURL(null, WebViewUtils.covertHtml(it.goods.content), "text/html", "utf-8", null)

            // Depends on promotionType already being set by preData when this data arrives.
            if (promotionType != PromotionType.NORMAL) {
                promotionGoodSet(it)
            } else {
                normalGoodsSet()
            }

            attrList.clear()
            attrList.addAll(it.goods_attrs)
            attrAdapter.notifyDataSetChanged()

            materialList.clear()
            materialList.addAll(it.goods_materials)
            materialAdapter.notifyDataSetChanged()

            // INVISIBLE rather than GONE keeps the price's space in the layout for logged-out
            // users.
            if (AccountHelpUtils.isLogin()) {
                tvPdPrice.visibility = View.VISIBLE
            } else {
                tvPdPrice.visibility = View.INVISIBLE
            }

        }
    }

    // First sets the three promotion price views visible or invisible by login state. It then
    // shows the promotion block, hides the cart and purchase-list entry points, and fills the
    // parts that differ for each promotion type.
    private fun promotionGoodSet(productDetailBean: ProductDetailBean) {
        if (AccountHelpUtils.isLogin()) {
            findViewById<TextView>(R.id.tvPromotionFlag).visibility = View.VISIBLE
            findViewById<PriceTextView>(R.id.tvPromotionPrice).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvPromotionFlag).visibility = View.INVISIBLE
            findViewById<PriceTextView>(R.id.tvPromotionPrice).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.INVISIBLE
        }

        // Keeps the latest promotion data; it is replaced on every reload.
        mProductDetailBean = productDetailBean

        val tvPromotionFlag = findViewById<TextView>(R.id.tvPromotionFlag)
        tvPromotionFlag.visibility = View.VISIBLE

        val ivPromotionStatusLogo = findViewById<ImageView>(R.id.ivPromotionStatusLogo)
        ivPromotionStatusLogo.visibility = View.VISIBLE
        CommonUtils.setActivityGoodsStateIcon(productDetailBean.goods.status, ivPromotionStatusLogo)

        // Promotion goods cannot be added to the cart or the purchase list from this page.
        findViewById<ImageView>(R.id.ivAddPurchase).visibility = View.GONE
        findViewById<TextView>(R.id.tvAddShopCar).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlPromotion).visibility = View.VISIBLE
        findViewById<PriceTextView>(R.id.tvPromotionPrice).text = productDetailBean.goods.prom_price

        when (promotionType) {

            PromotionType.SECOND_KILL -> {
                findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPromotionReducePrice).text = "优惠${productDetailBean.goods.prom_amount}元"
                findViewById<LinearLayout>(R.id.llMiaoSha).visibility = View.VISIBLE
                // When the countdown ends, promotion info is reloaded, so the observer runs again
                // with the new status and remaining seconds.
                findViewById<PromotionCounterView>(R.id.counterView).start(productDetailBean.goods.end_seconds) {
                    viewModel.getPromotionInfo()
                }

                // Status 2 gets its own label; 1 and 3 share one; any other status leaves
                // tvTimeTip unchanged.
                when (productDetailBean.goods.status) {
                    1, 3 -> {
                        findViewById<TextView>(R.id.tvTimeTip).text = "剩余时间："
                    }
                    2 -> {
                        //秒杀未开始
                        findViewById<TextView>(R.id.tvTimeTip).text = "距离开始时间："
                    }
                }


            }

            PromotionType.PROMOTION -> {
                findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPromotionReducePrice).text = "优惠${productDetailBean.goods.prom_amount}元"
            }

            PromotionType.COMBINATION -> {
                findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPromotionReducePrice).text = "优惠${productDetailBean.goods.prom_amount}元"
            }

            // Swaps the single buy button for the separate single and group buttons, with
            // market_price on the first and prom_price on the second. It also fills the open-team
            // list from productDetailBean.teams and shows the saving in tvPromotionReduceYh
            // instead of tvPromotionReducePrice.
            PromotionType.GROUP_BUYING -> {
                findViewById<TextView>(R.id.tvBuy).visibility = View.GONE
                findViewById<TextView>(R.id.tvSingleBuy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvGroupBuy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSingleBuy).text = "￥${productDetailBean.goods.market_price}\n单独购买"
                findViewById<TextView>(R.id.tvGroupBuy).text = "￥${productDetailBean.goods.prom_price}\n拼团购买"
                findViewById<LinearLayout>(R.id.llCollage).visibility = View.VISIBLE
                findViewById<TextView>(R.id.llGroupBuyTitle).text = "${productDetailBean.teams.size}人在拼团，可直接参与"
                collageList.clear()
                collageList.addAll(productDetailBean.teams)
                collageAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.GONE
                findViewById<TextView>(R.id.tvPromotionReduceYh).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPromotionReduceYh).text = "优惠" + productDetailBean.goods.prom_amount + "元"
            }

            // Reuses tvPromotionReduceYh to show the expected delivery days next to the saving.
            PromotionType.PRE_SALE -> {
                findViewById<TextView>(R.id.tvPromotionReducePrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPromotionReducePrice).text = "优惠${productDetailBean.goods.prom_amount}元"
                findViewById<TextView>(R.id.tvPromotionReduceYh).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPromotionReduceYh).text = "预计发货天数(工作日)：" + productDetailBean.goods.delivery_at
            }

            else ->{}
        }
    }

    // Restores the plain buy and cart buttons and hides the promotion block and the group-buy
    // buttons.
    private fun normalGoodsSet() {
        findViewById<RelativeLayout>(R.id.rlPromotion).visibility = View.GONE
        findViewById<TextView>(R.id.tvBuy).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAddShopCar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSingleBuy).visibility = View.GONE
        findViewById<TextView>(R.id.tvGroupBuy).visibility = View.GONE
    }

    // Handlers that use viewModel.productInfo with !! assume product info has already loaded; a
    // tap before that throws.
    override fun initClickListener() {
        findViewById<FrameLayout>(R.id.flBackProductDetail).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.ivGoCustomService).setOnClickListener {
            CustomServiceActivity.launcher(this)
        }

        // The icon's selected state decides the request: selected cancels, unselected adds.
        // collectActionLiveData then updates the icon.
        findViewById<LinearLayout>(R.id.llCollect).setOnClickListener {

            if (ivCollect.isSelected) {
                viewModel.cancelCollect()
            } else {
                viewModel.addCollect()
            }
        }


        findViewById<LinearLayout>(R.id.llPayMethodChoice).setOnClickListener {  }

        tvGoodsEvaluate.setOnClickListener {
            GoodsEvaluatesActivity.launcher(this, viewModel.goodsId, viewModel.productInfo!!.goods)
        }
        llAllQuestion.setOnClickListener {
            GoodsQuestionActivity.launcher(this@ProductDetailActivity, viewModel.goodsId)
        }

        llGoShopCar.setOnClickListener {
            MainActivity.launcher(this, BottomItemType.TYPE_SHOP_CAR)
        }

        llBrand.setOnClickListener {
            BrandDetailActivity.launcher(this, viewModel.productInfo!!.goods.brand_id, viewModel.productInfo!!.goods.brand_name ?: "")
        }

        // Combination goods skip the spec dialog and pass the whole product info as JSON to their
        // own order page. The early return also leaves isCaiGou untouched.
        tvBuy.setOnClickListener {
            if (promotionType == PromotionType.COMBINATION) {
                val json = GsonUtils.toJson(viewModel.productInfo)
                CombinationPlaceOrderActivity.launcher(this@ProductDetailActivity, json)
                return@setOnClickListener
            }

            // Normal goods fetch specs from the server; other promotions build Specs from the
            // loaded product, but only when status is 1. Any other status shows fstatus in a
            // toast.
            isCaiGou = false
            if (promotionType == PromotionType.NORMAL) {
                viewModel.getSpecsList()
            } else {
                if (viewModel.productInfo!!.goods.status == 1) {
                    buyActivityGoodsNow()
                } else {
                    CwToastUtils.showShort("活动" + viewModel.productInfo!!.goods.fstatus)
                }
            }
        }


        // Goes through getSpecsList, so the dialog opens only when specsLiveData delivers.
        tvAddShopCar.setOnClickListener {
            isCaiGou = false
            viewModel.getSpecsList()
        }


        // The confirm callback checks the user's account info; only a positive result sets
        // isCaiGou and requests specs, otherwise a toast is shown and no dialog opens.
        ivAddPurchase.setOnClickListener {
            CommonAskDialog(
                "操作提示",
                "采购单是您已绑定企业下所有人员需要采购的现货商品清单，由企业负责人统一下单结算。",
                "加入采购单",
                "暂不加入"
            ) {
                viewModel.getMineInfoAndJudge {
                    if (it) {
                        isCaiGou = true
                        viewModel.getSpecsList()
                    } else {
                        CwToastUtils.showShort("还没有创建或加入企业，请先创建或加入企业")
                    }
                }

            }.show()
        }

        // Clearing teams and setting isGroupBuySingleBuy makes buyNow use team_type -1 and report
        // the order as NORMAL.
        tvSingleBuy.setOnClickListener {
            teams = null
            if (viewModel.productInfo!!.goods.status == 1) {
                isCaiGou = false
                isGroupBuySingleBuy = true
                buyActivityGoodsNow()
            } else {
                CwToastUtils.showShort("活动" + viewModel.productInfo!!.goods.fstatus)
            }
        }

        // With teams cleared and isGroupBuySingleBuy false, buyNow treats the buyer as a new group
        // founder: team_type 1, team_id -1.
        tvGroupBuy.setOnClickListener {
            teams = null
            if (viewModel.productInfo!!.goods.status == 1) {
                isCaiGou = false
                isGroupBuySingleBuy = false
                buyActivityGoodsNow()
            } else {
                CwToastUtils.showShort("活动" + viewModel.productInfo!!.goods.fstatus)
            }
        }

        // A null or empty team list only shows a toast; otherwise the dialog lists the teams and a
        // pick goes to joinGroupTeams.
        llAllGroupBuy.setOnClickListener {
            isCaiGou = false

            val teamList = viewModel.productInfo!!.teams
            if (teamList == null || teamList.isEmpty()) {
                CwToastUtils.showShort("暂无拼团")
            } else {
                CollageDialog(viewModel.productInfo!!.teams, ::joinGroupTeams).show()
            }

        }
    }

    // Missing "id" or "active_id" extras become -1.
    private fun preData(intent: Intent) {
        viewModel.activeId = intent.getIntExtra("active_id", -1)
        viewModel.goodsId = intent.getIntExtra("id", -1)
        // The cast to a non-null PromotionType throws if the intent has no "type" extra, so
        // callers must set it, as launcher does.
        promotionType = intent.getSerializableExtra("type") as PromotionType
        when (promotionType) {
            PromotionType.NORMAL -> viewModel.loadProductInfo()
            else -> viewModel.getPromotionInfo()
        }
    }

    // Reads promotionType, isGroupBuySingleBuy, teams and isCaiGou as the caller left them, so
    // each button must set those first.
    private fun buyNow(it: Specs) {
        // Examples: group button with no team gives 1. A team with team_id 7 chosen through
        // joinGroupTeams gives 2 with teamId 7. Single buy or a normal product gives -1.
        val t = if (promotionType == PromotionType.GROUP_BUYING && !isGroupBuySingleBuy && teams == null) {
            //团长
            1
        } else if (teams != null) {
            //成员
            2
        } else {
            -1
        }
        val teamId = teams?.team_id ?: -1

        // The first flag is true for normal goods and for group single buy; the sixth argument is
        // true only for normal goods. Purchase-list and cart choices go to the view model, while
        // buy now opens PlaceOrderActivity as a single settlement with no cart ids.
        SpecificationsDialog(
            isNormalBuy = promotionType == PromotionType.NORMAL || isGroupBuySingleBuy,
            isCaiGou,
            viewModel.productInfo!!.goods.thumbnail,
            viewModel.productInfo!!.goods.title,
            it,
            promotionType == PromotionType.NORMAL,
            caiGouCallBack = { goodsId, num ->
                viewModel.addPurchase(goodsId, num)
            },
            callBackAddShopCar = { goodsId, num ->
                viewModel.addShopCar(goodsId, num)
            },
            callBackBuyNow = { goodsId, num ->
                /**
                 * activeId 活动id 非必传
                 * teamId 拼团id 团长不传 成员必传
                 * teamType 团长1 成员2
                 *
                 * 普通商品不传
                 */

                PlaceOrderActivity.launcher(
                    context = this@ProductDetailActivity,
                    cart_ids = intArrayOf(),
                    settleTypes = SettleTypes.SINGLE,
                    goodsId = viewModel.goodsId,
                    promotionType = getPromotionType(),
                    item_id = goodsId,
                    num = num.toInt(),
                    acitivity_id = viewModel.activeId,
                    team_type = t,
                    team_id = teamId
                )
            }).show()
    }

    // Stops the countdown before teardown so its finish callback does not reload data for a
    // destroyed page.
    override fun onDestroy() {
        findViewById<PromotionCounterView>(R.id.counterView).stop()
        super.onDestroy()
    }

    override fun isOpenEventBus(): Boolean = true

    // Login, logout and a new question reload the product with the same branch preData used, so
    // login-dependent prices and the question list refresh.
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            EventCode.UserInfo.LOGIN_SUCCESS, EventCode.UserInfo.LOG_OUT, EventCode.Question.CREATE_QUESTION_SUCCESS -> {
                when (promotionType) {
                    PromotionType.NORMAL -> viewModel.loadProductInfo()
                    else -> viewModel.getPromotionInfo()
                }
            }
        }
    }

    // A group single buy is ordered as a normal product even though the page shows a group-buy
    // promotion.
    private fun getPromotionType() = if (isGroupBuySingleBuy) PromotionType.NORMAL else promotionType

    // Promotion goods use the specs and prices already in product info instead of calling
    // getSpecsList.
    private fun buyActivityGoodsNow() = buyNow(Specs(viewModel.productInfo!!.goods_specs, viewModel.productInfo!!.spec_prices))

    // Shared by the team list adapter and CollageDialog. It leaves isGroupBuySingleBuy unchanged,
    // and the non-null teams makes buyNow use team_type 2 with that team's id.
    fun joinGroupTeams(teams: Teams) {
        this.teams = teams
        buyNow(Specs(viewModel.productInfo!!.goods_specs, viewModel.productInfo!!.spec_prices))
    }

    // File type "1" previews the image as a one-element JSON list and "2" opens the URL in the web
    // page activity. Any other type, including null, is sent as an ACTION_VIEW intent with a video
    // MIME type.
    private fun handleMaterialClick(it: Children) {
        when (it.file_type) {
            "1" -> {
                ImagePreViewActivity.launcher(this, GsonUtils.toJson(mutableListOf(it.file_url)))
            }

            "2" -> {
                ModelAgreementWebActivity.launcher(this@ProductDetailActivity, it.file_url, it.file_name)
            }

            else -> {
                // The intent is started from the top activity that ActivityUtils reports, not from
                // this activity's own context.
                val uri = Uri.parse(it.file_url)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "video/*");
                ActivityUtils.getTopActivity().startActivity(intent)
            }
        }
    }
}
