/*
 * Supplies GoodsCreateBean rows inflated from item_goods_demand, and convert leaves each row
 * exactly as the layout defines it.
 */
package com.cybemex.wei.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.GoodsCreateBean

class DemandDetailAdapter(dataList: MutableList<GoodsCreateBean>) :
    BaseQuickAdapter<GoodsCreateBean, BaseViewHolder>(R.layout.item_goods_demand, data = dataList) {

    override fun convert(holder: BaseViewHolder, item: GoodsCreateBean) {
    }
}
