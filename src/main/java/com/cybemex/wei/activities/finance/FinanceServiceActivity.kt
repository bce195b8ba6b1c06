/*
 * Lists finance products as tabs, shows the selected product's poster and HTML text, and routes
 * the contact and apply buttons by user type. The financePdLiveData observer stores the bean and
 * phone, refills dataList and adds one tab per product, rendering the first product right away.
 * The tab listener indexes dataList by tab position, so dataList and the tabs must keep the same
 * order. Both buttons wait for getMineInfoAndJudge, whose true result the existing comments mark
 * as a non-enterprise user.
 */
package com.cybemex.wei.activities.finance

import android.content.Context
import android.content.Intent
import android.widget.TextView
import android.webkit.WebView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.FinanceBean
import com.cybemex.wei.bean.FinanceProducts
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.utils.WebViewUtils
import com.cybemex.wei.viewmodels.FinanceViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout

class FinanceServiceActivity: BaseActivity<FinanceViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, FinanceServiceActivity::class.java))
        }
    }

    /**
     * Set only by the observer, so click handlers must check isInitialized before reading it.
     */
    private lateinit var financeBean: FinanceBean
    /**
     * Parallel to the tabs: index i holds the product shown by tab i.
     */
    var dataList: MutableList<FinanceProducts> = mutableListOf()
    private var phone: String = ""

    override fun initView() {
        var toolbar_title = this.getString(R.string.finance_service)
        addToolBar(toolbar_title)
        viewModel.getFinanceList()
    }

    override fun initViewModel() {
        viewModel.financePdLiveData.observe(this, {
            financeBean = it
            phone = it.phone
            // Cleared before refilling so positions restart at 0 for the new product list.
            dataList.clear()
            dataList.addAll(it.products)
            for(models: FinanceProducts in it.products){
                var tabLayout: TabLayout =findViewById(R.id.tabLayout);
                tabLayout.addTab(tabLayout.newTab().setText(models.title))
                // After the first addTab in an otherwise empty layout the count is 1, so only that
                // first product's poster and text are loaded; with three products, the second and
                // third iterations skip this block.
                if (tabLayout.tabCount == 1) {
                    GlideTools.setGoodsImage(models.app_poster,findViewById(R.id.ivPic))
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                        null,
                        WebViewUtils.covertHtml(models.app_text),
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
            }
        })

        // Each selection reloads the poster and HTML from dataList at the tab's position,
        // replacing what the observer or the previous tab showed.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                var body = dataList[tab.position]
                GlideTools.setGoodsImage(body.app_poster,findViewById(R.id.ivPic))
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                    null,
                    WebViewUtils.covertHtml(body.app_text),
                    "text/html",
                    "UTF-8",
                    null
                )
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvConnectManage).setOnClickListener {
            // Ignores taps made before the product data has arrived.
            if (!::financeBean.isInitialized) return@setOnClickListener
            // Captured locally so the async callback dials the numbers of the bean as it was when
            // tapped.
            val bean = financeBean
            viewModel.getMineInfoAndJudge {
                if (it) {//非企业用户
                    SingleBtnBulbDialog("操作提示","请拨打客服电话：\n"+bean.phone,"我知道了") {
                        CommonUtils.call(bean.phone)
                    }.show()
                } else {//企业用户
                    SingleBtnBulbDialog("操作提示","拨打客户经理${bean.saler_realname}联系电话：\n"+bean.saler_phone,"我知道了") {
                        CommonUtils.call(bean.saler_phone)
                    }.show()
                }
            }
        }

        findViewById<TextView>(R.id.tvGoApply).setOnClickListener {
            // TabLayout reports -1 when no tab is selected, so taps before any tab exists do
            // nothing.
            if(findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition>=0){
                viewModel.getMineInfoAndJudge {
                    if (it) {//非企业用户
                        CwToastUtils.showShort("您非企业用户，无法进行操作")
                    } else {//企业用户
                        // The selected position is read again when the callback runs, and the next
                        // activity is started from the current top activity.
                        FinanceProductApplyActivity.launcher(ActivityUtils.getTopActivity(),dataList[findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition].product_id)
                    }
                }
            }
        }
    }

    override fun initLayout(): Int =R.layout.activity_finance_service
}
