/*
 * Hosts the invoice management screen: three invoice-list fragments shown in a ViewPager2, a tab
 * bar linked to the pager, and a keyword search. Picking a tab stores its index plus one in the
 * view model's currentType. The search button and the keyboard action key both copy the search box
 * text into keyWord and then ask the view model for page 1 of that type's list. The toolbar action
 * and the maintain button only start other screens.
 */
package com.cybemex.wei.activities.invoice

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BaseFragmentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.customview.AppendixTabLayout
import com.cybemex.wei.fragments.invoice.InExecutionFragment
import com.cybemex.wei.fragments.invoice.InvoicedFragment
import com.cybemex.wei.fragments.invoice.ToBeInvoicedFragment
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.viewmodels.InvoiceManageViewModel

/*
* 发票管理
* */
class InvoiceManageActivity:BaseActivity<InvoiceManageViewModel>() {
    /**
     * Built lazily on first use, so supportFragmentManager and lifecycle are read after the
     * activity exists; initView binds it to the pager before giving it the fragments.
     */
    private val adapter:BaseFragmentAdapter by lazy {
        BaseFragmentAdapter(
            supportFragmentManager,
            lifecycle
        )
    }
    /**
     * Order matters: page i is tab i and maps to currentType i + 1, so reordering entries changes
     * which list type a search asks for.
     */
    private val fragmentList:MutableList<BaseFragment<InvoiceManageViewModel>> by lazy {
        mutableListOf(
            ToBeInvoicedFragment(),//待开票
            InvoicedFragment(),//已开票
            InExecutionFragment()//开票中
        )
    }

    override fun initLayout() = R.layout.activity_invoice_manage

    override fun initView() {
        addToolBar(getString(R.string.invoice_manage),"批量申请"){
            InvoiceBatchOperationActivity.launcher(this)
        }
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        adapter.setData(fragmentList)
        // Turns the zero-based tab index into the one-based type sent with list requests, e.g. the
        // third tab gives currentType 3.
        findViewById<AppendixTabLayout>(R.id.invoiceTabLayout).setDataAndCallBack(1,viewModel.titles,0,findViewById<ViewPager2>(R.id.viewPage)){
            viewModel.currentType = it + 1
        }
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvMaintain).setOnClickListener{
            InvoiceInfoMaintainActivity.launcher(this)
        }
        findViewById<TextView>(R.id.tvSearchInvoice).setOnClickListener{
            // The keyword is read when the button is clicked, so an empty box searches with an
            // empty keyword; each search starts again from page 1.
            viewModel.keyWord = findViewById<EditText>(R.id.etSearchInvoice).text.toString()
            viewModel.getInvoiceList(1, viewModel.currentType)
        }
        // Handles the send, done, go and search IME actions plus the release of a hardware Enter
        // key; event can be null for IME actions, so it is null-checked before keyCode is read.
        findViewById<EditText>(R.id.etSearchInvoice).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH ||
                event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_UP == event.action
            ) {
                CommonUtils.hideInputMethod()
                viewModel.keyWord = findViewById<EditText>(R.id.etSearchInvoice).text.toString()
                viewModel.getInvoiceList(1, viewModel.currentType)
                // Returns false even after searching, so the event is not reported as consumed and
                // the default editor action handling still runs.
                return@setOnEditorActionListener false
            }
            false
        }
    }
    companion object{
        fun launcher(context: Context){
            context.startActivity(Intent(context,InvoiceManageActivity::class.java))
        }
    }
}
