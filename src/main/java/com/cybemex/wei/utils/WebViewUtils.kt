package com.cybemex.wei.utils

import android.webkit.WebView

/**
 * Shared WebView setup for detail pages (product, news, policy, finance) and the HTML wrapper
 * used when their content arrives as a bare fragment.
 */
object WebViewUtils {

    /**
     * Call before the first load so the settings apply to it. Pages rely on JavaScript and DOM
     * storage; wide viewport plus overview mode fit a desktop-width page to the screen, and zoom
     * is switched off so the page cannot be pinched out of its layout.
     */
    fun initWebViewSettings(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            defaultTextEncodingName = "utf-8"
        }
    }

    /**
     * Wraps an HTML fragment (e.g. rich-text product or article content) in a full page for
     * loadDataWithBaseURL. The viewport meta and CSS scale images and tables down to the screen
     * width and keep their aspect ratio, so wide images no longer force horizontal scrolling.
     */
    fun covertHtml(content: String): String {
        return "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">" +
                "<style>" +
                "html,body{margin:0;padding:0;width:100%;word-wrap:break-word;}" +
                "img{max-width:100% !important;height:auto !important;}" +
                "table{max-width:100% !important;}" +
                "video,iframe{max-width:100% !important;}" +
                "</style>" +
                "</head>" +
                "<body>" + content + "</body>" +
                "</html>"
    }
}
