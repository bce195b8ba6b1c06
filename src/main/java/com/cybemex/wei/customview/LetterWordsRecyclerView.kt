/*
 * Lists the letters A to F vertically and passes the letter whose child view was tapped to a
 * callback set with setClickCallBack.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.adapter.EnglishLettersAdapter
import com.cybemex.wei.callback.CwSingleCallBack

class LetterWordsRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)  {

    private var mCwSingleCallBack: CwSingleCallBack<String>? = null
    /**
     * Lazy, so the adapter is only made in init, after letterList, which is declared below it, has
     * been filled.
     */
    private val letterAdapter: EnglishLettersAdapter by lazy {
        EnglishLettersAdapter(letterList)
    }


    private val letterList = mutableListOf<String>("A", "B", "C", "D", "E", "F")

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = letterAdapter
        // Reacts to child-view clicks, not whole-item clicks; with no callback set the tap is
        // ignored.
        letterAdapter.setOnItemChildClickListener { adapter, view, position ->
            mCwSingleCallBack?.afterAction(letterList[position])
        }
    }

    fun setClickCallBack(cwSingleCallBack: CwSingleCallBack<String>) {
        mCwSingleCallBack = cwSingleCallBack
    }

}
