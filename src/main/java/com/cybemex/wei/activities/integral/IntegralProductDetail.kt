/*
 * Shows the details of one points-store goods item, identified by an int passed under the "id"
 * extra. initView reads that id and asks IntegralViewModel to load the item. The observer set up
 * in initViewModel fills the banner, text fields and web view from each loaded object. The
 * exchange button opens IntegralExchangeActivity with the same id and the CalculateView's current
 * value, then closes this screen.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.customview.CalculateView
import com.cybemex.wei.utils.WebViewUtils
import com.cybemex.wei.viewmodels.IntegralViewModel

class IntegralProductDetail : BaseActivity<IntegralViewModel>() {

    /**
     * Stays -1 until initView reads the extra; if the caller gave no "id", -1 is what gets passed
     * to both the load call and the exchange launcher.
     */
    private var goodsId = -1

    companion object {
        fun launcher(context: Context,goodsId:Int) {
            val intent = Intent(context, IntegralProductDetail::class.java)
            // This key must match the one initView reads with getIntExtra.
            intent.putExtra("id",goodsId)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_product_detail
    }

    override fun initView() {
        addToolBar(getString(R.string.product_detail))
        goodsId = intent.getIntExtra("id", -1)
        viewModel.getSoreGoodsDetail(goodsId)
    }

    override fun initViewModel() {
        // Settings are applied here, before the observer below ever calls loadDataWithBaseURL on
        // the same WebView.
        WebViewUtils.initWebViewSettings(findViewById(R.id.webView))
        viewModel.scoreGoodsDetailLiveData.observe(this) {
            findViewById<BannerView>(R.id.bannerView).setImageUrlList(it.images)
            findViewById<TextView>(R.id.tvTitle).text = it.title
            findViewById<TextView>(R.id.tvRemark).text = it.remark
            findViewById<TextView>(R.id.tvValue).text = it.price
            findViewById<TextView>(R.id.tvStorage).text = "库存：${it.storage}件"
            // The HTML comes from the converted content string rather than a URL, so base and
            // history URLs are both null.
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null,
                WebViewUtils.covertHtml(it.content),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvExchange).setOnClickListener {
            // The quantity is read at click time, and finish() then removes this detail screen
            // from the back stack.
            IntegralExchangeActivity.launcher(this, goodsId,findViewById<CalculateView>(R.id.calculateView).value)
            finish()
        }
    }
}
