/*
 * Tab strip that fills the inflated tabLayout with one title per string and reports the selected
 * position through back. With a ViewPager2, a tab tap only moves the pager. The pager's page
 * callback then reports the position and keeps the tab in step, so each page change is reported
 * once, from one place. Without a pager, a tab tap reports directly, and reselecting a tab does
 * nothing.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.custom_tab_layout.view.*

class CustomTabLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.custom_tab_layout, this)
    }

    fun setDataAndCallBack(
        array: List<String>,
        viewPager: ViewPager2?,
        space_equal: Boolean = true,
        back: (Int) -> Unit
    ) {
        tabLayout.setTabSpaceEqual(space_equal)
        tabLayout.setTabData(arrayListOf<CustomTabEntity>().apply {
            for (i in 0..array.size - 1) {
                // Both icon states use the same transparent shape, so the tabs show only their
                // titles.
                add(object : CustomTabEntity {
                    override fun getTabTitle(): String {
                        return array.get(i)
                    }

                    override fun getTabSelectedIcon(): Int {
                        return R.drawable.shape_tab_transparent
                    }

                    override fun getTabUnselectedIcon(): Int {
                        return R.drawable.shape_tab_transparent
                    }

                })
            }
        })
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (!(viewPager != null && viewPager.currentItem == position)) {
                    viewPager?.currentItem = position
                }
                if (viewPager == null) {
                    back.invoke(position)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        if (viewPager != null) {
            // Example: the pager is on page 0 and tab 2 is tapped. onTabSelect sets currentItem to
            // 2, onPageSelected(2) calls back(2), and the tab, already at 2, is left alone.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    back.invoke(position)
                    if (tabLayout.currentTab != position) {
                        tabLayout.currentTab = position
                    }
                }
            })
        }


    }

}
