/*
 * Binds a list of image strings to item_image_show rows, passing each string and the row's ivPic
 * view to GlideTools.setGoodsImage for loading.
 */
package com.cybemex.wei.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.utils.GlideTools

class ImageShowAdapter(
    dataList: MutableList<String>,
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_show, dataList) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.ivPic)
        GlideTools.setGoodsImage(item, imageView)
    }
}
