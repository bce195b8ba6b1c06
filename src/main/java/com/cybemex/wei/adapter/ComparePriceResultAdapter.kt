/*
 * Displays price-comparison results. The image, title and price come from the nested goods, while
 * the SKU, brand, model, minimum order, stock and spec come from the CompareBean itself. The
 * detail button opens the product by goods_id. The delete button removes the row only after the
 * user confirms in CommonAskDialog.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.bean.CompareBean
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.utils.GlideTools

class ComparePriceResultAdapter(dataList:MutableList<CompareBean>) : BaseQuickAdapter<CompareBean, BaseViewHolder>(R.layout.item_compare_price_result,dataList) {
    override fun convert(holder: BaseViewHolder, item: CompareBean) {
        GlideTools.setGoodsImage(item.goods.thumbnail,holder.itemView.findViewById(R.id.ivGoodsIcon))

        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.goods.title
        holder.itemView.findViewById<PriceTextView>(R.id.tvPrice).text = item.goods.price
        holder.itemView.findViewById<TextView>(R.id.tvSkuNo).text = item.sku_no
        holder.itemView.findViewById<TextView>(R.id.tvBrand).text = item.brand
        holder.itemView.findViewById<TextView>(R.id.tvModeNo).text = item.model_no
        holder.itemView.findViewById<TextView>(R.id.tvMinBuyNo).text = item.start_order_num
        holder.itemView.findViewById<TextView>(R.id.tvStorageNumber).text = item.storage
        holder.itemView.findViewById<TextView>(R.id.tvSpec).text = item.spec

        holder.itemView.findViewById<TextView>(R.id.tvGoDetail).setOnClickListener {
            // Only goods_id is passed, so the detail screen loads the product by its id, not from
            // this bean.
            ProductDetailActivity.launcher(context,item.goods.goods_id)
        }

        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // The lambda runs only on the confirm action, so closing the dialog any other way
            // keeps the row.
            CommonAskDialog(content = "确认删除吗？", rightTxt = "确认"){
                // Removal looks up the item object rather than a stored position, so it still
                // finds the right row if the list shifted after binding; it changes only this
                // adapter's data.
                remove(item)
            }.show()
        }
    }
}
