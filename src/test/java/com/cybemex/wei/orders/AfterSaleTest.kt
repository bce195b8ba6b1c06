/*
 * Covers what follows an order: returning goods, reviewing, tracking a parcel or a delivery truck,
 * and booking a warehouse pick-up. rowOf opens an order list from the Mine tab and finds a seed
 * order's row through Orders.row. It looks in one pager page, or in the whole window for a
 * negative tab. Most tests start from rowOf; two build their own order through post or the cart.
 * Each test walks a form's checks in order, where a missing field gives a toast and no request. It
 * then submits and compares the stored order, refund, comment or pick record with what was
 * entered.
 */
package com.cybemex.wei.orders

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps2d.MapView
import com.cybemex.wei.*
import com.cybemex.wei.activities.ImagePreViewActivity
import com.cybemex.wei.activities.LogisticsActivity
import com.cybemex.wei.activities.MyLogisticsActivity
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.orders.VehicleTrackingActivity
import com.cybemex.wei.host.ShadowRouteSearch
import com.cybemex.wei.orders.Orders.no
import com.cybemex.wei.orders.Orders.page
import com.cybemex.wei.orders.Orders.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Returns, reviews, parcel and truck tracking, booking a pick-up. */
@Config(qualifiers = "w400dp-h4000dp")
class AfterSaleTest : AppCase() {
    /** Mine tab, the order entry with this id, the row of this seed order on the tab's page. */
    private fun rowOf(entry: Int, tab: Int, orderId: Int): Pair<Activity, View> {
        val list = open(mine(), entry)
        // A negative tab searches the whole window's views instead of one pager page.
        return list to row(if (tab < 0) list.window.decorView else page(list, tab), no(orderId))
    }

    @Test
    fun returnGoodsWithReasonAndPicture() {
        val (list, r) = rowOf(R.id.llCompleted, 6, 1)
        tap(r, R.id.tvApplyRefund)
        val d = dialog()
        val rows = d.findViewById<RecyclerView>(R.id.recyclerView)
        // count writes a quantity into the dialog row at child index i; getChildAt only reaches
        // rows that are laid out.
        fun count(i: Int, n: String) = rows.getChildAt(i).findViewById<EditText>(R.id.etInput).setText(n)
        count(0, "0")
        count(1, "0")
        // With every count at 0 the dialog refuses; setting the first row to 2 is enough to go on.
        tap(d, R.id.tvOk)
        assertEquals("请选择要退款的商品", toast())
        count(0, "2")
        val refund = call("order/refundApply/preview") { open(d, R.id.tvOk) }
        waitShown(refund, "ABS 安全帽 透气型")
        assertEquals("共1件", text(refund, R.id.tvGoodsCount))
        // Two of this item at 40.50 each give 81.00.
        assertEquals("¥81.00", text(refund, R.id.tvTotalMoney))

        tap(refund, R.id.tvSubmit)
        // The reason is checked only after this confirm dialog, so the toast comes with no refund
        // request sent.
        assertEquals("您确认要申请退货吗？", text(dialog(), R.id.tvContent))
        tap(dialog(), R.id.tvOk)
        assertEquals("请选择退款理由", toast())
        assertEquals(0, store.requestCount("order/refundApply"))

        tap(refund, R.id.llReason)
        // The third reason in the picker is chosen.
        pick(2)
        assertEquals("发错货", text(refund, R.id.tvReason))
        type(refund, R.id.etDesc, "规格发错，需退回2顶")
        addImage(refund)
        // previewing the picture leaves the add tile beside it
        val pics = refund.findViewById<RecyclerView>(R.id.recyclerViewImageSelect)
        // Tapping the picture starts the image preview; after a relayout, row 1 (the add tile)
        // must still be present.
        tap(row(pics, 0).findViewById(R.id.ivPic))
        assertEquals(ImagePreViewActivity::class.java.name, started()!!.component!!.className)
        pics.requestLayout()
        row(pics, 1)
        tap(refund, R.id.tvSubmit)
        call("order/refundApply") { tap(dialog(), R.id.tvOk) }
        assertEquals("您的退货申请已提交", text(dialog(), R.id.tvTipTitle))
        assertTrue(open(dialog(), R.id.tvOk) is OrderDetailActivity)
        assertTrue(refund.isFinishing)
        val o = store.order(no(1))!!
        // The order moves to status 8, and its first refund record keeps the reason, description,
        // total_refund_num 2 and one image.
        assertEquals(8, o["status"].asInt)
        val applied = o["order_refunds"].asJsonArray[0].asJsonObject
        assertEquals(listOf("发错货", "规格发错，需退回2顶", "2"), listOf(applied["reason"].asString, applied["description"].asString, applied["total_refund_num"].asString))
        assertEquals(1, applied["images"].asJsonArray.size())
        // Going to the order detail does not finish the order list underneath.
        assertTrue(list.isFinishing.not())
    }

    @Test
    fun returnRowsScrolledOffTheSheet() {
        val main = mine()
        // a received order of five lines, two of each: more rows than the sheet shows at once
        val token = store.login(COMPANY)
        // The order is created through the API. markPaid and ship must both return true before the
        // receipt, so that it shows on the completed tab.
        post("order/create", token, "goods_id" to "1", "sub_item_ids" to "[201,301,401,501]", "num" to "2", "address_id" to "1", "payment_way" to "1")
        val orderNo = store.table("orders").last()["order_no"].asString
        assertTrue(store.markPaid(orderNo) && store.ship(orderNo))
        post("order/receipt", token, "order_no" to orderNo)
        tap(row(page(open(main, R.id.llCompleted), 6), orderNo), R.id.tvApplyRefund)
        val d = dialog()
        val rows = d.findViewById<RecyclerView>(R.id.recyclerView)
        // ivAdd raises the first row's count by one.
        tap(rows.getChildAt(0).findViewById(R.id.ivAdd))
        // Scrolling to position 4 and letting frames pass recycles row 0, which the null view
        // holder confirms.
        rows.scrollToPosition(4)
        later()
        assertTrue(rows.findViewHolderForAdapterPosition(0) == null)
        // the first row, off the sheet now, is sent with its count of two
        val refund = call("order/refundApply/preview") { open(d, R.id.tvOk) }
        waitShown(refund, "共5件")
        val prices = store.order(orderNo)!!["goods"].asJsonArray.map { it.asJsonObject["price"].asString.toBigDecimal() }
        // The expected total counts the first line's price twice and every other line once; for
        // example, prices 10, 20, 30, 40, 50 give 10 + 150 = 160. The raised count of the recycled
        // row must reach the preview.
        assertEquals("¥" + (prices[0] + prices.reduce { a, b -> a + b }), text(refund, R.id.tvTotalMoney))
    }

    @Test
    fun reviewWithRatingsTextAndPictureAndAnEmptyOne() {
        val (_, r) = rowOf(R.id.llCompleted, 6, 1)
        val review = call("order/comment/preview") { open(r, R.id.tvGoEvaluate) }
        waitShown(review, "5级防割手套 耐磨")
        assertEquals("共2件", text(review, R.id.tvGoodsCountEv))
        // The ratings are set straight on the RatingBars and sent as float strings such as "4.0".
        review.findViewById<RatingBar>(R.id.rbQualityDesc).rating = 4f
        review.findViewById<RatingBar>(R.id.rbSendServer).rating = 5f
        review.findViewById<RatingBar>(R.id.rbServerAttitude).rating = 3f
        type(review, R.id.etContent, "质量不错，发货快")
        addImage(review)
        call("order/comment") { tap(review, R.id.tvSubmit) }
        assertTrue(review.isFinishing)
        assertEquals("评价成功", toast())
        val p = store.lastParams("order/comment")
        assertEquals(listOf("4.0", "5.0", "3.0"), listOf(p["goods_rank"], p["deliver_rank"], p["service_rank"]))
        val comments = store.table("comments").filter { it["order_id"].asInt == 1 }
        // Order 1 gets one comment per goods line, each with the same text and the one picture.
        assertEquals(2, comments.size)
        assertTrue(comments.all { it["content"].asString == "质量不错，发货快" && it["images"].asJsonArray.size() == 1 })

        // an empty review is allowed: the second-kill order, from its list
        val (_, kill) = rowOf(R.id.llp2, -1, 5)
        val empty = call("order/comment/preview") { open(kill, R.id.tvGoEvaluate) }
        waitShown(empty, "KN95")
        call("order/comment") { tap(empty, R.id.tvSubmit) }
        assertTrue(empty.isFinishing)
        // Submitting with nothing entered stores this default text as the content.
        assertEquals("此用户没有填写评价内容", store.table("comments").last { it["order_id"].asInt == 5 }["content"].asString)
    }

    @Test
    fun trackAParcelFromTheListAndTheDetail() {
        val (_, r) = rowOf(R.id.llWaiteReceive, 4, 2)
        tap(r, R.id.tvLogistics)
        val mine = next()
        assertTrue(mine is MyLogisticsActivity)
        waitShown(mine, "圆通速递")
        tap(mine, "圆通速递")
        val track = next()
        assertTrue(track is LogisticsActivity)
        waitShown(track, "【圆通速递】快件已揽收")
        // The delivery detail is queried with the express number, the carrier code and the mobile.
        assertEquals(listOf("YT9876543210", "YTO", "13800138000"),
            store.lastParams("order/delivery/detailA").let { listOf(it["express_no"], it["delivery_no"], it["mobile"]) })

        track.finish()
        mine.finish()
        // Tapping the first goods row inside the order row opens the order detail, whose number
        // must match seed order 2.
        val detail = call("order/detail") { open(r.findViewById<RecyclerView>(R.id.orderInnerRecyclerView).getChildAt(0)) }
        assertEquals(no(2), text(detail, R.id.tvOrderNo))
        tap(detail, R.id.tvLogistics)
        val again = next()
        assertTrue(again is MyLogisticsActivity)
        waitShown(again, "圆通速递")
    }

    @Test
    fun followTheDeliveryTruckOnTheMap() {
        // a car-delivered order, paid from the balance, then shipped by the test
        val (main, po) = checkoutCart()
        call("order/settle/detail") { tap(po, R.id.rbCarDirectDelivery) }
        call("order/settle/detail") { tap(po, R.id.rlBalance) }
        assertEquals("¥0.00", text(po, R.id.tvNeedPay))
        tap(po, R.id.rlPayMethodChoice)
        tap(dialog(), R.id.rbPayOnLine)
        tap(dialog(), R.id.tvOk)
        tap(po, R.id.tvSubmit)
        val result = next()
        assertTrue(po.isFinishing)
        val order = store.orders(COMPANY).maxByOrNull { it["order_id"].asInt }!!
        // Car delivery paid fully from the balance gives delivery_way 4 and status 4.
        assertEquals(listOf(4, 4), listOf(order["delivery_way"].asInt, order["status"].asInt))
        // Shipping the order is what makes the truck-map button appear on its row.
        assertTrue(store.ship(order["order_no"].asString))

        val orders = open(result, R.id.tvGoOrder)
        val map = open(row(page(orders, 0), order["order_no"].asString), R.id.tvCarMap)
        assertTrue(map is VehicleTrackingActivity)
        waitShown(map, "苏E8M321")
        waitShown(map, "张师傅")
        // from the default warehouse (120.63, 31.26) to address 1 (120.57, 31.31), latitude first
        val (from, to) = ShadowRouteSearch.queries.single()
        assertEquals(listOf(31.26, 120.63, 31.31, 120.57), listOf(from.latitude, from.longitude, to.latitude, to.longitude))
        val markers = map.findViewById<MapView>(R.id.mapView).map.mapScreenMarkers.map { it.position.latitude to it.position.longitude }
        // Both ends of the route query are drawn as markers on the map.
        assertEquals(setOf(31.26 to 120.63, 31.31 to 120.57), markers.toSet())
        assertTrue(main.isFinishing.not())
    }

    @Test
    fun bookAPickUpWithDateTimeAndVehicles() {
        val (_, r) = rowOf(R.id.llWaiteReceive, 4, 4)
        val apply = open(r, R.id.tvApplyGet)
        tap(apply, R.id.tvSave)
        assertEquals("请选择日期", toast())
        tap(apply, R.id.llTime)
        // Both the save button and the time row ask for a date first.
        assertEquals("请选择日期", toast())

        call("pick/getWarehouseWorkTimes") { tap(apply, R.id.llDate) }
        // The work times are asked for warehouse 1, the warehouse of order 4.
        assertEquals("1", store.lastParams("pick/getWarehouseWorkTimes")["warehouse_id"])
        pick(0)
        val date = text(apply, R.id.tvDate)
        // The first date offered is tomorrow.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), date)
        tap(apply, R.id.tvSave)
        assertEquals("请选择时间", toast())
        tap(apply, R.id.llTime)
        pick(1)
        // The picked range is later stored as separate start and end times.
        assertEquals("13:30-17:30", text(apply, R.id.tvTime))

        tap(apply, R.id.tvSave)
        assertEquals("请先完善车辆信息", toast())
        val cars = apply.findViewById<RecyclerView>(R.id.recyclerView)
        // fill writes the values, in order, into car number, name, ID number and mobile; zip stops
        // at the shorter list, so three values leave the mobile field as it was.
        fun fill(i: Int, vararg v: String) {
            val row = cars.getChildAt(i)
            listOf(R.id.etCarNo, R.id.etRealName, R.id.etIdCardNo, R.id.etMobile).zip(v).forEach { (id, s) -> row.findViewById<EditText>(id).setText(s) }
        }
        fill(0, "苏E12345", "王建", "320500198001011234")
        tap(apply, R.id.tvAddNew)
        // No row is added while the current row lacks a mobile number; the count stays at 1.
        assertEquals("请先完善车辆信息", toast())
        assertEquals(1, cars.adapter!!.itemCount)
        fill(0, "苏E12345", "王建", "320500198001011234", "13800138000")
        tap(apply, R.id.tvAddNew)
        assertEquals(2, cars.adapter!!.itemCount)
        fill(1, "苏E67890", "李娜", "320500199002023456", "13700137000")
        call("pick/create") { tap(apply, R.id.tvSave) }
        assertTrue(apply.isFinishing)
        assertEquals("提交成功", toast())
        val pick = store.table("picks").single { it["order_id"].asInt == 4 }
        assertEquals(listOf(date, "13:30", "17:30"), listOf(pick["appoint_date"].asString, pick["appoint_start_time"].asString, pick["appoint_end_time"].asString))
        // Both cars are stored on the pick record in the order they were entered.
        assertEquals(listOf("苏E12345", "苏E67890"), pick["car_info"].asJsonArray.map { it.asJsonObject["car_no"].asString })
    }
}
