/*
 * Consent prompt that shows a privacy page in a WebView set up by WebViewUtils, with debounced
 * Cancel and OK buttons. Cancel only closes the dialog. OK stores a true agreement flag in the
 * default SPUtils preferences, closes the dialog and then runs callBack, which by default does
 * nothing.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.R
import com.cybemex.wei.utils.WebViewUtils

class MapAskDialog(private val callBack: () -> Unit = {}) : Dialog(
    ActivityUtils.getTopActivity(),
    R.style.custom_dialog2
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_map_ask)
        WebViewUtils.initWebViewSettings(findViewById<WebView>(R.id.webView))
        findViewById<WebView>(R.id.webView)
            .loadUrl("https://lbs.amap.com/pages/privacy/")
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            // The flag is saved before dismissing, so it is stored even if callBack fails.
            SPUtils.getInstance().put("is_agree_amap", true)
            this.dismiss()
            callBack.invoke()
        }

    }


}
