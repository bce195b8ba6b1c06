/*
 * Hosts the bill-of-lading query as two ViewPager2 pages, one fragment per page, with a custom tab
 * strip bound to the same pager. initView sets the pager's adapter, hands the adapter the fragment
 * list, then gives the tab layout the view model's titles and the pager so tabs and pages stay
 * linked. No observers or click handlers are set.
 */
package com.cybemex.wei.activities.bill

import android.content.Context
import android.content.Intent

import androidx.viewpager2.widget.ViewPager2

import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.customview.AppendixTabLayout
import com.cybemex.wei.fragments.bill.BillPickUpFragment
import com.cybemex.wei.fragments.bill.BillUnPickUpFragment
import com.cybemex.wei.viewmodels.LadingViewModel

/*
*提单查询
*
*
* */
class BillOfLadingActivity : BaseActivity<LadingViewModel>() {

    private val adapter: BaseFragmentAdapter by lazy {
        BaseFragmentAdapter(supportFragmentManager, lifecycle)
    }

    /**
     * This list fixes page order: the un-picked-up fragment is page 0 and the picked-up fragment
     * is page 1, so the titles from the view model must follow the same order.
     */
    private val fragments: MutableList<BaseFragment<LadingViewModel>> by lazy {
        mutableListOf(BillUnPickUpFragment(),
            BillPickUpFragment())
    }

    override fun initLayout(): Int {//绑定layout
        return R.layout.activity_bill_of_lading

    }

    override fun initView() {
        val title = getString(R.string.bill_of_lading)
        addToolBar(title)
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        adapter.setData(fragments)
        findViewById<AppendixTabLayout>(R.id.appendixTabLayoutBill).setDataAndCallBack(1,
            viewModel.titles,
            0,
            findViewById<ViewPager2>(R.id.viewPage)) {
        }
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {


    }

    companion object {

        fun launcher(mContext: Context) {
            val mIntent = Intent(mContext, BillOfLadingActivity::class.java)
            mContext.startActivity(mIntent)
        }

    }

}
