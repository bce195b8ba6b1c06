/*
 * Shows solution content as HTML in a WebView: initView sets the toolbar and asks the view model
 * for the solution info, and the observer in initViewModel renders the app_text field of each
 * value posted to baseLiveData.
 */
package com.cybemex.wei.activities.solution

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.SolutionViewModel

class SolutionActivity : BaseActivity<SolutionViewModel>() {
    companion object {
        /**
         * No extras are passed, so this screen fetches its own content.
         */
        fun launcher(context: Context) {
            val intent = Intent(context, SolutionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.industry_solutions))
        viewModel.getSolutionInfo()
    }

    override fun initViewModel() {
        viewModel.baseLiveData.observe(this) {
            // Each emission replaces the whole page, and with a null base URL, relative links or
            // resources in the HTML have nothing to resolve against.
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null,
                it.app_text,
                "text/html",
                "utf-8",
                null
            )
        }
    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_soluction
    }
}
