/*
 * Sets up a news screen with a page title, a row of text tabs taken from the view model's titles,
 * and a vertical list with 10dp dividers. A back area closes the screen. The tabs are filled once
 * in initView from viewModel.titles, and the list gets its layout manager and decoration there as
 * well.
 */
package com.cybemex.wei.activities.news

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.NewsViewModel
import com.google.android.material.tabs.TabLayout
import com.telmeno.base.views.decoration.CustomItemDecoration

class NewsListFilterActivity : BaseActivity<NewsViewModel>() {

    override fun initView() {

        findViewById<TextView>(R.id.tvPageTitle).text = getString(R.string.news)


        initTab()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Besides the dividers between items, the decoration is told to draw one before the first
        // item and one after the last, using the divider colour at 10dp.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(10f))
            dividerColor(this@NewsListFilterActivity.getColor(R.color.divider_color))
            isDrawLastColAfter(true)
            isDrawLastColAfter(true)
            isDrawFirstColBefore(true)
            isDrawFirstLowBefore(true)

        })
    }

    private fun initTab() {
        // Adds one tab per title in the order of viewModel.titles; each tab carries only its text
        // and has no tag.
        viewModel.titles.forEach { item ->
            findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                text = item
            })
        }
    }

    override fun initClickListener() {

        findViewById<FrameLayout>(R.id.flBackNews).setOnClickListener {
            // Closes this screen and returns to whichever screen started it.
            finish()
        }
        findViewById<LinearLayout>(R.id.llFilter).setOnClickListener {

        }
    }

    override fun initViewModel() {
    }

    companion object {
        /**
         * Starts the screen with no extras, since nothing in this activity reads its intent.
         */
        fun launcher(context: Context) {
            val i = Intent(context, NewsListFilterActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_news_list
    }

}
