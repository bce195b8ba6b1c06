/*
 * Builds a news landing screen with a banner, a vertical list of recommended article categories
 * and a horizontal strip of category shortcuts. A single getNewestInfo call in initView fills all
 * three through articleInfoLiveData. Its observer copies the banners, articles and categories into
 * the lists that back the two adapters. Tapping a shortcut opens NewsChildActivity for that
 * category's cat_id.
 */
package com.cybemex.wei.activities.news

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.NewsAdapter
import com.cybemex.wei.adapter.NewsFixedAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.bean.RecommendCats
import com.cybemex.wei.viewmodels.NewsViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity<NewsViewModel>() {

    companion object{
        fun launcher(context: Context) {
            context.startActivity(Intent(context, NewsActivity::class.java))
        }
    }

    // Backs the vertical article list and is filled only by the observer.
    private val dataList = mutableListOf<Categories>()
    // Backs the horizontal shortcut strip; its positions line up with the index the click listener
    // receives.
    private val fixedNesList = mutableListOf<RecommendCats>()
    // Both adapters are lazy and wrap these same list instances, so changing a list in place and
    // then calling notifyDataSetChanged refreshes the view.
    private val adapter:NewsAdapter by lazy {
        NewsAdapter(dataList)
    }

    private val fixedNewsAdapter:NewsFixedAdapter by lazy {
        NewsFixedAdapter(fixedNesList)
    }

    override fun initLayout(): Int {
        return R.layout.activity_news
    }

    override fun initView() {
        addToolBar(getString(R.string.news))
        recyclerViewNews.layoutManager = LinearLayoutManager(this@NewsActivity)
        recyclerViewNews.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(this@NewsActivity.getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)

        })
        recyclerViewNews.adapter = adapter

        // Horizontal layout; the white divider set below acts as spacing between columns, with
        // spacing before the first item and after the last.
        recyclerViewBottomType.layoutManager = LinearLayoutManager(this@NewsActivity,RecyclerView.HORIZONTAL,false)
        recyclerViewBottomType.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(this@NewsActivity.getColor(R.color.white))
            dividerHeight(SizeUtils.dp2px(10f))
            isDrawFirstColBefore(true)
            isDrawLastColAfter(true)
        })
        recyclerViewBottomType.adapter = fixedNewsAdapter
        fixedNewsAdapter.setOnItemClickListener { adapter, view, position ->
            //新闻type点击跳转
            NewsChildActivity.launcher(this@NewsActivity,fixedNesList[position].cat_id)
        }
        // One request feeds the banner, the list and the strip; this screen has no refresh or
        // paging.
        viewModel.getNewestInfo()
    }

    override fun initViewModel() {
        viewModel.articleInfoLiveData.observe(this) {
            bannerView.setImageList(it.banners)
            // Articles are added to whatever dataList already holds.
            dataList.addAll(it.recommend_cat_articles)
            adapter.notifyDataSetChanged()
            // The strip is cleared before adding, so it always matches the latest response's
            // recommend_cats.
            fixedNesList.clear()
            fixedNesList.addAll(it.recommend_cats)
            fixedNewsAdapter.notifyDataSetChanged()
        }
    }

    // No extra handlers; the only click handling is the shortcut listener set in initView.
    override fun initClickListener() {
    }
}
