/*
 * Fills each address row with name, phone, default flag and full address. The edit icon opens
 * AddAddressActivity with this adapter's addressType and the row's item. The delete icon only
 * reports the row position to deleteCallBack and leaves the removal to the caller.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.mine.AddAddressActivity
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.enums.AddressType

/**
 * 收货地址列表
 */
class AddressAdapter(dataList: MutableList<AddressBean>,
                     val addressType: AddressType,
                     val deleteCallBack:(position:Int)->Unit) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address_list, dataList) {
    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvPhone).text = item.mobile
        // INVISIBLE rather than GONE keeps the flag's space, so default and non-default rows line
        // up the same way.
        holder.itemView.findViewById<TextView>(R.id.tvFlag).visibility = if (item.isDefault()) View.VISIBLE else View.INVISIBLE
        // Province, city, district and street are joined with no separator.
        holder.itemView.findViewById<TextView>(R.id.tvDetailAddress).text = "${item.province_text}${item.city_text}${item.district_text}${item.address}"

        holder.itemView.findViewById<ImageView>(R.id.ivEditAddress).setOnClickListener {
            AddAddressActivity.launcher(context,addressType,item)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivDeleteAddress).setOnClickListener {
            // The position is read when the click happens, so it is current even after rows above
            // were removed; it is -1 if the row is no longer bound.
            deleteCallBack(holder.adapterPosition)
        }
    }
}
