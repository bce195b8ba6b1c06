/*
 * Binds Categories into item_sort_inner rows with the name and, only when an image value exists, a
 * picture loaded through GlideTools.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.utils.GlideTools

class SortInnerAdapter(dataList: MutableList<Categories>)
    : BaseQuickAdapter<Categories, BaseViewHolder>(R.layout.item_sort_inner, dataList) {
    override fun convert(holder: BaseViewHolder, item: Categories) {
        holder.getView<TextView>(R.id.tvInnerName).text = item.name
        // A null or empty image hides the picture with GONE, so the row collapses. The else branch
        // must set VISIBLE again because a recycled holder may still carry GONE from an earlier
        // item.
        if (item.image.isNullOrEmpty()) {
            holder.getView<ImageView>(R.id.ivPic).visibility = View.GONE
        } else {
            holder.getView<ImageView>(R.id.ivPic).visibility = View.VISIBLE
            GlideTools.setGoodsImage(item.image!!, holder.getView(R.id.ivPic))
        }
    }
}
