/*
 * Bottom sheet that shows a list through PurchaseColorAdapter in a vertical RecyclerView with thin
 * dividers. Its close and Ok buttons both just dismiss it. The window is made transparent and full
 * width, with its height wrapping the content.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.PurchaseColorAdapter
import com.telmeno.base.views.decoration.CustomItemDecoration

class PurchaseOrderDialog(private val callBack:(Int) -> Unit) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    /**
     * Created lazily on first access, which happens when initView attaches it to the list during
     * construction.
     */
    val adapter by lazy { PurchaseColorAdapter() }

    init {
        setContentView(R.layout.dialog_purchase_order)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // initView must run after setContentView, since its findViewById calls look up views in
        // that layout.
        initView()
    }


    fun initView() {
        findViewById<RecyclerView>(R.id.colorRecyclerView).layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.colorRecyclerView).addItemDecoration(CustomItemDecoration().apply {
            // 0.5dp becomes whole pixels through dp2px; at density 3 that is 1.5, rounded to 2px.
            dividerHeight(SizeUtils.dp2px(0.5f))
            dividerColor(context.getColor(R.color.divider_color))
            isDrawLastLowAfter(true)
        })
        findViewById<RecyclerView>(R.id.colorRecyclerView).adapter = adapter

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            dismiss()
        }
    }
}
