/*
 * Runs a search screen that stacks two fragments in one container, one for search history and hot
 * keys and one for the goods list, and shows only one at a time. initView copies the intent extras
 * into the view model, adds each fragment once, and shows the fragment chosen by index. switch
 * hides both fragments, then shows the target. It records the box text as
 * viewModel.currentSearchWord and toggles the filter and cancel views. A keyword from
 * fragmentPlaceLiveData or the keyboard's search action opens the goods list, and back returns to
 * history before it closes the screen. Submitted keywords are added to a JSON list kept in shared
 * preferences.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.fragments.SearchGoodsListFragment
import com.cybemex.wei.fragments.SearchHistoryAndHotKeyFragment
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.viewmodels.SearchViewModel
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchActivity : BaseActivity<SearchViewModel>() {
    /**
     * The tag is looked up first so that, after recreation, the instance restored by the
     * FragmentManager is reused; the tag must match the one passed to add in initView.
     */
    private val searchHistoryAndHotKeyFragment by lazy {
        supportFragmentManager.findFragmentByTag("searchHistoryAndHotKey") as? SearchHistoryAndHotKeyFragment
            ?: SearchHistoryAndHotKeyFragment()
    }

    private val searchGoodsListFragment by lazy {
        supportFragmentManager.findFragmentByTag("searchGoodsList") as? SearchGoodsListFragment
            ?: SearchGoodsListFragment()
    }

    /**
     * The text placed in the search box; it starts as the "title" extra and is replaced on each
     * fragmentPlaceLiveData emission.
     */
    private var initSearchKeyWord = ""

    /**
     * The first fragment to show: 0 selects history and hot keys, and any other value selects the
     * goods list.
     */
    private var index = 0

    override fun initLayout(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        // A missing extra falls back to "" for the keyword and to -1 for the ids, which are the
        // same defaults that launcher sends.
        initSearchKeyWord = intent.getStringExtra("title") ?: ""
        viewModel.catId = intent.getIntExtra("cat_id", -1)
        viewModel.brandId = intent.getIntExtra("brand_id", -1)

        viewModel.my_coupon_id = intent.getIntExtra("my_coupon_id", -1)

        findViewById<AppCompatEditText>(R.id.etSearch).setText(initSearchKeyWord)

        // Puts the cursor after the prefilled text; the length comes from the same string, so it
        // is always in range.
        findViewById<View>(R.id.iclSearch).findViewById<AppCompatEditText>(R.id.etSearch)
            .setSelection(initSearchKeyWord.length)

        index = intent.getIntExtra("index", index)

        // The isAdded checks stop a restored fragment from being added a second time after
        // recreation.
        if (!searchHistoryAndHotKeyFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, searchHistoryAndHotKeyFragment, "searchHistoryAndHotKey")
                .commit()
        }

        if (!searchGoodsListFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, searchGoodsListFragment, "searchGoodsList")
                .commit()
        }

        // For example, launcher(ctx, index = 1, keyWord = "shoes") opens directly on the goods
        // list with "shoes" already in the box.
        switch(if (index == 0) searchHistoryAndHotKeyFragment else searchGoodsListFragment)
    }

    private fun switch(fragment: Fragment) {
        // The view model always holds the box text as it stood at the moment of the switch.
        viewModel.currentSearchWord = findViewById<AppCompatEditText>(R.id.etSearch).text.toString()

        // Hiding both fragments before showing the target leaves exactly one visible, whatever the
        // previous state was.
        supportFragmentManager.beginTransaction().hide(searchHistoryAndHotKeyFragment).commit()

        supportFragmentManager.beginTransaction().hide(searchGoodsListFragment).commit()

        supportFragmentManager.beginTransaction().show(fragment).commit()

        // The visibility of tvCancel also acts as state: the flBack handler reads it to decide
        // between going back to history and finishing.
        if (fragment == searchHistoryAndHotKeyFragment) {
            findViewById<ImageView>(R.id.ivFilter).visibility = View.GONE
            findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivFilter).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCancel).visibility = View.GONE

            // Short delay so the goods list is shown before it refreshes
            lifecycleScope.launch {
                delay(100)
                searchGoodsListFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoRefresh()
            }
        }
    }

    override fun initViewModel() {
        // Each emitted string becomes the box text and the current search word, and the goods list
        // is shown, which also starts its refresh.
        viewModel.fragmentPlaceLiveData.observe(this) {
            initSearchKeyWord = it
            viewModel.currentSearchWord = initSearchKeyWord
            findViewById<View>(R.id.iclSearch).findViewById<AppCompatEditText>(R.id.etSearch)
                .setText(initSearchKeyWord)
            findViewById<View>(R.id.iclSearch).findViewById<AppCompatEditText>(R.id.etSearch)
                .setSelection(initSearchKeyWord.length)

            switch(searchGoodsListFragment)
        }
    }

    override fun initClickListener() {
        findViewById<View>(R.id.iclSearch).findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            // A hidden cancel view means the goods list is showing, so back returns to history;
            // otherwise back leaves the screen.
            if (findViewById<TextView>(R.id.tvCancel).visibility == View.GONE) {
                switch(searchHistoryAndHotKeyFragment)
            } else {
                finish()
            }
        }

        findViewById<View>(R.id.iclSearch).findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Only clears the text; the visible fragment stays the same.
            findViewById<AppCompatEditText>(R.id.etSearch).setText("")
        }

        //设置输入框里面内容为搜索时，显示搜索按钮
        findViewById<View>(R.id.iclSearch).findViewById<AppCompatEditText>(R.id.etSearch)
            .setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        // Keyboards report different action ids, so four IME actions and an Enter key-up all count
        // as a submit; returning false lets the default handling run as well.
        findViewById<View>(R.id.iclSearch).findViewById<AppCompatEditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_UP == event.action
            ) {
                CommonUtils.hideInputMethod()
                switch(searchGoodsListFragment)
                // Saving also refreshes the hidden history fragment, so the new keyword is already
                // listed when the user goes back.
                saveKeyWordToLocal()
            }
            false
        }

        findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            // The icon's selected state and the list orientation flip together on each click, so
            // the two stay paired.
            findViewById<ImageView>(R.id.ivFilter).isSelected = !findViewById<ImageView>(R.id.ivFilter).isSelected
            searchGoodsListFragment.switchOrientation()
        }
    }

    /**
     * Reads the JSON string array stored under "search_history", appends the trimmed box text if
     * it is non-empty and not already present, and writes the list back. For example, stored
     * ["a","b"] with input " c " becomes ["a","b","c"], while input "a" writes nothing. The
     * history fragment is refreshed in every case.
     */
    private fun saveKeyWordToLocal() {
        val keyWord = findViewById<AppCompatEditText>(R.id.etSearch).text.toString().trim()
        val list = mutableListOf<String>()
        val jsonStr = SPUtils.getInstance().getString("search_history")
        // Parsing is skipped when nothing has been stored yet, and the list then starts empty.
        if (jsonStr.isNotEmpty()) {
            val localList: MutableList<String> =
                GsonUtils.fromJson(jsonStr, object : TypeToken<MutableList<String>>() {}.type)

            list.addAll(localList)
        }

        if (keyWord.isNotEmpty() && !list.contains(keyWord)) {
            list.add(keyWord)
            SPUtils.getInstance().put("search_history", GsonUtils.toJson(list))
        }

        searchHistoryAndHotKeyFragment.refreshHistory()
    }

    companion object {
        /**
         * Sends each argument as an extra; keyWord goes under "title", which initView reads back
         * into the search box.
         */
        fun launcher(
            context: Context,
            index: Int = 0,
            catId: Int = -1,
            keyWord: String = "",
            brandId: Int = -1,
            my_coupon_id: Int = -1
        ) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("index", index)
            intent.putExtra("cat_id", catId)
            intent.putExtra("title", keyWord)
            intent.putExtra("brand_id", brandId)
            intent.putExtra("my_coupon_id", my_coupon_id)
            context.startActivity(intent)
        }
    }
}
