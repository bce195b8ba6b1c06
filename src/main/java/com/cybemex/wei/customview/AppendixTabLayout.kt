/*
 * Wraps a TabLayout inflated from a layout. It fills the layout with one custom-view tab per title
 * and reports selections through a lambda. Both setDataAndCallBack overloads register the
 * selection listener before adding any tabs. Adding the first tab as already selected therefore
 * fires that listener. The second overload also keeps a ViewPager2 and the tabs in step, in both
 * directions. changeSelect copies each tab's selected state onto its title and its indicator
 * image.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.cybemex.wei.R
import com.google.android.material.tabs.TabLayout

/**
 * 可替代 viewPager的数据多行tab
 */
class AppendixTabLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.order_tab_layout, this)
    }

    /**
     * 在这里不考虑 Tab 和 viewPage2 的关联了，只通过接口回调暴露选择事件即可，特此说明
     */
    fun setDataAndCallBack(
        tabMode: Int = TabLayout.MODE_AUTO,
        array: List<String>,
        selectPosition: Int,
        back: (Int) -> Unit
    ) {

        findViewById<TabLayout>(R.id.tabLayout).tabMode = tabMode
        // Registered before the tabs exist, so addTab(tab, true) for index 0 reaches onTabSelected
        // and already runs back(0). Each call adds to any listeners and tabs already present.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeSelect(tab)
                back(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeSelect(tab)
            }

            // Reselecting the current tab does nothing. This includes the delayed select when
            // selectPosition is 0.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        for (index in array.indices) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
            val tabView = inflate(context, R.layout.order_tab_text_view, null)
            tabView.findViewById<TextView>(R.id.tvTabTitle).text = array[index]
            tab.customView = tabView
            // Only index 0 is added selected. An empty list adds no tabs, so nothing is ever
            // selected.
            findViewById<TabLayout>(R.id.tabLayout).addTab(tab, index == 0)
        }
        // 延迟选中初始 tab
        findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            // getTabAt returns null for a position outside the tabs, so an out-of-range
            // selectPosition leaves tab 0 selected.
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(selectPosition)?.select()
        }, 80)

    }


    /**
     * 在这里通过 viewPager 关联起来
     */
    fun setDataAndCallBack(
        tabMode: Int = TabLayout.MODE_AUTO,
        array: List<String>,
        selectPosition: Int,
        viewPager2: ViewPager2,
        back: (Int) -> Unit
    ) {

        findViewById<TabLayout>(R.id.tabLayout).tabMode = tabMode
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeSelect(tab)
                // Inside this callback the selected position equals tab.position. Setting the page
                // triggers onPageSelected, which selects the tab that is already selected. That
                // only reaches onTabReselected, so the loop ends there.
                viewPager2.currentItem = findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition
                back(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeSelect(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        for (index in array.indices) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
            val tabView = inflate(context, R.layout.order_tab_text_view, null)
            tabView.findViewById<TextView>(R.id.tvTabTitle).text = array[index]
            tab.customView = tabView
            findViewById<TabLayout>(R.id.tabLayout).addTab(tab, index == 0)
        }

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A swipe selects the matching tab, which runs onTabSelected and so
                // back(position). currentItem is then set to the page already shown.
                findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
            }
        })

        // 延迟选中初始 tab
        findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(selectPosition)?.select()
        }, 80)


    }

    /**
     * Needs a custom view on the tab, which every tab built here has. Setting isSelected on both
     * views lets the title and the indicator show the selected state.
     */
    fun changeSelect(tab: TabLayout.Tab) {

        val customView = tab.customView!!
        customView.findViewById<TextView>(R.id.tvTabTitle).isSelected = tab.isSelected
        customView.findViewById<ImageView>(R.id.ivPicIndicator).isSelected = tab.isSelected
    }

}
