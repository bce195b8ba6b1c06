package com.cybemex.wei.orders

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps2d.MapView
import com.contrarywind.view.WheelView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import com.cybemex.wei.activities.LogisticsActivity
import com.cybemex.wei.activities.MyLogisticsActivity
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.orders.VehicleTrackingActivity
import com.cybemex.wei.host.ShadowRouteSearch
import com.cybemex.wei.order.Steps
import com.cybemex.wei.order.Steps.click
import com.cybemex.wei.order.Steps.dialog
import com.cybemex.wei.order.Steps.shown
import com.cybemex.wei.order.Steps.store
import com.cybemex.wei.order.Steps.text
import com.cybemex.wei.order.Steps.toast
import com.cybemex.wei.orders.Orders.no
import com.cybemex.wei.orders.Orders.page
import com.cybemex.wei.orders.Orders.row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 9: returns, reviews, parcel and truck tracking, booking a pick-up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class AfterSaleTest {
    @After
    fun settle() = Steps.quiesce()

    /** Mine tab, the order entry with this id, the row of this seed order on the tab's page. */
    private fun rowOf(entry: Int, tab: Int, orderId: Int, phone: String = Steps.COMPANY): Pair<Activity, View> {
        val main = Steps.openTab(phone, R.id.llMine)
        AppHarness.waitForCall("center/detail")
        click(main, entry)
        val list = AppHarness.next()
        return list to row(if (tab < 0) list.window.decorView else page(list, tab), no(orderId))
    }

    /** Picks the option at index in the open option picker and confirms it. */
    private fun pickOption(index: Int) {
        val d = dialog()
        d.findViewById<WheelView>(R.id.options1).setCurrentItem(index)
        click(d, R.id.tvOk)
    }

    @Test
    fun or8_returnGoodsWithReasonAndPicture() {
        val (list, r) = rowOf(R.id.llCompleted, 6, 1)
        click(r.findViewById(R.id.tvApplyRefund))
        val d = dialog()
        val rows = d.findViewById<RecyclerView>(R.id.recyclerView)
        fun count(i: Int, n: String) = rows.getChildAt(i).findViewById<EditText>(R.id.etInput).setText(n)
        count(0, "0")
        count(1, "0")
        click(d, R.id.tvOk)
        assertEquals("请选择要退款的商品", toast())
        count(0, "2")
        click(d, R.id.tvOk)
        val refund = AppHarness.next()
        Steps.waitShown(refund, "ABS 安全帽 透气型")
        assertEquals("共1件", text(refund, R.id.tvGoodsCount))
        assertEquals("¥81.00", text(refund, R.id.tvTotalMoney))

        click(refund, R.id.tvSubmit)
        assertEquals("您确认要申请退货吗？", Steps.dialogText(R.id.tvContent))
        click(dialog(), R.id.tvOk)
        assertEquals("请选择退款理由", toast())
        assertEquals(0, store.requestCount("order/refundApply"))

        click(refund, R.id.llReason)
        pickOption(2)
        assertEquals("发错货", text(refund, R.id.tvReason))
        Steps.type(refund, R.id.etDesc, "规格发错，需退回2顶")
        Steps.addImage(refund)
        click(refund, R.id.tvSubmit)
        click(dialog(), R.id.tvOk)
        val done = Steps.dialogWith(R.id.tvTipTitle)
        AppHarness.waitUntil { Steps.dialogText(R.id.tvTipTitle) == "您的退货申请已提交" }
        click(done, R.id.tvOk)
        assertTrue(AppHarness.next() is OrderDetailActivity)
        assertTrue(refund.isFinishing)
        val o = store.order(no(1))!!
        assertEquals(8, o["status"].asInt)
        val applied = o["order_refunds"].asJsonArray[0].asJsonObject
        assertEquals(listOf("发错货", "规格发错，需退回2顶", "2"), listOf(applied["reason"].asString, applied["description"].asString, applied["total_refund_num"].asString))
        assertEquals(1, applied["images"].asJsonArray.size())
        assertTrue(list.isFinishing.not())
    }

    @Test
    fun or9_reviewWithRatingsTextAndPictureAndAnEmptyOne() {
        val (_, r) = rowOf(R.id.llCompleted, 6, 1)
        click(r.findViewById(R.id.tvGoEvaluate))
        val review = AppHarness.next()
        Steps.waitShown(review, "5级防割手套 耐磨")
        assertEquals("共2件", text(review, R.id.tvGoodsCountEv))
        review.findViewById<RatingBar>(R.id.rbQualityDesc).rating = 4f
        review.findViewById<RatingBar>(R.id.rbSendServer).rating = 5f
        review.findViewById<RatingBar>(R.id.rbServerAttitude).rating = 3f
        Steps.type(review, R.id.etContent, "质量不错，发货快")
        Steps.addImage(review)
        click(review, R.id.tvSubmit)
        AppHarness.waitUntil { review.isFinishing }
        assertEquals("评价成功", toast())
        val p = store.lastParams("order/comment")
        assertEquals(listOf("4.0", "5.0", "3.0"), listOf(p["goods_rank"], p["deliver_rank"], p["service_rank"]))
        val comments = store.table("comments").filter { it["order_id"].asInt == 1 }
        assertEquals(2, comments.size)
        assertTrue(comments.all { it["content"].asString == "质量不错，发货快" && it["images"].asJsonArray.size() == 1 })

        // an empty review is allowed: the second-kill order, from its list
        val (_, kill) = rowOf(R.id.llp2, -1, 5)
        click(kill.findViewById(R.id.tvGoEvaluate))
        val empty = AppHarness.next()
        Steps.waitShown(empty, "KN95")
        click(empty, R.id.tvSubmit)
        AppHarness.waitUntil { empty.isFinishing }
        assertEquals("此用户没有填写评价内容", store.table("comments").last { it["order_id"].asInt == 5 }["content"].asString)
    }

    @Test
    fun or10_trackAParcelFromTheListAndTheDetail() {
        val (_, r) = rowOf(R.id.llWaiteReceive, 4, 2)
        click(r.findViewById(R.id.tvLogistics))
        val mine = Steps.nextWhenStarted()
        assertTrue(mine is MyLogisticsActivity)
        Steps.waitShown(mine, "圆通速递")
        Steps.tapText(mine, "圆通速递")
        val track = AppHarness.next()
        assertTrue(track is LogisticsActivity)
        Steps.waitShown(track, "【圆通速递】快件已揽收")
        assertEquals(listOf("YT9876543210", "YTO", "13800138000"),
            store.lastParams("order/delivery/detailA").let { listOf(it["express_no"], it["delivery_no"], it["mobile"]) })

        track.finish()
        mine.finish()
        click(r.findViewById<RecyclerView>(R.id.orderInnerRecyclerView).getChildAt(0))
        val detail = AppHarness.next()
        AppHarness.waitUntil { text(detail, R.id.tvOrderNo) == no(2) }
        click(detail, R.id.tvLogistics)
        val again = AppHarness.next()
        assertTrue(again is MyLogisticsActivity)
        Steps.waitShown(again, "圆通速递")
    }

    @Test
    fun or11_followTheDeliveryTruckOnTheMap() {
        // a car-delivered order, paid from the balance, then shipped by the test
        val (main, po) = Steps.checkoutCart()
        click(po.findViewById<RadioButton>(R.id.rbCarDirectDelivery))
        click(po, R.id.rlBalance)
        AppHarness.waitUntil { text(po, R.id.tvNeedPay) == "¥0.00" }
        click(po, R.id.rlPayMethodChoice)
        click(dialog().findViewById<RadioButton>(R.id.rbPayOnLine))
        click(dialog(), R.id.tvOk)
        click(po, R.id.tvSubmit)
        AppHarness.waitUntil { po.isFinishing }
        val result = AppHarness.next()
        val order = store.orders(Steps.COMPANY).maxByOrNull { it["order_id"].asInt }!!
        assertEquals(listOf(4, 4), listOf(order["delivery_way"].asInt, order["status"].asInt))
        assertTrue(store.ship(order["order_no"].asString))

        click(result, R.id.tvGoOrder)
        val orders = AppHarness.next()
        click(row(page(orders, 0), order["order_no"].asString).findViewById(R.id.tvCarMap))
        val map = AppHarness.next()
        assertTrue(map is VehicleTrackingActivity)
        AppHarness.idle()
        assertTrue(shown(map).contains("苏E8M321") && shown(map).contains("张师傅"))
        // from the default warehouse (120.63, 31.26) to address 1 (120.57, 31.31), latitude first
        val (from, to) = ShadowRouteSearch.queries.single()
        assertEquals(listOf(31.26, 120.63, 31.31, 120.57), listOf(from.latitude, from.longitude, to.latitude, to.longitude))
        val markers = map.findViewById<MapView>(R.id.mapView).map.mapScreenMarkers.map { it.position.latitude to it.position.longitude }
        assertEquals(setOf(31.26 to 120.63, 31.31 to 120.57), markers.toSet())
        assertTrue(main.isFinishing.not())
    }

    @Test
    fun or12_bookAPickUpWithDateTimeAndVehicles() {
        val (_, r) = rowOf(R.id.llWaiteReceive, 4, 4)
        click(r.findViewById(R.id.tvApplyGet))
        val apply = AppHarness.next()
        click(apply, R.id.tvSave)
        assertEquals("请选择日期", toast())
        click(apply, R.id.llTime)
        assertEquals("请选择日期", toast())

        click(apply, R.id.llDate)
        Steps.dialogWith(R.id.options1)
        assertEquals("1", store.lastParams("pick/getWarehouseWorkTimes")["warehouse_id"])
        pickOption(0)
        val date = text(apply, R.id.tvDate)
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), date)
        click(apply, R.id.tvSave)
        assertEquals("请选择时间", toast())
        click(apply, R.id.llTime)
        pickOption(1)
        assertEquals("13:30-17:30", text(apply, R.id.tvTime))

        click(apply, R.id.tvSave)
        assertEquals("请先完善车辆信息", toast())
        val cars = apply.findViewById<RecyclerView>(R.id.recyclerView)
        fun fill(i: Int, vararg v: String) {
            val row = cars.getChildAt(i)
            listOf(R.id.etCarNo, R.id.etRealName, R.id.etIdCardNo, R.id.etMobile).zip(v).forEach { (id, s) -> row.findViewById<EditText>(id).setText(s) }
        }
        fill(0, "苏E12345", "王建", "320500198001011234")
        click(apply, R.id.tvAddNew)
        assertEquals("请先完善车辆信息", toast())
        assertEquals(1, cars.adapter!!.itemCount)
        fill(0, "苏E12345", "王建", "320500198001011234", "13800138000")
        click(apply, R.id.tvAddNew)
        assertEquals(2, cars.adapter!!.itemCount)
        fill(1, "苏E67890", "李娜", "320500199002023456", "13700137000")
        click(apply, R.id.tvSave)
        AppHarness.waitUntil { apply.isFinishing }
        assertEquals("提交成功", toast())
        val pick = store.table("picks").single { it["order_id"].asInt == 4 }
        assertEquals(listOf(date, "13:30", "17:30"), listOf(pick["appoint_date"].asString, pick["appoint_start_time"].asString, pick["appoint_end_time"].asString))
        assertEquals(listOf("苏E12345", "苏E67890"), pick["car_info"].asJsonArray.map { it.asJsonObject["car_no"].asString })
    }
}
