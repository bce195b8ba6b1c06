/*
 * Shows a list of image strings in a five-column grid and opens a preview screen when one is
 * tapped. The adapter is built on dataList itself, so setList refills that same list and then
 * notifies the adapter.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ImagePreViewActivity
import com.cybemex.wei.adapter.ImageShowAdapter
import com.telmeno.base.views.decoration.GridDecoration

class ImageListView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val dataList: MutableList<String> = mutableListOf()
    private val adapter: ImageShowAdapter by lazy {
        ImageShowAdapter(dataList)
    }

    init {
        inflate(context, R.layout.custom_view_image_show, this)
        findViewById<RecyclerView>(R.id.imageRecyclerView)
            .layoutManager = GridLayoutManager(context, 5)
        findViewById<RecyclerView>(R.id.imageRecyclerView).addItemDecoration(GridDecoration(5, 5))
        findViewById<RecyclerView>(R.id.imageRecyclerView).adapter = adapter
        // The whole list is sent as a JSON string together with the tapped position, so the
        // preview receives every image and not just the tapped one.
        adapter.setOnItemClickListener { adapter, view, position ->
            val result = GsonUtils.toJson(dataList)
            ImagePreViewActivity.launcher(context!!, result, position)
        }
    }

    fun setList(images :List<String>){
        // Clearing and refilling, rather than assigning a new list, keeps the list the adapter was
        // built on as the one it reads.
        dataList.clear()
        dataList.addAll(images)
        adapter.notifyDataSetChanged()
    }
}
