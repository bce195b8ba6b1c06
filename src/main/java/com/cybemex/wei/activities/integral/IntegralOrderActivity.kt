/*
 * Shows the user's points orders as four fragment pages in a ViewPager2, with a custom tab layout
 * linked to the pager. The tab titles come from viewModel.orderStateTitle, and the pages come from
 * fragmentList in the same order. The page to open is an IntegralOrderType passed in the intent.
 * The adapter must receive its data before setCurrentItem, or there is no page to select.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.customview.CustomTabLayout
import com.cybemex.wei.enums.IntegralOrderType
import com.cybemex.wei.fragments.integral.IntegralOrderAllFragment
import com.cybemex.wei.fragments.integral.IntegralOrderCompletedFragment
import com.cybemex.wei.fragments.integral.IntegralOrderToBeReceivedFragment
import com.cybemex.wei.fragments.integral.IntegralOrderToBeShippedFragment
import com.cybemex.wei.viewmodels.IntegralViewModel

class IntegralOrderActivity : BaseActivity<IntegralViewModel>() {
    /**
     * Used when the intent carries no usable type, so the first page (all orders) opens.
     */
    private var orderType = IntegralOrderType.TYPE_ALL

    /**
     * Index order must match the tab titles and each IntegralOrderType.position. For example, a
     * position of 2 selects the to-be-received fragment.
     */
    private val fragmentList: MutableList<BaseFragment<IntegralViewModel>> by lazy {
        mutableListOf(
            IntegralOrderAllFragment(),
            IntegralOrderToBeShippedFragment(),
            IntegralOrderToBeReceivedFragment(),
            IntegralOrderCompletedFragment()
        )
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_order
    }

    /**
     * Lazy, so the adapter is built on first use in initView, with the activity's fragment manager
     * and lifecycle.
     */
    private val fragmentAdapter: BaseFragmentAdapter by lazy {
        BaseFragmentAdapter(supportFragmentManager, lifecycle)
    }

    override fun initView() {
        addToolBar(getString(R.string.mine_order))

        // Binds the tabs to the same ViewPager2 that gets the adapter below.
        findViewById<CustomTabLayout>(R.id.customTabLayout).setDataAndCallBack(
            viewModel.orderStateTitle,
            findViewById(R.id.viewPage)
        ) {

        }

        findViewById<ViewPager2>(R.id.viewPage).adapter = fragmentAdapter
        fragmentAdapter.setData(fragmentList)
        // A missing extra, or one that is not an IntegralOrderType, falls back to TYPE_ALL through
        // the safe cast and elvis.
        orderType = intent.getSerializableExtra("type") as? IntegralOrderType ?: IntegralOrderType.TYPE_ALL
        // Passing false jumps straight to the page with no scroll animation, and it runs after
        // setData so the target page exists.
        findViewById<ViewPager2>(R.id.viewPage).setCurrentItem(orderType.position, false)
    }

    override fun initViewModel() {
    }

    override fun initClickListener() {
    }

    companion object {
        /**
         * An enum can be stored as a Serializable extra, which initView reads back with
         * getSerializableExtra.
         */
        fun launcher(context: Context, orderType: IntegralOrderType) {
            Intent(context, IntegralOrderActivity::class.java).also { intent ->
                intent.putExtra("type", orderType)
                context.startActivity(intent)
            }
        }
    }
}
