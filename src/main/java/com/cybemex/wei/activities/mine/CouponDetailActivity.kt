/*
 * Shows one coupon received as a serializable "bean" extra, filling the included coupon card
 * (iclCoupon) and the rules text below it. The card's passed badge and detail link are hidden. The
 * value line is chosen by coupon type and the expiry line by validity type.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.customview.UnderlinedTextView

class CouponDetailActivity : BaseActivity<BaseViewModel>() {

    companion object {
        /**
         * Callers should go through here so the extra key matches the one initView reads back.
         */
        fun launcher(context: Context, bean: CouponBean) {
            val intent = Intent(context, CouponDetailActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    private var bean: CouponBean? = null

    override fun initLayout(): Int = R.layout.activity_coupon_detail

    override fun initViewModel() {

    }

    override fun initView() {
        addToolBar(getString(R.string.coupon_detail))
        // A missing extra gives null, so the whole let block is skipped and the layout keeps its
        // defaults.
        bean = intent.getSerializableExtra("bean") as CouponBean?
        bean?.let {
            findViewById<View>(R.id.iclCoupon).findViewById<ImageView>(R.id.ivPassed).visibility =
                View.GONE
            findViewById<View>(R.id.iclCoupon).findViewById<UnderlinedTextView>(R.id.tvDetail).visibility =
                View.GONE
            findViewById<TextView>(R.id.tvIntro).text = it.use_rules
            // For type 2 this text is overwritten below with usable_ftype.
            findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvDesc).text = it.ftype
            findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvDetailIntro).text = "${it.name}"
            // Types other than 1, 2 and 3 leave tvValue as the layout set it. Types 1 and 2 build
            // one spannable: a small "¥ " at 8sp, then the amount at 15sp in bold, so an amount of
            // 20 shows as "¥ 20".
            when (it.type) {
                1 -> {
                    SpanUtils.with(findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvValue))
                        .append("¥ ")
                        .setFontSize(8, true)
                        .append("${it.amount}")
                        .setFontSize(15, true)
                        .setBold().create()
                }

                2 -> {
                    SpanUtils.with(findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvValue))
                        .append("¥ ")
                        .setFontSize(8, true)
                        .append("${it.amount}")
                        .setFontSize(15, true)
                        .setBold().create()
                    findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvDesc).text = it.usable_ftype
                }

                // Type 3 shows the discount text exactly as given, with no currency sign or size
                // styling.
                3 -> {
                    findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvValue).text = it.discount_fper
                }
            }

            // 0 uses a fixed text, 1 places start_at and end_at into a date range, and 2 inserts
            // validity_days counted from claiming. Any other value leaves the line unchanged.
            when (it.validity_type) {
                0 -> {
                    findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvLastTimeM).text = "永久有效"
                }

                1 -> {
                    findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvLastTimeM).text =
                        "有效期${it.start_at}至${it.end_at}"
                }

                2 -> {
                    findViewById<View>(R.id.iclCoupon).findViewById<TextView>(R.id.tvLastTimeM).text =
                        "领取后${it.validity_days}内有效"
                }
            }
        }
    }

    override fun initClickListener() {

    }
}
