package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R

/**
 * Letter index beside a grouped list; a letter's position is the position of its group.
 * Callers listen either for item clicks or for child clicks on the letter view.
 */
class EnglishLettersAdapter(dataList: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_english_letters, dataList) {

    init {
        // Child click listeners are only bound to registered ids; LetterWordsRecyclerView relies
        // on this one.
        addChildClickViewIds(R.id.tvLetter)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tvLetter).text = item
    }
}
