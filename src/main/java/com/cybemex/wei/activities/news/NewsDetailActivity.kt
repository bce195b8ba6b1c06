/*
 * Shows one article's detail: its HTML content in a WebView, a horizontal strip of related
 * articles and a horizontal strip of goods. The article id comes from the launcher's "id" extra,
 * and initView requests the detail. The articleDetailLiveData observer then fills the WebView and
 * both strips from that single response. The response is kept in articleDetailBean, so the radio
 * group can later switch the goods strip between its visited, collected and recommended lists
 * without another request. Tapping a related article opens this screen again for that article, and
 * tapping a goods item opens the product detail screen.
 */
package com.cybemex.wei.activities.news

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.NewsBottomAdapter
import com.cybemex.wei.adapter.NewsRelevantAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.DetailArticleBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.NewestArticle
import com.cybemex.wei.utils.WebViewUtils
import com.cybemex.wei.viewmodels.NewsViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

class NewsDetailActivity : BaseActivity<NewsViewModel>() {

    /**
     * Null until the first detail response arrives; the radio handler falls back to an empty list
     * while it is null.
     */
    private var articleDetailBean: DetailArticleBean? = null
    private var article_id: Int = -1
    /**
     * Backing list of relevantAdapter; it is cleared and refilled in place rather than reassigned,
     * and notifyDataSetChanged follows each change.
     */
    private val dataList = mutableListOf<NewestArticle>()
    /**
     * Backing list of bottomAdapter, shared by the detail observer and all three radio options.
     */
    private val goodsList = mutableListOf<Goods>()
    private val relevantAdapter: NewsRelevantAdapter by lazy { NewsRelevantAdapter(dataList) }
    private val bottomAdapter: NewsBottomAdapter by lazy { NewsBottomAdapter(goodsList) }

    override fun initView() {
        article_id = intent.getIntExtra("id", -1)
        addToolBar(getString(R.string.news_detial))
        findViewById<RecyclerView>(R.id.recyclerViewRelevant).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewRelevant)
            .addItemDecoration(CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(this@NewsDetailActivity.getColor(R.color.transparent))
                isDrawFirstColBefore(true)
                isDrawLastColAfter(true)
            })
        findViewById<RecyclerView>(R.id.recyclerViewRelevant).adapter = relevantAdapter
        // Launches a new NewsDetailActivity for the tapped related article, using the same "id"
        // extra that initView reads.
        relevantAdapter.setOnItemClickListener { adapter, view, position ->
            NewsDetailActivity.launcher(this, dataList[position].article_id)
        }

        findViewById<RecyclerView>(R.id.recyclerViewBottomType).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewBottomType)
            .addItemDecoration(CustomItemDecoration().apply {
                dividerColor(this@NewsDetailActivity.getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(10f))
                isDrawFirstColBefore(true)
                isDrawLastColAfter(true)
            })
        findViewById<RecyclerView>(R.id.recyclerViewBottomType).adapter = bottomAdapter
        bottomAdapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(this, goodsList[position].goods_id)
        }

        // article_id is -1 when the launching intent had no "id" extra.
        viewModel.getArticleDetail(article_id)
    }

    override fun initViewModel() {
        viewModel.articleDetailLiveData.observe(this) {
            articleDetailBean = it
            // The settings are applied on every emission before loading, so a repeated detail
            // response reconfigures the same WebView.
            WebViewUtils.initWebViewSettings(findViewById<WebView>(R.id.webView))
            // The content goes through covertHtml and is loaded from the string with a null base
            // URL, using the text/html type and utf-8 encoding.
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null,
                WebViewUtils.covertHtml(it.curr_article.content), "text/html", "utf-8", null
            )
            //相关新闻
            dataList.clear()
            dataList.addAll(it.relation_articles)
            relevantAdapter.notifyDataSetChanged()
            // The goods strip starts with recommend_goods, the same list that the rbLike option
            // shows.
            goodsList.clear()
            goodsList.addAll(it.recommend_goods)
            bottomAdapter.notifyDataSetChanged()
        }
    }

    override fun initClickListener() {

        findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rbBrowse -> {
                        goodsList.clear()
                        // If the detail has not arrived yet, articleDetailBean is null and each
                        // option empties the strip.
                        goodsList.addAll(articleDetailBean?.visit_goods ?: mutableListOf())
                        bottomAdapter.notifyDataSetChanged()
                    }
                    R.id.rbCollect -> {
                        goodsList.clear()
                        goodsList.addAll(articleDetailBean?.collect_goods ?: mutableListOf())
                        bottomAdapter.notifyDataSetChanged()
                    }
                    R.id.rbLike -> {
                        goodsList.clear()
                        goodsList.addAll(articleDetailBean?.recommend_goods ?: mutableListOf())
                        bottomAdapter.notifyDataSetChanged()
                    }
                }
            }
    }

    override fun initLayout(): Int {
        return R.layout.activity_news_detail
    }

    companion object {
        /**
         * Stored under "id", the key that initView reads into article_id.
         */
        fun launcher(context: Context, article_id: Int) {
            val i = Intent(context, NewsDetailActivity::class.java)
            i.putExtra("id", article_id)
            context.startActivity(i)
        }

    }

}
