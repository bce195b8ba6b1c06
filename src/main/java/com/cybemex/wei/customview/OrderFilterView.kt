/*
 * Provides an order search bar with a price-range panel, a date-range dialog and an order-number
 * field. The chosen values are kept in fields between actions, and every confirm, search or clear
 * hands all five values to callBack. setBgAndCallBack must be called to receive results and to
 * give the price panel a backdrop; until then the default callback ignores them.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.cybemex.wei.R
import com.cybemex.wei.dialog.OrderTimeChoiceDialog
import com.cybemex.wei.utils.CommonUtils
import kotlinx.android.synthetic.main.include_order_top_search.view.*

/**
 * 搜索的自定义view
 */
class OrderFilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    // The backdrop is shown and hidden together with the price panel, and it is skipped while
    // null.
    private var viewBg: View? = null

    // Price bounds are raw text from the inputs, and an empty string means no bound. They and the
    // dates persist across actions.
    var minPrice: String = ""

    var maxPrice: String = ""
    var startDate: String = ""
    var endDate: String = ""
    // The callback receives min price, max price, start date, end date and the order-number text,
    // in that order.
    var callBack: (String, String, String, String, String) -> Unit = { min, max, sd, ed, search ->

    }

    fun setBgAndCallBack(bgView: View, callBack: (String, String, String, String, String) -> Unit) {
        this.viewBg = bgView
        this.callBack = callBack
    }

    init {
        // The layout is inflated into this view first so the synthetic references used by
        // initListener resolve.
        View.inflate(context, R.layout.include_order_top_search, this)
        initListener()
    }

    private fun initListener() {
        tvFilterMoney.setOnClickListener {
            llPriceFilter.visibility = View.VISIBLE
            viewBg?.visibility = View.VISIBLE
        }

        // Clearing prices also empties the order-number field and the price label, but keeps the
        // dates. The callback then gets empty prices and an empty search string.
        tvClearPrice.setOnClickListener {
            llPriceFilter.visibility = View.GONE
            viewBg?.visibility = View.GONE
            minPrice = ""
            maxPrice = ""
            etOrderSn.setText("")
            tvFilterMoney.text = ""
            callBack.invoke(minPrice, maxPrice, startDate, endDate, etOrderSn.text.toString())
        }
        tvOkPrice.setOnClickListener {
            minPrice = etMinAmount.text.toString()
            maxPrice = etMaxAmount.text.toString()
            // The label changes only if at least one bound was entered. For example, min 10 with
            // an empty max shows "10 - ". With both empty, the old label stays.
            if (minPrice.isNotEmpty() || maxPrice.isNotEmpty()) {
                tvFilterMoney.text = "${minPrice} - $maxPrice"
            }
            llPriceFilter.visibility = View.GONE
            viewBg?.visibility = View.GONE
            callBack.invoke(minPrice, maxPrice, startDate, endDate, etOrderSn.text.toString())
        }
        tvFilterTime.setOnClickListener {
            // The filter fires only from the dialog's result, after a range has been chosen.
            OrderTimeChoiceDialog { start, end ->
                this.startDate = start
                this.endDate = end
                tvFilterTime.text = "${start} - ${end}"
                callBack.invoke(minPrice, maxPrice, startDate, endDate, etOrderSn.text.toString())
            }.show()
        }
        tvSearch.setOnClickListener {
            CommonUtils.hideInputMethod()
            callBack.invoke(minPrice, maxPrice, startDate, endDate, etOrderSn.text.toString())
        }
        // Every filter is cleared, so the callback gets five empty strings.
        tvClear.setOnClickListener {
            CommonUtils.hideInputMethod()
            etOrderSn.setText("")
            tvFilterTime.text = ""
            this.startDate = ""
            this.endDate = ""
            minPrice = ""
            maxPrice = ""
            tvFilterMoney.text = ""
            callBack.invoke("", "", "", "", "")
        }
        // Any of the four IME actions triggers a search. A hardware Enter counts only on key up,
        // because && binds tighter than ||.
        etOrderSn.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_GO ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode)
                && KeyEvent.ACTION_UP == event.action
            ) {
                CommonUtils.hideInputMethod()
                callBack.invoke(minPrice, maxPrice, startDate, endDate, etOrderSn.text.toString())
            }
            // Returning false leaves the event unconsumed, so default editor handling still runs.
            false
        }
    }

    // This closes the price panel and backdrop without changing any stored filter or invoking the
    // callback.
    fun hide() {
        llPriceFilter.visibility = View.GONE
        viewBg?.visibility = View.GONE
    }
}
