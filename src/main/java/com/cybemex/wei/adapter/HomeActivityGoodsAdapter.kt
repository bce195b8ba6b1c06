/*
 * Shows each PromotionActivityBean as a titled section with a two-column grid of its first two
 * goods, which HomePromotionInnerAdapter renders. Tapping tvMore opens PromotionActivity and
 * passes the item's raw type number.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.promotion.PromotionActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.PromotionActivityBean
import com.cybemex.wei.enums.PromotionType
import com.telmeno.base.views.decoration.GridDecoration

class HomeActivityGoodsAdapter(dataList: MutableList<PromotionActivityBean>) :
    BaseQuickAdapter<PromotionActivityBean, BaseViewHolder>(R.layout.item_activitys, dataList) {
    override fun convert(holder: BaseViewHolder, item: PromotionActivityBean) {
        holder.itemView.findViewById<TextView>(R.id.tvAcFirstLevelTitle).text = item.name
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerViewInner).let {
            // A fresh inner adapter is made on every bind, and lazy does not keep it between
            // rebinds.
            val adapter by lazy {
                HomePromotionInnerAdapter(getChildList(item))
            }
            it.layoutManager = GridLayoutManager(context,2)
            // Recycled views keep their decorations, so the 10dp grid spacing is added only when
            // none is present.
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(GridDecoration(SizeUtils.dp2px(10f)))
            }
            it.adapter = adapter

        }

        holder.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            PromotionActivity.launcher(context, item.type)
        }




    }

    /**
     * For example, five children yield children 0 and 1, while two or fewer pass through
     * unchanged. subList is a view backed by item.children.
     */
    private fun getChildList(item: PromotionActivityBean): MutableList<Goods> {
        return if(item.children.size>2)
            item.children.subList(0,2)
        else
            item.children
    }

    /**
     * Type codes 1 to 4 map to their own PromotionType, and any other value, including 0 or a
     * negative number, falls back to GROUP_BUYING.
     */
    private fun getPromotionType(item: PromotionActivityBean): PromotionType {
        return when (item.type) {
            1 -> PromotionType.SECOND_KILL
            2 -> PromotionType.PROMOTION
            3 -> PromotionType.PRE_SALE
            4 -> PromotionType.COMBINATION
            else -> PromotionType.GROUP_BUYING

        }
    }
}
