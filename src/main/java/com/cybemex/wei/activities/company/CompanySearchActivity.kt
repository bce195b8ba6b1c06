/*
 * Searches companies by the text in the search field and shows the paged results in a list. The
 * search button, the keyboard action (through autoRefresh), pull-to-refresh and load-more all call
 * viewModel.filterCompany with the current text and the page counter. The companyBeansLiveData
 * observer then replaces the list when page is 1 and appends to it otherwise. Because the request
 * sites and the observer share page, it must be set before each request. Leaving for MainActivity
 * happens only when Constant.MemberCache.isSettingRole() is true.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CompanySearchAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.CompanyBean
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.viewmodels.CompanySearchViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_company_search.*

class CompanySearchActivity: BaseActivity<CompanySearchViewModel>() {

    companion object{
        fun launcher(context: Context) {
            val intent = Intent(context, CompanySearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Page of the most recent request: it is reset to 1 for a new search and incremented for
    // load-more, and the observer reads it to choose between replacing and appending.
    private var page = 1
    // The adapter gets this list by reference, so the observer changes it in place and then
    // notifies the adapter.
    private val dataList = mutableListOf<CompanyBean>()
    private val adapter by lazy {
        CompanySearchAdapter(dataList)
    }

    override fun initView() {
        // The first lambda opens MainActivity only when the role check passes, and the second
        // lambda does nothing.
        addToolBar(getString(R.string.join_company),"", {
            if(Constant.MemberCache.isSettingRole()) {
                MainActivity.launcher(this)
            }
        },{})
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(1f))
            dividerColor(getColor(R.color.divider_color))
            isDrawLastLowAfter(true)
        })
        recyclerView.adapter = adapter
        // The adapter shows this view while dataList is empty, and its create-company link only
        // opens a one-button dialog.
        val emptyView = View.inflate(this,R.layout.empty_view_compay_search,null)
        adapter.setEmptyView(emptyView)
        emptyView.findViewById<TextView>(R.id.tvCreateCompany).setOnClickListener {
            SingleBtnBulbDialog("提示", "APP暂时无法创建公司\n请前往平台网站创建"){}.show()
        }
        // Pull-to-refresh starts again from page 1, which makes the observer clear the old
        // results.
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.filterCompany(etCompanySearch.text.toString(),page)
            CommonUtils.hideInputMethod()
        }
        // Page is incremented before the request, so after the first page it becomes 2 and the
        // observer appends the new items.
        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.filterCompany(etCompanySearch.text.toString(),page)
            CommonUtils.hideInputMethod()
        }

    }

    override fun initViewModel() {
        viewModel.companyBeansLiveData.observe(this) {
            if(page==1)
                dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays enabled only after a full page of 10 items, so 10 results keep it on
            // and 7 turn it off, because a short page is taken as the last one.
            refreshLayout.setEnableLoadMore(it.size == 10)
            // Both finish calls run whichever gesture started the request.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    override fun initClickListener() {
        // The button resets page and requests directly, without the refresh animation and without
        // hiding the keyboard.
        tvSearch.setOnClickListener {
            page = 1
            viewModel.filterCompany(etCompanySearch.text.toString(),page)
        }

        // The listener reacts to four IME actions or to a hardware Enter key-up, and keyEvent can
        // be null for IME actions. autoRefresh runs the refresh listener, which resets page and
        // hides the keyboard.
        etCompanySearch.setOnEditorActionListener(OnEditorActionListener{ _, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_GO
                || i == EditorInfo.IME_ACTION_DONE
                || i == EditorInfo.IME_ACTION_SEND
                || i == EditorInfo.IME_ACTION_SEARCH
                || keyEvent != null
                && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode
                && keyEvent.action == KeyEvent.ACTION_UP
            ) {
                refreshLayout.autoRefresh()
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            false
        })
    }

    //点击虚拟键盘的返回键时候跳转到主页
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the role check passes, MainActivity is opened and this screen finishes, and super
        // is still called in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(Constant.MemberCache.isSettingRole()) {
                MainActivity.launcher(this)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initLayout(): Int {
        return R.layout.activity_company_search
    }
}
