/*
 * Shows a bundled local web page for finance services in a WebView, passing the integer type into
 * the page's hash route as a query parameter. Create it through newInstance so the "type" argument
 * exists; onAttach reads it before the view is built, and initView then loads the page with that
 * type.
 */
package com.cybemex.wei.fragments

import android.content.Context
import android.os.Bundle
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.utils.WebViewUtils
import com.cybemex.wei.viewmodels.FinanceViewModel
import kotlinx.android.synthetic.main.fragment_finance_service.*

class FinanceServiceFragment : BaseFragment<FinanceViewModel>() {
    var type = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireArguments throws if no bundle was set; a bundle without the "type" key yields 0.
        type = requireArguments().getInt("type")
    }

    override fun initLayout(): Int {
        return R.layout.fragment_finance_service
    }

    override fun initView() {
        //界面初始化
        WebViewUtils.initWebViewSettings(webView)
        // For example, type 2 loads the finance page with "?type=2" after the hash.
        webView.loadUrl("file:///android_asset/web/index.html#/pages/finance/finance?type=$type")
    }

    override fun initClickListener() {

    }

    override fun initViewModel() {

    }

    companion object {
        fun newInstance(type: Int): FinanceServiceFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = FinanceServiceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
