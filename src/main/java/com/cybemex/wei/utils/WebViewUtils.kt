package com.cybemex.wei.utils

import android.webkit.WebView

/**
 * Shared WebView setup for detail pages (product, news, policy, finance) and the HTML wrapper
 * used when their content arrives as a bare fragment.
 */
object WebViewUtils {

    /**
     * Call before the first load so the settings apply to it. Pages rely on JavaScript and DOM
     * storage; wide viewport plus overview mode fit a desktop-width page to the screen.
     */
    fun initWebViewSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
        }
    }

    /**
     * Wraps an HTML fragment (e.g. rich-text product or article content) in a full page for
     * loadDataWithBaseURL, laid out at the screen's width.
     */
    fun covertHtml(content: String): String {
        return "<html>" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "</head>" +
                "<body>" + content + "</body>" +
                "</html>"
    }
}
