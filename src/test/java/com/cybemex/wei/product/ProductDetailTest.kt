/*
 * Opens products and promotions from the Home screen, as a given user or logged out, and follows
 * what the detail screen offers: prices, materials, favourites, the spec dialog for cart and buy
 * now, second-kill and group-buy flows, the purchase list, reviews, questions and links to other
 * screens. product and promotion tap a Home grid row or promotion card and wait for the detail
 * request; specDialog waits for the spec request and returns the dialog that opens. Checks combine
 * screen texts and visibility, the intents started, and the store's last request parameters,
 * request counts and rows. A request count of zero shows that a refused action sent nothing.
 */
package com.cybemex.wei.product

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.*
import com.cybemex.wei.activities.agreement.ModelAgreementWebActivity
import com.cybemex.wei.activities.brand.BrandDetailActivity
import com.cybemex.wei.activities.mine.CustomServiceActivity
import com.cybemex.wei.activities.orders.*
import com.cybemex.wei.enums.*
import com.cybemex.wei.fragments.*
import org.junit.Assert.*
import org.junit.Test

/** A product opened from Home, with its dialogs and the screens it links to. */
class ProductDetailTest : AppCase() {
    /** Home, then the goods of the home grid at pos (0: ABS 安全帽, goods 1). */
    private fun product(phone: String?, pos: Int = 0): Activity {
        // Starts the app for phone, where null means logged out, and takes the goods grid of the
        // Home fragment.
        val grid = fragmentView(start(phone), HomeFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // The tap waits on the detail request, and the screen it opens must be the product screen.
        val p = call("goods/detail") { open(row(grid, pos)) }
        assertTrue(p is ProductDetailActivity)
        return p
    }

    /** A promotion card of Home (0 second kill, 3 combination, 4 group buying). */
    private fun promotion(phone: String?, card: Int): Activity {
        // Promotion cards sit in their own list; each card holds an inner list whose first row is
        // opened.
        val cards = fragmentView(start(phone), HomeFragment::class.java).findViewById<RecyclerView>(R.id.activityRecyclerView)
        return call("activity/detail") { open(row(row(cards, card).findViewById(R.id.recyclerViewInner), 0)) }
    }

    /**
     * Taps the button with this id, waits for the spec request, then returns the dialog now shown.
     */
    private fun specDialog(p: Activity, id: Int) = call("goods/goodsSpecs") { tap(p, id) }.let { dialog() }

    @Test
    fun viewAProductWithItsPriceOnlyWhenLoggedIn() {
        // 13800138000 is logged in, so the agreement price line is shown.
        val p = product("13800138000")
        // Grid position 0 is goods 1.
        assertEquals("1", store.lastParams("goods/detail")["goods_id"])
        assertEquals("ABS 安全帽 透气型", text(p, R.id.tvGoodsName))
        assertEquals(listOf("协议价：¥40.50", "¥45.00"), listOf(text(p, R.id.tvPdPrice), text(p, R.id.dlTextPrice)))
        assertEquals(listOf("已售320顶", "商品评价（3）", "查看全部2条问题", "线上支付、线下支付、约定支付"),
            listOf(text(p, R.id.tvTotalSale), text(p, R.id.tvGoodsEvaluate), text(p, R.id.tvExpandQuestion), text(p, R.id.tvPayMethod)))
        assertEquals(listOf("有国标检测报告吗？", "这款安全帽可以加装护目镜吗？"), rowTexts(p.findViewById(R.id.recyclerViewCustomAsk)).map { it.first { t -> t.endsWith("？") } })
        assertTrue(rowTexts(p.findViewById(R.id.attrRecyclerView)).flatten().containsAll(listOf("材质", "ABS")))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.tvPdPrice).visibility)
        // The visit is recorded for the history.
        assertEquals(1, store.rowsOf("visits", "13800138000").count { it["goods_id"].asInt == 1 })

        // Logged out, at position 1: the price line keeps its place in the layout but is
        // INVISIBLE.
        val out = product(null, 1)
        assertEquals("焊接防护面罩", text(out, R.id.tvGoodsName))
        assertEquals(View.INVISIBLE, out.findViewById<View>(R.id.tvPdPrice).visibility)
    }

    @Test
    fun viewAPromotionThroughItsActivity() {
        // Does what promotion(PERSONAL, 0) does, but keeps cards to open the card's list further
        // down.
        val cards = fragmentView(start(PERSONAL), HomeFragment::class.java).findViewById<RecyclerView>(R.id.activityRecyclerView)
        val p = call("activity/detail") { open(row(row(cards, 0).findViewById(R.id.recyclerViewInner), 0)) }
        assertEquals(PromotionType.SECOND_KILL, p.intent.getSerializableExtra("type"))
        assertEquals("1", store.lastParams("activity/detail")["activity_id"])
        assertEquals("KN95 防尘口罩 头戴式", text(p, R.id.tvGoodsName))
        // 0.70 is 3.50 − 2.80, the mask's price less the kill price.
        assertEquals(listOf("¥2.80", "优惠0.70元", "剩余时间："), listOf(text(p, R.id.tvPromotionPrice), text(p, R.id.tvPromotionReducePrice), text(p, R.id.tvTimeTip)))
        // A second kill offers no add-to-cart button.
        assertEquals(View.GONE, p.findViewById<View>(R.id.tvAddShopCar).visibility)

        // A second kill that starts tomorrow, from the card's list, cannot be bought yet.
        val list = call("activity/list") { open(row(cards, 0).findViewById(R.id.tvMore)) }
        val kill = fragmentView(list, com.cybemex.wei.fragments.promotion.SecondKillFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // The fragment's two rows are awaited before row 1, activity 6, is opened.
        waitUntil { kill.adapter!!.itemCount == 2 }
        val later = call("activity/detail") { open(row(kill, 1)) }
        assertEquals("6", store.lastParams("activity/detail")["activity_id"])
        assertEquals("距离开始时间：", text(later, R.id.tvTimeTip))
        tap(later, R.id.tvBuy)
        assertEquals("活动未开始", toast())
        // Buying before the start is refused by toast and makes no settle request.
        assertEquals(0, store.requestCount("order/settle/detail"))
    }

    @Test
    fun openMaterials() {
        val p = product("13900139000")
        // The first material group's inner list holds its files.
        val files = row(p.findViewById(R.id.recyclerViewMaterial), 0).findViewById<RecyclerView>(R.id.recyclerViewInner)
        assertEquals(listOf("检测报告.png", "合格证.pdf"), rowTexts(files).map { it.first() })
        // An image file opens the picture preview with its address in pics.
        val image = open(row(files, 0).findViewById(R.id.tvDownLoad))
        assertTrue(image is ImagePreViewActivity)
        assertTrue(image.intent.getStringExtra("pics")!!.contains("cert1.png"))
        // A pdf opens the web screen with the file name as title and its address as url.
        val pdf = open(row(files, 1).findViewById(R.id.tvDownLoad))
        assertTrue(pdf is ModelAgreementWebActivity)
        assertEquals("合格证.pdf", pdf.intent.getStringExtra("title"))
        assertTrue(pdf.intent.getStringExtra("url")!!.endsWith("static/doc/cert1.pdf"))
    }

    @Test
    fun favouriteAndUnfavourite() {
        val p = product("13900139000")
        // 13900139000 starts without this goods among its favourites.
        assertFalse(p.findViewById<View>(R.id.ivCollect).isSelected)
        call("goods/collect/create") { tap(p, R.id.llCollect) }
        assertEquals("收藏成功", toast())
        assertTrue(p.findViewById<View>(R.id.ivCollect).isSelected)
        // Goods 1 is now in this user's collects; the second tap removes it again.
        assertEquals(listOf(1), store.rowsOf("collects", "13900139000").map { it["goods_id"].asInt })
        call("goods/collect/delete") { tap(p, R.id.llCollect) }
        assertEquals("已取消收藏", toast())
        assertFalse(p.findViewById<View>(R.id.ivCollect).isSelected)
        assertEquals(0, store.rowsOf("collects", "13900139000").size)
    }

    @Test
    fun addToCartThroughTheSpecDialog() {
        val p = product("13900139000")
        val d = specDialog(p, R.id.tvAddShopCar)
        // The default spec shows 45.00 and a stock of 200.
        assertEquals(listOf("¥45.00", "200"), listOf(text(d, R.id.tvPrice), text(d, R.id.tvStorage)))
        // 红色 has no stock.
        tap(d, "红色")
        assertEquals("0", text(d, R.id.tvStorage))
        // With a stock of 0 the add is refused by toast and no create request goes out.
        tap(d, R.id.tvAddShopCar)
        assertEquals("库存不足", toast())
        assertEquals(0, store.requestCount("cart/create"))
        tap(d, "黄色")
        type(d, R.id.etInput, "4")
        call("cart/create") { tap(d, R.id.tvAddShopCar) }
        assertEquals("商品已加入到购物车", toast())
        // 黄色 is item 102, stored with the typed 4.
        assertEquals(listOf(102 to 4), store.cart("13900139000").map { it["item_id"].asInt to it["num"].asInt })
    }

    @Test
    fun buyNowOpensTheOrderForm() {
        val p = product("13900139000")
        val d = specDialog(p, R.id.tvBuy)
        type(d, R.id.etInput, "3")
        val order = call("order/settle/detail") { open(d, R.id.tvBuyNow) }
        assertTrue(order is PlaceOrderActivity)
        assertEquals(SettleTypes.SINGLE, order.intent.getSerializableExtra("type"))
        val sent = store.lastParams("order/settle/detail")
        // No spec was tapped, so the default item 101 is sent with the typed 3.
        assertEquals(listOf("101", "3"), listOf(sent["item_id"], sent["num"]))
    }

    @Test
    fun combinationGoesToItsOwnOrderForm() {
        val p = promotion("13900139000", 3)
        assertEquals(PromotionType.COMBINATION, p.intent.getSerializableExtra("type"))
        tap(p, R.id.tvBuy)
        val started = started()!!
        // Buy starts the combination order screen directly, with the goods in its json extra and
        // no spec request.
        assertEquals("com.cybemex.wei.activities.promotion.CombinationPlaceOrderActivity", started.component!!.className)
        assertTrue(started.getStringExtra("json")!!.contains("ABS 安全帽 透气型"))
        assertEquals(0, store.requestCount("goods/goodsSpecs"))
    }

    @Test
    fun groupBuyAloneAsLeaderOrJoiningATeam() {
        val p = promotion("13800138000", 4)
        assertEquals("1人在拼团，可直接参与", text(p, R.id.llGroupBuyTitle))
        // the team ends in two days, and its countdown shows the day left
        assertTrue(text(row(p.findViewById(R.id.recyclerViewCollage), 0), R.id.tvTime).startsWith("剩余：1天23:"))
        // Confirms the open spec dialog with buy now and returns the intent that started.
        fun buy(): android.content.Intent {
            tap(dialog(), R.id.tvBuyNow)
            return started()!!
        }
        tap(p, R.id.tvSingleBuy)
        var i = buy()
        // Buying alone is a normal purchase with team type -1.
        assertEquals(PromotionType.NORMAL to -1, i.getSerializableExtra("pro_type") to i.getIntExtra("team_type", 0))
        tap(p, R.id.tvGroupBuy)
        i = buy()
        // Group buy as leader: team type 1 on activity 5.
        assertEquals(listOf<Any?>(PromotionType.GROUP_BUYING, 1, 5), listOf(i.getSerializableExtra("pro_type"), i.getIntExtra("team_type", 0), i.getIntExtra("activity_id", 0)))
        // The leader's order form sends team type 1 (opens a team) and no team id.
        call("order/settle/detail") { start(i) }
        assertEquals("1" to null, store.lastParams("order/settle/detail").let { it["team_type"] to it["team_id"] })
        // Joining the team of 小李 from the team list.
        tap(row(p.findViewById(R.id.recyclerViewCollage), 0).findViewById(R.id.tvGoCollage))
        // Joining from the team list sets team type 2 and team id 1.
        i = buy()
        assertEquals(2 to 1, i.getIntExtra("team_type", 0) to i.getIntExtra("team_id", 0))
        // ... or through the dialog of all teams.
        tap(p, R.id.llAllGroupBuy)
        // Picks the first team in the all-teams dialog, confirms, and the spec dialog follows.
        tap(row(dialog().findViewById(R.id.recyclerView), 0))
        tap(dialog(), R.id.tvConfirmJoin)
        i = buy()
        assertEquals(2 to 1, i.getIntExtra("team_type", 0) to i.getIntExtra("team_id", 0))
        // The joiner's form sends team id 1, where the leader's sent none.
        val order = call("order/settle/detail") { start(i) }
        assertEquals("1", store.lastParams("order/settle/detail")["team_id"])
        assertTrue(order is PlaceOrderActivity)
    }

    @Test
    fun purchaseListIsForCompanyUsersOnly() {
        // The company user 13800138000 may add to the purchase list; after the dialog's OK, the
        // spec dialog hides its cart row.
        val p = product("13800138000")
        tap(p, R.id.ivAddPurchase)
        call("goods/goodsSpecs") { tap(dialog(), R.id.tvOk) }
        val d = dialog()
        assertEquals(View.GONE, d.findViewById<View>(R.id.rlAddCart).visibility)
        type(d, R.id.etInput, "6")
        call("purchase/create") { tap(d, R.id.tvAddCaiGouList) }
        assertEquals("添加成功", toast())
        // The purchase is stored as a carts row of kind purchase: item 101 ×6.
        assertTrue(store.rowsOf("carts", "13800138000").any { it["kind"].asString == "purchase" && it["item_id"].asInt == 101 && it["num"].asInt == 6 })

        val personal = product("13900139000")
        tap(personal, R.id.ivAddPurchase)
        // For 13900139000 the OK leads to the center/detail request and a toast, and the spec
        // dialog never opens.
        call("center/detail") { tap(dialog(), R.id.tvOk) }
        assertEquals("还没有创建或加入企业，请先创建或加入企业", toast())
        assertEquals(0, store.requestCount("goods/goodsSpecs"))
    }

    @Test
    fun reviewsWithTheirFilters() {
        // Reviews open even when logged out.
        val p = product(null)
        val e = call("goods/comment/list") { open(p, R.id.tvGoodsEvaluate) }
        assertTrue(e is GoodsEvaluatesActivity)
        // The all tab shows its count, 3, under the label.
        assertEquals("全部评价\n3", text(e, R.id.rbAll))
        val list = e.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("质量很好，佩戴舒适。", "一般，帽衬稍硬。", "物流太慢。"), rowTexts(list).map { it.first { t -> t.endsWith("。") } })
        // Checking a filter, then idle(), reloads the list; the 差评 filter sends type 3 and keeps
        // one review.
        call("goods/comment/list") { e.findViewById<RadioButton>(R.id.rbBade).isChecked = true; idle() }
        assertEquals("3", store.lastParams("goods/comment/list")["type"])
        assertEquals(listOf("物流太慢。"), rowTexts(list).map { it.first { t -> t.endsWith("。") } })
        call("goods/comment/list") { e.findViewById<RadioButton>(R.id.rbImage).isChecked = true; idle() }
        // The image filter keeps only the first review.
        assertEquals(listOf("质量很好，佩戴舒适。"), rowTexts(list).map { it.first { t -> t.endsWith("。") } })
    }

    @Test
    fun askAQuestionAndTheListRefreshes() {
        val p = product("13900139000")
        val q = call("goods/question/list") { open(p, R.id.llAllQuestion) }
        assertTrue(q is GoodsQuestionActivity)
        val list = q.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        val s = open(q, R.id.llAsk)
        assertTrue(s is SubmitQuestionActivity)
        // A question of spaces only is refused and sends no create request.
        type(s, R.id.etQuestion, "   ")
        tap(s, R.id.tvSubmit)
        assertEquals("请输入要提问的问题", toast())
        assertEquals(0, store.requestCount("goods/question/create"))
        type(s, R.id.etQuestion, "可以定制印字吗？")
        // Submitting waits for the create request, then for the list reload behind it.
        call("goods/question/list") { call("goods/question/create") { tap(s, R.id.tvSubmit) } }
        assertEquals("问题创建成功", toast())
        assertEquals(mapOf("goods_id" to "1", "content" to "可以定制印字吗？"), store.lastParams("goods/question/create"))
        // The submit screen stays open, while the list behind it now has 3 questions, the new one
        // first.
        assertFalse(s.isFinishing)
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(texts(row(list, 0)).contains("可以定制印字吗？"))
    }

    @Test
    fun brandCustomServiceAndCartLinks() {
        val main = start(COMPANY)
        // Does what product(COMPANY) does, but keeps main so the cart intent can be delivered to
        // it.
        val p = call("goods/detail") { open(row(fragmentView(main, HomeFragment::class.java).findViewById(R.id.recyclerView), 0)) }
        val brand = call("brand/detail") { open(p, R.id.llBrand) }
        assertTrue(brand is BrandDetailActivity)
        assertEquals("安盾", text(brand, R.id.tvBrandName))
        assertTrue(open(p, R.id.ivGoCustomService) is CustomServiceActivity)
        // The cart link starts MainActivity and asks for the shop car tab.
        tap(p, R.id.llGoShopCar)
        val toCart = started()!!
        assertEquals(MainActivity::class.java.name to BottomItemType.TYPE_SHOP_CAR, toCart.component!!.className to toCart.getSerializableExtra("enum_type"))
        // Delivering that intent to the running main screen reloads the cart and shows its 2 rows.
        call("cart/list") { deliver(main, toCart) }
        val cart = fragmentView(main, ShopCarFragment::class.java)
        assertTrue(cart.isShown)
        assertEquals(2, cart.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
