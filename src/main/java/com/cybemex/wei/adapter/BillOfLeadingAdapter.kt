package com.cybemex.wei.adapter

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.BillOfLadingBean

/**
 * Editable vehicle rows of a delivery application. Whatever is typed is written straight back
 * into the row's BillOfLadingBean, so the caller's list always holds the current input.
 */
class BillOfLeadingAdapter(dataList: MutableList<BillOfLadingBean>) :
    BaseQuickAdapter<BillOfLadingBean, BaseViewHolder>(R.layout.item_bill_of_leading, dataList) {

    override fun convert(holder: BaseViewHolder, item: BillOfLadingBean) {
        bindInput(holder.getView(R.id.etCarNo), item.car_no) { item.car_no = it }
        bindInput(holder.getView(R.id.etRealName), item.realname) { item.realname = it }
        bindInput(holder.getView(R.id.etIdCardNo), item.id_card_no) { item.id_card_no = it }
        bindInput(holder.getView(R.id.etMobile), item.mobile) { item.mobile = it }
    }

    private fun bindInput(editText: EditText, value: String, onChanged: (String) -> Unit) {
        // A recycled row keeps its EditText and the watcher of the item it showed before. That
        // watcher is removed before setText, or it would copy this item's value into the old item.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setText(value)
        editText.tag = editText.doAfterTextChanged { onChanged(it?.toString() ?: "") }
    }
}
