/*
 * Shows a web view under a titled toolbar. It loads either a remote URL or inline HTML taken from
 * intent extras. A non-empty `url` takes precedence over `content`.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.utils.WebViewUtils
import kotlinx.android.synthetic.main.activity_common_web.*

class NormalWebActivity : BaseActivity<BaseViewModel>() {
    private var url = ""
    private var content = ""
    private var mTitle = ""

    companion object {
        /**
         * Callers that pass only `content` leave `url` empty and get the inline HTML path.
         */
        fun launcher(context: Context, title: String, url: String = "", content: String = "") {
            context.startActivity(Intent(context, NormalWebActivity::class.java).apply {
                putExtra("title", title)
                putExtra("url", url)
                putExtra("h5_content", content)
            })
        }
    }

    override fun initView() {
        mTitle = intent.getStringExtra("title") ?: ""
        url = intent.getStringExtra("url") ?: ""
        content = intent.getStringExtra("h5_content") ?: ""
        // The settings are applied before anything loads, so they affect the first page.
        WebViewUtils.initWebViewSettings(commonWeb)

        addToolBar(mTitle)



        // For example, `launcher(ctx, "Terms", content = "<p>Hi</p>")` leaves `url` as "", so the
        // converted content is loaded here.
        if (url.isEmpty()) {
            // The base URL and history URL are both null, so the HTML is loaded as plain data with
            // no site origin.
            commonWeb.loadDataWithBaseURL(
                null,
                WebViewUtils.covertHtml(content),
                "text/html",
                "utf-8",
                null
            )
        } else {
            commonWeb.loadUrl(url)
        }


    }

    override fun initViewModel() {


    }

    override fun initClickListener() {

    }

    override fun initLayout() = R.layout.activity_common_web

}
