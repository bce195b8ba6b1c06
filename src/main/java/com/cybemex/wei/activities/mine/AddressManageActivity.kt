/*
 * Address management screen with two fragment pages in a ViewPager2, driven by a custom tab
 * layout. The tab callback keeps `addressType` in step with the selected tab. The bottom bar then
 * opens AddAddressActivity in create mode for that type. A "choice_bean" flag from the intent is
 * copied into the shared view model.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.CustomTabLayout
import com.cybemex.wei.enums.AddressType
import com.cybemex.wei.fragments.CustomerAddressFragment
import com.cybemex.wei.fragments.MineAddressFragment
import com.cybemex.wei.viewmodels.AddressViewModel

class AddressManageActivity : BaseActivity<AddressViewModel>() {

    /**
     * Assigned in initView before the pager and tabs use it.
     */
    private lateinit var adapter: BaseFragmentAdapter

    private val mineAddressFragment: MineAddressFragment by lazy {
        MineAddressFragment()
    }

    private val customerAddressFragment: CustomerAddressFragment by lazy {
        CustomerAddressFragment()
    }

    /**
     * Tracks the selected tab so the add button creates an address of the visible kind.
     */
    private var addressType = AddressType.TYPE_PERSONAL

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AddressManageActivity::class.java))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_address
    }

    override fun initView() {
        addToolBar(getString(R.string.address_manage))
        // The launcher here does not put this extra, so starting through it yields false.
        getViewModel().isChoiceAddress = intent.getBooleanExtra("choice_bean", false)
        adapter = BaseFragmentAdapter(supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        // List order fixes the tab indices: index 0 is the personal page and index 1 is the
        // customer page.
        adapter.setData(
            listOf(mineAddressFragment, customerAddressFragment)
        )
        findViewById<CustomTabLayout>(R.id.customTabLayout).setDataAndCallBack(
            resources.getStringArray(R.array.address_tab_array).asList(),
            findViewById(R.id.viewPage),
        ) {
            // Maps tab index to type. Any index other than 0 counts as customer.
            addressType = if (it == 0) AddressType.TYPE_PERSONAL else AddressType.TYPE_CUSTOMER
        }
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlBottom)) {
            // No bean is passed, so the form opens in create mode.
            AddAddressActivity.launcher(this@AddressManageActivity, addressType)
        }
    }

    override fun initViewModel() {

    }
}
