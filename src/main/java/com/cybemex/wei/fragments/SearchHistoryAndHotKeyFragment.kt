/*
 * Shows saved search history and hot search words as groups of tappable words. A tapped word goes
 * to the activity-scoped SearchViewModel, both as the current search word and as a
 * fragmentPlaceLiveData value. History is read from the "search_history" preference and parsed
 * from JSON each time it is shown. Hot words arrive through hotKeysLiveData after initView
 * requests them.
 */
package com.cybemex.wei.fragments

import android.widget.ImageView
import androidx.lifecycle.ViewModelStoreOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.UnFixedLengthView
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.viewmodels.SearchViewModel
import com.google.gson.reflect.TypeToken

class SearchHistoryAndHotKeyFragment : BaseFragment<SearchViewModel>() {
    override fun getOwner(): ViewModelStoreOwner = requireActivity()
    override fun initView() {
        requireView().findViewById<UnFixedLengthView>(R.id.unFixedViewHistory).setDataList(getHistoryList(), object : CwSingleCallBack<String> {
            override fun afterAction(t: String) {
                getViewModel().currentSearchWord = t
                getViewModel().fragmentPlaceLiveData.value = t
            }
        })
        getViewModel().getHotSearchKey()
    }


    override fun initViewModel() {
        getViewModel().hotKeysLiveData.observe(this){
            val view =requireView().findViewById<UnFixedLengthView>(R.id.unFixedViewHot)
            view.setDataList(it, object : CwSingleCallBack<String> {
                override fun afterAction(t: String) {
                    getViewModel().currentSearchWord = t
                    getViewModel().fragmentPlaceLiveData.value = t
                }
            })
        }
    }

    override fun initClickListener() {
        requireView().findViewById<ImageView>(R.id.ivClearHistory).setOnClickListener {
            // After the user confirms, the stored value is set to an empty string, which
            // getHistoryList reads as no history, and the shown words are removed.
            CommonAskDialog(content = "清除后无法恢复，是否确认清楚所有搜索历史记录？", rightTxt = "确认", callBack = {
                SPUtils.getInstance().put("search_history", "")
                requireView().findViewById<UnFixedLengthView>(R.id.unFixedViewHistory).removeAllViews()
            }).show()
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_search_hot_and_history
    }

    /**
     * Returns an empty list when nothing is stored. Otherwise the parsed list is reversed, so the
     * last stored word is shown first.
     */
    private fun getHistoryList(): MutableList<String> {
        val list = ArrayList<String>()
        val json = SPUtils.getInstance().getString("search_history")
        if (json.isNotEmpty()) {
            list.addAll(GsonUtils.fromJson(json, object : TypeToken<MutableList<String>>(){}.type))
            list.reverse()
        }
        return list
    }

    /**
     * Rebuilds the history group from the preference on each call, so any changes written
     * elsewhere to "search_history" appear.
     */
    fun refreshHistory(){
        requireView().findViewById<UnFixedLengthView>(R.id.unFixedViewHistory).setDataList(getHistoryList(), object : CwSingleCallBack<String> {
            override fun afterAction(t: String) {
                getViewModel().currentSearchWord = t
                getViewModel().fragmentPlaceLiveData.value = t
            }
        })
    }

}
