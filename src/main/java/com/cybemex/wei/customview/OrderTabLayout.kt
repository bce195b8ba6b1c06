/*
 * Builds tabs with custom title and indicator views, and keeps a ViewPager2 and the TabLayout
 * pointing at the same position in both directions. A tab selection moves the pager and reports
 * the position to the caller. A page swipe selects the matching tab, so swipes also reach the
 * callback.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.order_tab_layout.view.*

/**
 * 订单——分类
 */
class OrderTabLayout(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    init {
        View.inflate(context, R.layout.order_tab_layout, this)
    }

    fun setDataAndCallBack(
        array: List<String>,
        selectPosition: Int,
        viewPager2: ViewPager2,
        back: (position: Int) -> Unit
    ) {
        // Swipes select the tab, which runs onTabSelected below and passes through back.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // The tab losing selection is restyled with isSelected now false.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeSelect(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                changeSelect(tab)
                viewPager2.currentItem = tab.position
                back.invoke(tab.position)
            }
        })
        for (i in array.indices) {
            val tab = tabLayout.newTab()
            val view = inflate(context, R.layout.order_tab_text_view, null)
            view.findViewById<TextView>(R.id.tvTabTitle).text = array[i]
            tab.customView = view
            // The listener is already registered, so selecting the first tab while adding it
            // styles it and invokes back with 0.
            tabLayout.addTab(tab, i == 0)
        }
        // The requested tab is selected 80 ms later, overriding the initial tab 0. An out-of-range
        // position yields null and is ignored.
        tabLayout.postDelayed({
            tabLayout.getTabAt(selectPosition)?.select()
        },80)
    }

    fun changeSelect(tab: TabLayout.Tab) {
        // The !! relies on every tab having the custom view set in setDataAndCallBack.
        tab.customView!!.findViewById<TextView>(R.id.tvTabTitle).isSelected = tab.isSelected
        tab.customView!!.findViewById<ImageView>(R.id.ivPicIndicator).isSelected = tab.isSelected
    }
}
