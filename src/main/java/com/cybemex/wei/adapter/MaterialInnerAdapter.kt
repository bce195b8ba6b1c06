/*
 * Binds one downloadable file per row by its file_name and forwards a tap on the download text to
 * downLoadBack with that item. The download itself is left to the caller.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Children

class MaterialInnerAdapter(
    dataList: MutableList<Children>,
    private val downLoadBack: (item: Children) -> Unit
) :
    BaseQuickAdapter<Children, BaseViewHolder>(R.layout.item_info_download_inner, dataList) {
    override fun convert(holder: BaseViewHolder, item: Children) {
        holder.itemView.findViewById<TextView>(R.id.tvTypeTitle).text = item.file_name
        holder.itemView.findViewById<TextView>(R.id.tvDownLoad).setOnClickListener {
            downLoadBack(item)
        }
    }
}
