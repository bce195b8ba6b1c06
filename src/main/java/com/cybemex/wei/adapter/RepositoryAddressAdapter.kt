/*
 * Lists warehouses by name with a single-line address.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Warehouses

class RepositoryAddressAdapter(dataList: MutableList<Warehouses>) : BaseQuickAdapter<Warehouses, BaseViewHolder>(R.layout.item_repository_address_list, dataList) {
    override fun convert(helper: BaseViewHolder, item: Warehouses) {
        helper.itemView.findViewById<TextView>(R.id.tvRepositoryName).setText(item.name)
        // The address joins the province, city and district text with no separator, then adds a
        // comma and the address. For example, "A", "B", "C" and "D" give "ABC,D".
        helper.itemView.findViewById<TextView>(R.id.tvAddress).setText(item.province_text +item.city_text+item.district_text +
                                "," +item.address)
    }

}
