/*
 * Hosts two feedback pages in a ViewPager2, switched by a pair of text tabs. initView attaches the
 * fragment adapter and gives it the lazily built list, with FeedBackFragment at index 0 and
 * FeedBackRecordListFragment at index 1. initClickListener wires a back button that finishes the
 * activity. It also wires the two tabs, each of which restyles both labels and moves the pager to
 * its page.
 */
package com.cybemex.wei.activities.suggestion

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.fragments.suggestion.FeedBackFragment
import com.cybemex.wei.fragments.suggestion.FeedBackRecordListFragment
import com.cybemex.wei.viewmodels.FeedBackViewModel

class FeedBackActivity : BaseActivity<FeedBackViewModel>() {
    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, FeedBackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The tab listeners rely on this order for their page indices, so reordering it means changing
     * both currentItem values.
     */
    private val fragmentList: List<BaseFragment<FeedBackViewModel>> by lazy {
        mutableListOf(FeedBackFragment(), FeedBackRecordListFragment())
    }
    /**
     * Built on this activity's FragmentManager and lifecycle, so the pages belong to the activity
     * itself.
     */
    private val adapter: BaseFragmentAdapter by lazy {
        BaseFragmentAdapter(supportFragmentManager, lifecycle)
    }

    override fun initViewModel() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_feed_back
    }

    override fun initView() {
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        adapter.setData(fragmentList)
    }

    override fun initClickListener() {
        findViewById<FrameLayout>(R.id.flBackFeedBack).setOnClickListener { finish() }
        // Highlight the selected tab and switch the pager page
        findViewById<TextView>(R.id.tvFeedBack).setOnClickListener {
            findViewById<TextView>(R.id.tvFeedBack).setTextColor(getColor(R.color.ff333333))
            findViewById<TextView>(R.id.tvFeedBackRecord).setTextColor(getColor(R.color.c9))
            findViewById<TextView>(R.id.tvFeedBack).textSize = 16f
            findViewById<TextView>(R.id.tvFeedBackRecord).textSize = 13f
            findViewById<ViewPager2>(R.id.viewPage).currentItem = 0
        }
        findViewById<TextView>(R.id.tvFeedBackRecord).setOnClickListener {
            findViewById<TextView>(R.id.tvFeedBack).setTextColor(getColor(R.color.c9))
            findViewById<TextView>(R.id.tvFeedBackRecord).setTextColor(getColor(R.color.ff333333))
            findViewById<TextView>(R.id.tvFeedBack).textSize = 13f
            findViewById<TextView>(R.id.tvFeedBackRecord).textSize = 16f
            findViewById<ViewPager2>(R.id.viewPage).currentItem = 1
        }
    }


}
