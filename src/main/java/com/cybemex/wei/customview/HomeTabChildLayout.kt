/*
 * Builds a TabLayout of category chips from a RecommendCats list and reports the chosen category
 * through a lambda. setDataAndCallBack rebuilds the tabs only when the list differs from the one
 * stored in data. It also swaps in a fresh listener bound to the new list and callback.
 * changeSelect restyles a tab's custom title for its selected or unselected state.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cybemex.wei.R
import com.cybemex.wei.bean.RecommendCats
import com.google.android.material.tabs.TabLayout

class HomeTabChildLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val data = mutableListOf<RecommendCats>()
    private var listener: TabLayout.OnTabSelectedListener? = null

    init {
        inflate(context, R.layout.home_tab_child_layout, this)
    }

    fun setDataAndCallBack(array: List<RecommendCats>, back: (RecommendCats) -> Unit) {
        // The check uses list equality on the stored copy, so passing the same content again keeps
        // the current tabs, selection and callback.
        if (data != array) {
            findViewById<TabLayout>(R.id.tabLayoutChild).removeAllTabs()
            // The previous listener is dropped so the old list and callback are no longer used.
            if (listener != null) {
                findViewById<TabLayout>(R.id.tabLayoutChild).removeOnTabSelectedListener(
                    listener!!
                )
            }
            listener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    changeSelect(tab)
                    val i = tab.position
                    var j = i
                    // The tab position is clamped to the last item index before the lookup.
                    if (i >= array.size) {
                        j = array.size - 1
                    }
                    back.invoke(array[j])
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    changeSelect(tab)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            }
            // The listener is added before the tabs, so selecting the first tab in the loop below
            // already goes through it.
            findViewById<TabLayout>(R.id.tabLayoutChild).addOnTabSelectedListener(listener!!)
            for (i in 0..array.size - 1) {
                val tab = findViewById<TabLayout>(R.id.tabLayoutChild).newTab()
                val inflate = View.inflate(context, R.layout.home_tab_child, null)
                inflate.findViewById<AppCompatTextView>(R.id.tvTabTitle).text = array[i].name
                tab.customView = inflate
                // Only index 0 is added as selected.
                findViewById<TabLayout>(R.id.tabLayoutChild).addTab(tab, i == 0)
            }
            // data is updated only after the rebuild, and it becomes the reference for the next
            // comparison.
            data.clear()
            data.addAll(array)
        }
    }

    /**
     * Reads the tab's current selected flag, so the same call serves both the select and the
     * unselect event.
     */
    fun changeSelect(tab: TabLayout.Tab) {
        val view = tab.customView
        if (tab.isSelected) {
            view?.findViewById<AppCompatTextView>(R.id.tvTabTitle)
                ?.setTextColor(context.getColor(R.color.white))
            view?.findViewById<AppCompatTextView>(R.id.tvTabTitle)
                ?.setBackgroundResource(R.drawable.shape_login_btn)
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tvTabTitle)
                ?.setTextColor(context.getColor(R.color.ff333333))
            view?.findViewById<AppCompatTextView>(R.id.tvTabTitle)
                ?.setBackgroundResource(R.color.white)
        }
    }
}
