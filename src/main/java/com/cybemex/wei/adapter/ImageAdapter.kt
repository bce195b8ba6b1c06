/*
 * Shows a grid of picked local images plus a placeholder entry, marked by the IMAGE_PLACEHOLDER
 * path, that draws a camera icon and runs callBack when tapped. Tapping a real image turns the
 * paths from getRealImageList into JSON and opens the preview screen. Tapping delete removes that
 * row and appends a placeholder if none is left in data.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.ImagePreViewActivity
import com.cybemex.wei.bean.LocalImageBean
import com.cybemex.wei.customview.RoundRectImageView

class ImageAdapter(
    dataList: MutableList<LocalImageBean>,
    var maxCount: Int = 4,
    var isCanDelete: Boolean = true,//可以删除
    private val callBack: () -> Unit,
) : BaseQuickAdapter<LocalImageBean, BaseViewHolder>(R.layout.item_multi_image_select, dataList) {


    override fun convert(holder: BaseViewHolder, item: LocalImageBean) {
        if (item.filePath == IMAGE_PLACEHOLDER) {
            holder.itemView.findViewById<RoundRectImageView>(R.id.ivPic)
                .setImageResource(R.mipmap.camera_icon)
            holder.itemView.findViewById<View>(R.id.ivDelete).visibility = View.GONE
        } else {
            Glide.with(context).load(item.filePath)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivPic))
            holder.itemView.findViewById<View>(R.id.ivDelete).visibility = View.VISIBLE
        }
        // Checks for a placeholder with equals on a fresh LocalImageBean. For example, with four
        // images and no placeholder, deleting the first leaves three images and adds the
        // placeholder at the end; with [a, placeholder], deleting a leaves only the placeholder.
        holder.itemView.findViewById<View>(R.id.ivDelete).setOnClickListener {
            this.remove(item)
            if (!data.contains(LocalImageBean(IMAGE_PLACEHOLDER)))
                addData(LocalImageBean(IMAGE_PLACEHOLDER))
        }
        holder.itemView.findViewById<RoundRectImageView>(R.id.ivPic).setOnClickListener {
            when (item.filePath) {
                IMAGE_PLACEHOLDER -> callBack()
                else -> {
                    // adapterPosition indexes this list correctly only while the placeholder sits
                    // after the real images.
                    val list = GsonUtils.toJson(getRealImageList())
                    ImagePreViewActivity.launcher(context, list, holder.adapterPosition)
                }
            }
        }
        // Overrides the visibility set above: the delete icon is INVISIBLE, so it keeps its space,
        // when deletion is off or the row is the placeholder.
        holder.itemView.findViewById<View>(R.id.ivDelete).visibility =
            if (!isCanDelete || item.filePath == IMAGE_PLACEHOLDER) View.INVISIBLE else View.VISIBLE
    }

    // Collects the file paths of the data, leaving out the placeholder entry
    fun getRealImageList(): MutableList<String> {
        val list = mutableListOf<String>()
        // With [a, b, placeholder] this returns [a, b] in the same order, so its indices match
        // adapter positions while the placeholder stays last.
        data.forEach {
            if (it.filePath != IMAGE_PLACEHOLDER) list.add(it.filePath)
        }
        return list
    }
}

const val IMAGE_PLACEHOLDER = "NO_PICTURES"
