/*
 * Shows an orders screen with a title bar, a list whose pull-to-refresh and load-more are both
 * turned off, and a filter panel. The panel's callback copies the chosen price range, date range
 * and keyword into this activity's fields. Tapping the viewBg view closes the panel. The view
 * model gets no observers here.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import android.view.View
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.OrderFilterView
import com.cybemex.wei.viewmodels.SecondKillOrderViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PreSaleOrdersActivity : BaseActivity<SecondKillOrderViewModel>() {
    private var page = 1
    /**
     * Filter values stay empty strings until the filter panel's callback fills them.
     */
    private var minPrice = ""
    private var maxPrice = ""
    private var startDate = ""
    private var endDate = ""
    private var searchKey = ""
    override fun initClickListener() {
        // viewBg is also passed to the filter panel as its background in initView, so tapping it
        // hides the panel.
        findViewById<View>(R.id.viewBg).setOnClickListener {
            findViewById<OrderFilterView>(R.id.filterView).hide()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_second_kill_orders
    }

    override fun initView() {
        addToolBar("预售订单")
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // The callback only stores the five values in fields and starts no request.
        findViewById<OrderFilterView>(R.id.filterView).setBgAndCallBack(findViewById(R.id.viewBg)) { minFreight, maxFreight, _startDate, _endDate, keyWord ->
            minPrice = minFreight
            maxPrice = maxFreight
            startDate = _startDate
            endDate = _endDate
            searchKey = keyWord
        }
    }

    override fun initViewModel() {
    }

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, PreSaleOrdersActivity::class.java))
        }
    }
}
