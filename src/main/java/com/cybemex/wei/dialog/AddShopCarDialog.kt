/*
 * Bottom-anchored dialog holding a CalculateView. OK passes the view's current value to callBack
 * and closes the dialog, while the close icon only dismisses it. The dialog attaches to whichever
 * activity is on top when it is constructed.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.cybemex.wei.customview.CalculateView

class AddShopCarDialog(private val callBack:(Int) -> Unit) : Dialog(ActivityUtils.getTopActivity(),
    R.style.custom_dialog2){

    init {
        setContentView(R.layout.dialog_add_shop_car)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.dialog_bottom_animation)
            // A transparent window background lets the layout's own background shape show, and the
            // full-width layout spans the screen.
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // The value is read at click time, so it reflects the user's last edits.
            callBack.invoke(findViewById<CalculateView>(R.id.calculateView).getValue())
            dismiss()
        }
    }
}
