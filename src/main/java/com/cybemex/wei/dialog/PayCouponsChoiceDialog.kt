/*
 * Bottom-sheet list of coupons where the user taps one and confirms. callBack gets the chosen
 * CouponBean, or null when no coupon was tapped. The adapter's click lambda sets isSelected on the
 * shared CouponBean objects, records selectPos and refreshes the list. tvOk then reads
 * coupons[selectPos].
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CouponSelectAdapter
import com.cybemex.wei.bean.CouponBean
import com.telmeno.base.views.decoration.CustomItemDecoration

class PayCouponsChoiceDialog(
    private val coupons: List<CouponBean>,
    private val callBack: (CouponBean?) -> Unit,
) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    /**
     * -1 means nothing has been tapped yet. Any other value is an index into coupons.
     */
    private var selectPos = -1

    /**
     * The adapter holds a copy of the list that shares the same CouponBean objects, so flags set
     * on coupons show up in its rows. The lambda can refer to adapter because it only runs on a
     * tap, after the lazy value exists.
     */
    private val adapter: CouponSelectAdapter by lazy {
        CouponSelectAdapter(coupons.toMutableList()) { position ->
            if (coupons.isNotEmpty()) {
                // Only the tapped index keeps isSelected true, so at most one coupon is marked at
                // a time.
                coupons.forEachIndexed { index, couponBean ->
                    couponBean.isSelected = index == position
                    selectPos = position
                }
            }
            // Every row is refreshed because any row's selection may have changed.
            adapter.notifyDataSetChanged()
        }
    }

    init {
        setContentView(R.layout.dialog_place_order_coupons_choice)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
        )
        initView()
    }

    fun initView() {
        // A 10dp transparent divider acts as plain spacing between the coupon cards.
        findViewById<RecyclerView>(R.id.recyclerViewCoupons).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(context.getColor(R.color.transparent))
            }
        )
        findViewById<RecyclerView>(R.id.recyclerViewCoupons).adapter = adapter
        // Closing with ivClose does not call callBack, so the caller gets no result.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // With no tap, callBack gets null. Otherwise it gets the coupon at the last tapped
            // index, before the dialog closes.
            callBack(if (selectPos == -1) null else coupons[selectPos])
            dismiss()
        }
    }
}
