package com.cybemex.wei.orders

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.*
import com.cybemex.wei.customview.OrdersCommonView

/** Steps on the order lists: the shown tab page, an order's row, seed order numbers. */
object Orders {
    /** The order number the stand-in gave the seed order with this id. */
    fun no(orderId: Int): String = store.table("orders").first { it["order_id"].asInt == orderId }["order_no"].asString

    fun status(orderId: Int) = store.order(no(orderId))!!["status"].asInt

    /** The page of OrdersActivity's tab at this position. */
    fun page(a: Activity, position: Int): View = fragment(a, position)!!.requireView()

    /** The pager's fragment at this position (ViewPager2 tags it with its item id). */
    private fun fragment(a: Activity, position: Int) = (a as FragmentActivity).supportFragmentManager
        .findFragmentByTag("f" + a.findViewById<ViewPager2>(R.id.viewPage).adapter!!.getItemId(position))

    /** Taps the tab with this title; waits (frames passing) until its page is in place. */
    fun tab(a: Activity, title: String, position: Int): View {
        tap(a.findViewById<View>(R.id.orderTabLayout), title)
        val pager = a.findViewById<ViewPager2>(R.id.viewPage)
        try {
            waitUntil {
                later(200)
                pager.currentItem == position && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE &&
                    fragment(a, position)?.view != null
            }
        } catch (e: IllegalStateException) {
            throw AssertionError("tab $title: page ${pager.currentItem}, scroll ${pager.scrollState}")
        }
        quiet()
        return page(a, position)
    }

    /** The row (OrdersCommonView) under root that shows this order number, once it is shown. */
    fun row(root: View, orderNo: String): View {
        fun find(v: View): View? {
            if (v is OrdersCommonView && v.isShown && orderNo in texts(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        try {
            waitUntil { find(root) != null }
        } catch (e: IllegalStateException) {
            throw AssertionError("no row $orderNo in ${texts(root)}")
        }
        return find(root)!!
    }

    /** The order numbers the rows under root show. */
    fun shownNos(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is OrdersCommonView && v.isShown) out.add(v.findViewById<TextView>(R.id.tvOrderSn).text.toString())
            else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Waits until the rows under root show exactly these order numbers. */
    fun waitRows(root: View, nos: Collection<String>) = try {
        waitUntil { shownNos(root).toSet() == nos.toSet() }
    } catch (e: IllegalStateException) {
        throw AssertionError("rows ${shownNos(root)}, expected $nos")
    }
}
