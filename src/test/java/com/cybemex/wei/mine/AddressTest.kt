package com.cybemex.wei.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.idle
import com.cybemex.wei.AppHarness.next
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.mine.AddAddressActivity
import com.cybemex.wei.mine.Steps.click
import com.cybemex.wei.mine.Steps.dialog
import com.cybemex.wei.mine.Steps.store
import com.cybemex.wei.mine.Steps.tap
import com.cybemex.wei.mine.Steps.toast
import com.cybemex.wei.mine.Steps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A1, A3, A4: the address book under Mine. (A2, picking one for an order, runs in account.PointsTest.) */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private fun book() = Steps.open(Steps.mineTab(), R.id.llAddressManage).also { AppHarness.waitForCall("address/list") }

    private fun rows(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun personalAndCustomerAddressesAreListed() {
        val book = book()
        val shown = texts(book)
        assertTrue(shown.toString(), shown.any { it.endsWith("科技城竹园路209号") } && shown.any { it.endsWith("科技园南区8栋") })
        assertFalse("周经理" in shown)
        tap(book, "客户地址")
        AppHarness.waitForCall("address/list", 2)
        assertEquals("2", store.lastParams("address/list")["type"])
        assertTrue("周经理" in texts(book))
    }

    @Test
    fun addAnAddressWithItsRegionAfterEachEmptyFieldIsRefused() {
        val book = book()
        click(book, R.id.rlBottom)
        val add = next() as AddAddressActivity
        val steps = listOf<Pair<String, () -> Unit>>(
            "请输入收件人姓名" to { type(add, R.id.etName, "赵六") },
            "请输入手机号码" to { type(add, R.id.etPhone, "13522223333") },
            "请选择所在区域" to {
                click(add, R.id.llAddressSelect)
                dialog().findViewById<android.view.View>(R.id.btnCustom).performClick()
                idle()
            },
            "请输入详细地址" to { type(add, R.id.etDetailAddress, "人民路1号") })
        for ((refusal, fill) in steps) {
            click(add, R.id.tvOk)
            assertEquals(refusal, toast())
            fill()
        }
        val region = add.findViewById<TextView>(R.id.tvAddressSelect).text.toString()
        assertTrue(region, region.isNotEmpty())
        click(add, R.id.llCb)
        click(add, R.id.tvOk)
        AppHarness.waitForCall("address/list", 2)
        assertEquals("地址创建成功", toast())
        assertTrue(add.isFinishing)
        val created = store.addresses("13800138000").last()
        assertEquals("赵六", created["name"].asString)
        assertEquals(1, created["is_default"].asInt)
        assertEquals(region, created["province_text"].asString + created["city_text"].asString + created["district_text"].asString)
        // The list reloads with the new default first.
        val first = Steps.row(rows(book), 0)
        Steps.shows(first, "赵六")
    }

    @Test
    fun editAndDeleteAnAddress() {
        val book = book()
        val second = Steps.row(rows(book), 1)
        second.findViewById<android.view.View>(R.id.ivEditAddress).performClick()
        idle()
        val edit = next() as AddAddressActivity
        assertEquals("科技园南区8栋", edit.findViewById<TextView>(R.id.etDetailAddress).text.toString())
        type(edit, R.id.etDetailAddress, "科技园南区9栋")
        click(edit, R.id.tvOk)
        AppHarness.waitForCall("address/list", 2)
        assertEquals("地址修改成功", toast())
        assertEquals("科技园南区9栋", store.table("addresses").first { it["address_id"].asInt == 2 }["address"].asString)
        assertTrue(texts(book).any { it.endsWith("科技园南区9栋") })

        Steps.row(rows(book), 1).findViewById<android.view.View>(R.id.ivDeleteAddress).performClick()
        idle()
        Steps.confirm()
        AppHarness.waitForCall("address/delete")
        assertEquals(listOf(1), store.addresses("13800138000").filter { it["type"].asInt == 1 }.map { it["address_id"].asInt })
        assertFalse(texts(book).any { it.endsWith("科技园南区9栋") })
    }
}
