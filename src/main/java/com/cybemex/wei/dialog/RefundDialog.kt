/*
 * Shows a bottom sheet listing an order's goods so the user can choose how many of each to refund.
 * initView sets every item's count to 1, fills the list and wires the buttons. On confirm,
 * getSelect reads each row's count and keeps the ones above zero. These go to RefundActivity as
 * JSON, together with the order id.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.orders.RefundActivity
import com.cybemex.wei.adapter.RefundChoiceAdapter
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.RefundGoodsBean
import com.cybemex.wei.customview.CalculateView
import com.cybemex.wei.utils.CwToastUtils
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.dialog_refund.*

class RefundDialog(private val orderId: Int,private val goodsList: List<Goods>) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {
    // setContentView must come before initView, because the synthetic view accessors used there
    // look the views up in this content.
    init {
        setContentView(R.layout.dialog_refund)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    fun initView() {
        // With no edits, every item is refunded once. This writes onto the same Goods objects the
        // caller passed in.
        goodsList.forEach {
            it.selectNumber = 1
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            CustomItemDecoration().apply {
                dividerColor(context.getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(1f))
            }
        )
        // The adapter gets a copy of the list, but the Goods inside it are the same objects that
        // getSelect reads.
        recyclerView.adapter = RefundChoiceAdapter(goodsList.toMutableList())

        tvOk.setOnClickListener {
            val adapter = recyclerView.adapter as RefundChoiceAdapter
            val selects = adapter.getSelect()
            // An empty selection shows a toast and leaves the dialog open. Otherwise the dialog
            // closes before the refund screen starts.
            if(selects.isEmpty()) CwToastUtils.showShort("请选择要退款的商品")
            else{
                dismiss()
                RefundActivity.launcher(context,orderId,GsonUtils.toJson(selects))
            }
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }
    /**
     * 获取选中的商品
     */
    private fun RefundChoiceAdapter.getSelect():List<RefundGoodsBean> {
        val list = mutableListOf<RefundGoodsBean>()
        goodsList.forEach {
            // The item's index in goodsList is used as the adapter position, since the adapter was
            // built from that list in the same order.
            val selectView = this.getViewByPosition(
                goodsList.indexOf(it),
                R.id.calculateView
            )
            // A row off the screen has no view; its count is the one stored on the item. Only
            // counts above zero are sent. A zero count means the item is not refunded.
            val count = if (selectView is CalculateView) selectView.getValue() else it.selectNumber
            if (count > 0) {
                list.add(RefundGoodsBean(it.order_goods_id,count))
            }
        }
        return list
    }
}
