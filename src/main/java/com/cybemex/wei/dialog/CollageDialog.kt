/*
 * Lists open group-buy teams in a RecyclerView with transparent 10dp gaps. Tapping a row swaps
 * this dialog for a CollageDetailDialog for that team, which reuses the same callBack. The close
 * icon only dismisses.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CollageDialogAdapter
import com.cybemex.wei.bean.Teams
import com.telmeno.base.views.decoration.CustomItemDecoration

class CollageDialog(
    private val dataList:List<Teams>,
    private val callBack: (Teams) -> Unit
) : Dialog(ActivityUtils.getTopActivity(),R.style.custom_dialog2) {

    /**
     * The adapter gets a mutable copy of dataList in the same order, so click positions still
     * index dataList correctly.
     */
    private val adapter: CollageDialogAdapter by lazy { CollageDialogAdapter(dataList.toMutableList()) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_collage)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().also {
                it.dividerColor(context.getColor(R.color.transparent))
                it.dividerHeight(SizeUtils.dp2px(10f))
                // Gaps are drawn before the first row and after the last as well as between rows.
                it.isDrawFirstLowBefore(true)
                it.isDrawLastLowAfter(true)
            })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            // The selected team is read from dataList by position. callBack fires only if the user
            // confirms in the detail dialog.
            CollageDetailDialog(dataList[position], callBack).show()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

}
