/*
 * Tests the address book opened from the Mine tab of the default logged-in account, checking both
 * the screen and the store's address rows. Personal addresses show first, and the customer tab
 * reloads `address/list` with type 2. Adding an address refuses each empty field in order before
 * creating it, and editing and deleting change the store's rows and the reloaded list.
 */
package com.cybemex.wei.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.*
import com.cybemex.wei.activities.mine.AddAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The address book under Mine. (Picking one for an order runs in account.PointsTest.) */
class AddressTest : AppCase() {
    /**
     * The list screen opens inside `call`, so its first `address/list` load is made before a test
     * reads the rows.
     */
    private fun book() = mine().let { call("address/list") { open(it, R.id.llAddressManage) } }

    private fun rows(a: android.app.Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun personalAndCustomerAddressesAreListed() {
        val book = book()
        val shown = texts(book)
        // Both personal addresses are matched by their endings, with the shown texts as the
        // failure message.
        assertTrue(shown.toString(), shown.any { it.endsWith("科技城竹园路209号") } && shown.any { it.endsWith("科技园南区8栋") })
        assertFalse("周经理" in shown)
        // The customer tab requests type "2", and only then does the customer contact appear.
        call("address/list") { tap(book, "客户地址") }
        assertEquals("2", store.lastParams("address/list")["type"])
        assertTrue("周经理" in texts(book))
    }

    @Test
    fun addAnAddressWithItsRegionAfterEachEmptyFieldIsRefused() {
        val book = book()
        val add = open(book, R.id.rlBottom) as AddAddressActivity
        // Each pair holds the toast expected while that field is still empty and the action that
        // fills it; the loop taps submit before each fill, so the four refusals must come in this
        // order.
        val steps = listOf<Pair<String, () -> Unit>>(
            "请输入收件人姓名" to { type(add, R.id.etName, "赵六") },
            "请输入手机号码" to { type(add, R.id.etPhone, "13522223333") },
            "请选择所在区域" to {
                tap(add, R.id.llAddressSelect)
                // `pick()` confirms a region in the picker that the area row opens.
                pick()
            },
            "请输入详细地址" to { type(add, R.id.etDetailAddress, "人民路1号") })
        for ((refusal, fill) in steps) {
            tap(add, R.id.tvOk)
            assertEquals(refusal, toast())
            fill()
        }
        val region = add.findViewById<TextView>(R.id.tvAddressSelect).text.toString()
        assertTrue(region, region.isNotEmpty())
        // `llCb` marks the new address as default, which the store records as is_default 1.
        tap(add, R.id.llCb)
        call("address/list") { tap(add, R.id.tvOk) }
        assertEquals("地址创建成功", toast())
        assertTrue(add.isFinishing)
        val created = store.addresses("13800138000").last()
        assertEquals("赵六", created["name"].asString)
        assertEquals(1, created["is_default"].asInt)
        // The shown region is exactly the province, city and district texts joined.
        assertEquals(region, created["province_text"].asString + created["city_text"].asString + created["district_text"].asString)
        // The list reloads with the new default first.
        shows(row(rows(book), 0), "赵六")
    }

    @Test
    fun editAndDeleteAnAddress() {
        val book = book()
        // Row 1 is the second personal address, the one with address_id 2.
        val edit = open(row(rows(book), 1), R.id.ivEditAddress) as AddAddressActivity
        assertEquals("科技园南区8栋", edit.findViewById<TextView>(R.id.etDetailAddress).text.toString())
        type(edit, R.id.etDetailAddress, "科技园南区9栋")
        call("address/list") { tap(edit, R.id.tvOk) }
        assertEquals("地址修改成功", toast())
        assertEquals("科技园南区9栋", store.table("addresses").first { it["address_id"].asInt == 2 }["address"].asString)
        assertTrue(texts(book).any { it.endsWith("科技园南区9栋") })

        tap(row(rows(book), 1), R.id.ivDeleteAddress)
        // Deleting asks for confirmation first; the `tvOk` in the dialog sends the request.
        call("address/delete") { tap(dialog(), R.id.tvOk) }
        // Only address 1 is left among the type-1 rows.
        assertEquals(listOf(1), store.addresses("13800138000").filter { it["type"].asInt == 1 }.map { it["address_id"].asInt })
        assertFalse(texts(book).any { it.endsWith("科技园南区9栋") })
    }
}
