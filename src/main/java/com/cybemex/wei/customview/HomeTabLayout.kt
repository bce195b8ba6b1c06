/*
 * Builds a row of category tabs from a list of RecommendCats and reports the tapped category
 * through a callback. setDataAndCallBack clears the old tabs and listener, installs a listener
 * bound to the new list, and then adds one custom-view tab per item. changeSelect copies each
 * tab's selected state onto its title view. The last list shown is kept in data so that an
 * identical list is skipped.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cybemex.wei.R
import com.cybemex.wei.bean.RecommendCats
import com.google.android.material.tabs.TabLayout

class HomeTabLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    //分类数据
    private val data = mutableListOf<RecommendCats>()

    private var listener: TabLayout.OnTabSelectedListener? = null

    init {
        inflate(context, R.layout.home_tab_layout, this)
    }


    fun setDataAndCallBack(
        array: List<RecommendCats>, back: (data: RecommendCats) -> Unit
    ) {
        // List equality compares elements, so a list with the same categories in the same order
        // leaves the current tabs and listener untouched.
        if (data == array) return
        findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        // Removing the previous listener stops a callback bound to the old list from firing for
        // the new tabs.
        listener?.let {
            findViewById<TabLayout>(R.id.tabLayout).removeOnTabSelectedListener(it)
        }

        listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeSelect(tab)

                //记录点击时候的下标，会收到数据更新的同时，同时下标也已经处于后面了,需要回退一位
                tab.let {
                    var tabPosition = it.position
                    // Clamps an out-of-range position to the last item; for a list of 3, a
                    // position of 3 becomes 2.
                    if (tabPosition >= array.size) {
                        tabPosition = array.size - 1
                    }
                    val mainCategory = array[tabPosition]
                    back(mainCategory)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeSelect(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        }


        // The listener is registered before any tab is added, so selecting the first tab inside
        // addTab already goes through it and reports that category.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(listener!!)


        val lastIndex = array.size - 1
        for (index in 0..lastIndex) {
            val newTab: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
            val customView =
                inflate(context, R.layout.home_tab_text_icon_view, null)

            val tvTitle: HomeSortTextView = customView.findViewById(R.id.tvTabTitle)
            tvTitle.text = array[index].name

            newTab.customView = customView

            // Only the first tab is added as selected.
            findViewById<TabLayout>(R.id.tabLayout).addTab(newTab, index == 0)
        }
        // The list is copied only after the tabs are built, so the equality check above compares
        // against what is actually shown.
        data.clear()
        data.addAll(array)

    }

    /**
     * 改变选中的情况
     */
    fun changeSelect(tab: TabLayout.Tab) {
        // Every tab built in setDataAndCallBack has a custom view, and this line depends on that.
        val customView = tab.customView!!
        customView.findViewById<HomeSortTextView>(R.id.tvTabTitle).isSelected = tab.isSelected
    }
}
