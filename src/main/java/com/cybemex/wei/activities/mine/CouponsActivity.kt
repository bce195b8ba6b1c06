/*
 * Hosts the coupon lists as three fragment pages in a ViewPager2, with a tab bar above them and a
 * bottom button that opens VoucherCollectionCenterActivity. initView builds the tabs from a string
 * array, then attaches the adapter and hands it the fragments. Tab and page positions are the same
 * indices, so the array order must match the fragment order. initClickListener keeps the tab bar
 * and the pager in step in both directions.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.fragments.coupon.CouponOverDueFragment
import com.cybemex.wei.fragments.coupon.CouponUnUsedFragment
import com.cybemex.wei.fragments.coupon.CouponUsedFragment
import com.cybemex.wei.viewmodels.CouponsViewModel
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class CouponsActivity : BaseActivity<CouponsViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, CouponsActivity::class.java))
        }
    }

    private val adapter: BaseFragmentAdapter by lazy {
        BaseFragmentAdapter(supportFragmentManager, lifecycle)
    }

    /**
     * The order here is the page index each tab selects: 0, 1 and 2 map to the unused, used and
     * overdue fragments.
     */
    private val fragmentList: MutableList<BaseFragment<CouponsViewModel>> by lazy {
        mutableListOf(
            CouponUnUsedFragment(),
            CouponUsedFragment(),
            CouponOverDueFragment()
        )
    }

    override fun initLayout(): Int = R.layout.activity_coupons

    override fun initViewModel() {

    }

    override fun initView() {
        addToolBar(getString(R.string.coupons))
        addTab()
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        adapter.setData(fragmentList)
    }

    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.btnBottom).setOnClickListener {
            VoucherCollectionCenterActivity.launcher(this)
        }

        findViewById<CommonTabLayout>(R.id.tabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Both listeners write only when the other side differs. A tab tap that moves the
                // pager, and the page callback that follows, therefore settles instead of writing
                // back again.
                if (findViewById<ViewPager2>(R.id.viewPage).currentItem != position) {
                    findViewById<ViewPager2>(R.id.viewPage).setCurrentItem(position)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        findViewById<ViewPager2>(R.id.viewPage).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // This fires for swipes as well as for setCurrentItem, so swiping also moves the tab
            // highlight.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (findViewById<CommonTabLayout>(R.id.tabLayout).currentTab != position) {
                    findViewById<CommonTabLayout>(R.id.tabLayout).currentTab = position
                }
            }
        })
    }

    /**
     * Each tab shows only its title, because both icons are the same transparent shape. Index i is
     * captured per entry, so tab 1 returns tabs[1].
     */
    private fun addTab() {
        val tabs = resources.getStringArray(R.array.coupon_tab_array)

        val mTabEntities = ArrayList<CustomTabEntity>()
        for (i in tabs.indices) {
            mTabEntities.add(object : CustomTabEntity {
                override fun getTabTitle(): String {
                    return tabs[i]
                }

                override fun getTabSelectedIcon(): Int {
                    return R.drawable.shape_tab_transparent
                }

                override fun getTabUnselectedIcon(): Int {
                    return R.drawable.shape_tab_transparent
                }

            })
        }
        findViewById<CommonTabLayout>(R.id.tabLayout).setTabData(mTabEntities)
    }
}
