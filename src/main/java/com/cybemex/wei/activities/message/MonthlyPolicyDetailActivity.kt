/*
 * Shows one monthly policy message. The MessageBean that launcher puts under "bean" supplies the
 * title, time and read count, and its message_id selects the HTML page loaded into the WebView
 * after WebViewUtils configures it.
 */
package com.cybemex.wei.activities.message

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.utils.WebViewUtils

/**
 *  月度政策通知详情
 */
class MonthlyPolicyDetailActivity : BaseActivity<BaseViewModel>() {

    private lateinit var messageBean: MessageBean

    override fun initView() {
        addToolBar(getString(R.string.moth_policy_detail))
        // Precondition: the screen is started through launcher, which stores the bean under this
        // same key; otherwise the cast fails.
        messageBean = intent.getSerializableExtra("bean") as MessageBean
        // Settings are applied before loadUrl so they govern the first page load.
        WebViewUtils.initWebViewSettings(findViewById<WebView>(R.id.webView))
        findViewById<WebView>(R.id.webView).loadUrl("https://api.shop.example/api/user/center/message/content/h5/${messageBean.message_id}")
        findViewById<TextView>(R.id.tvTitle).text = messageBean.title
        findViewById<TextView>(R.id.tvTime).text = messageBean.created_at
        // The read count follows a fixed label, so a view_counts of 12 shows the label followed by
        // 12.
        findViewById<TextView>(R.id.tvReaderNumber).text =
            "阅读${messageBean.view_counts}"
    }

    override fun initClickListener() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_monthly_policy_detail
    }

    override fun initViewModel() {
    }

    companion object{
        fun launcher(context: Context, messageBean: MessageBean) {
            val intent = Intent(context, MonthlyPolicyDetailActivity::class.java)
            // The bean travels as a Serializable extra, under the key that initView reads back.
            intent.putExtra("bean", messageBean)
            context.startActivity(intent)
        }
    }
}
