/*
 * Shows a row of four sort options and keeps the active one in currentType. Each click handler
 * sets currentType first. Sales and price flip between their increase and reduce states on
 * repeated clicks, while comprehensive and filter always set a fixed value. Then switchSelect
 * repaints every label and both arrow icons from that one value and passes it to the callback
 * stored by setCallBack. Nothing is repainted or reported until the first click, so the look
 * before any click comes from the inflated layout, not from the starting currentType.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.enums.FilterType

class FilterGoodsView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Starts as comprehensive and is changed only by the click handlers; switchSelect reads it to
     * decide the whole row's appearance.
     */
    private var currentType = FilterType.TYPE_COMPREHENSIVE

    /**
     * Null until setCallBack is called; clicks before that still repaint the row but report
     * nothing.
     */
    private var mCwSingleCallBack: CwSingleCallBack<FilterType>? = null

    /**
     * The layout must be inflated into this view before the listeners are wired, because
     * initViewAndListener finds its targets among these children.
     */
    init {
        View.inflate(context, R.layout.include_search_condition, this)
        initViewAndListener()
    }

    private fun initViewAndListener() {
        // Clicking comprehensive while it is already active still repaints and fires the callback
        // again with the same type.
        findViewById<TextView>(R.id.tvComprehensive).setOnClickListener {
            currentType = FilterType.TYPE_COMPREHENSIVE
            switchSelect()
        }
        // From any state other than sales-increase, a click gives sales-increase, and the next
        // click gives sales-reduce. For example, comprehensive, then sales gives INCREASE, then
        // sales gives REDUCE, then sales gives INCREASE. Leaving for price and coming back
        // restarts at INCREASE.
        findViewById<LinearLayout>(R.id.llSale).setOnClickListener {
            currentType = when (currentType) {
                FilterType.TYPE_SALE_INCREASE -> {
                    FilterType.TYPE_SALE_REDUCE
                }
                else -> {
                    FilterType.TYPE_SALE_INCREASE
                }
            }
            switchSelect()
        }
        // Same two-state toggle as sales, tracked in the same field, so a price click always
        // discards any sales direction.
        findViewById<LinearLayout>(R.id.llPrice).setOnClickListener {
            currentType = when (currentType) {
                FilterType.TYPE_PRICE_INCREASE -> {
                    FilterType.TYPE_PRICE_REDUCE
                }
                else -> {
                    FilterType.TYPE_PRICE_INCREASE
                }
            }
            switchSelect()
        }
        // Filter is not a toggle; repeated clicks keep TYPE_FILTER_ALL and fire the callback each
        // time.
        findViewById<LinearLayout>(R.id.llFilter).setOnClickListener {
            currentType = FilterType.TYPE_FILTER_ALL
            switchSelect()
        }
    }

    /**
     * Each branch gives the e60012 color to exactly one of the four labels and ff333333 to the
     * other three. It sets ivSale and ivPrice to search_normal, except that the active sales or
     * price state shows low_to_max for increase or max_to_low for reduce.
     */
    private fun switchSelect() {
        when (currentType) {
            FilterType.TYPE_COMPREHENSIVE -> {
                findViewById<TextView>(R.id.tvComprehensive).setTextColor(context.getColor(R.color.e60012))
                findViewById<TextView>(R.id.tvSale).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvFilter).setTextColor(context.getColor(R.color.ff333333))
                findViewById<ImageView>(R.id.ivSale).setImageResource(R.mipmap.search_normal)
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.mipmap.search_normal)

            }
            FilterType.TYPE_SALE_INCREASE -> {
                findViewById<TextView>(R.id.tvComprehensive).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvSale).setTextColor(context.getColor(R.color.e60012))
                findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvFilter).setTextColor(context.getColor(R.color.ff333333))
                findViewById<ImageView>(R.id.ivSale).setImageResource(R.mipmap.search_normal_low_to_max)
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.mipmap.search_normal)
            }
            FilterType.TYPE_SALE_REDUCE -> {
                findViewById<TextView>(R.id.tvComprehensive).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvSale).setTextColor(context.getColor(R.color.e60012))
                findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvFilter).setTextColor(context.getColor(R.color.ff333333))
                findViewById<ImageView>(R.id.ivSale).setImageResource(R.mipmap.search_normal_max_to_low)
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.mipmap.search_normal)
            }
            FilterType.TYPE_PRICE_INCREASE -> {
                findViewById<TextView>(R.id.tvComprehensive).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvSale).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColor(R.color.e60012))
                findViewById<TextView>(R.id.tvFilter).setTextColor(context.getColor(R.color.ff333333))
                findViewById<ImageView>(R.id.ivSale).setImageResource(R.mipmap.search_normal)
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.mipmap.search_normal_low_to_max)
            }
            FilterType.TYPE_PRICE_REDUCE -> {
                findViewById<TextView>(R.id.tvComprehensive).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvSale).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColor(R.color.e60012))
                findViewById<TextView>(R.id.tvFilter).setTextColor(context.getColor(R.color.ff333333))
                findViewById<ImageView>(R.id.ivSale).setImageResource(R.mipmap.search_normal)
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.mipmap.search_normal_max_to_low)
            }
            else -> {
                findViewById<TextView>(R.id.tvComprehensive).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvSale).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColor(R.color.ff333333))
                findViewById<TextView>(R.id.tvFilter).setTextColor(context.getColor(R.color.e60012))
                findViewById<ImageView>(R.id.ivSale).setImageResource(R.mipmap.search_normal)
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.mipmap.search_normal)
            }
        }
        // Runs after the repaint on every click, even when the type did not change.
        mCwSingleCallBack?.afterAction(currentType)
    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    fun setCallBack(cwSingleCallBack: CwSingleCallBack<FilterType>) {
        mCwSingleCallBack = cwSingleCallBack
    }
}
