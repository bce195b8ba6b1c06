/*
 * Shows the customer appendix entries from AgreementViewModel in a list, with a delete
 * confirmation on each row and a bottom button that opens the add screen. The list is fetched
 * again on every resume and replaces the local contents. A confirmed delete calls the view model
 * and keeps the row's position. When deleteCustomLiveData emits, that row is removed locally
 * without a refetch.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybemex.wei.R
import com.cybemex.wei.adapter.CustomerAppendixAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.CustomerAppendixBean
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.viewmodels.AgreementViewModel

class CustomerAppendixActivity : BaseActivity<AgreementViewModel>() {

    private val dataList = mutableListOf<CustomerAppendixBean>()
    private var mCurrentIndex = 0
    private val adapter by lazy {
        CustomerAppendixAdapter(dataList) { pos ->
            mCurrentIndex = pos
            CommonAskDialog("", "是否确认删除？", "确认", "取消") {
                viewModel.deleteCustomAppendix(dataList[pos].customer_id)
            }.show()
        }
    }

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, CustomerAppendixActivity::class.java))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_customer_appendix
    }

    override fun initView() {
        addToolBar("客户附录")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initViewModel() {
        viewModel.customerAppendixLiveData.observe(this) {
            // The list is refilled in place because the adapter was built around this same list
            // instance.
            dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
        }

        viewModel.deleteCustomLiveData.observe(this) {
            // Removes the row whose delete was confirmed last, using the index saved when its
            // dialog was opened.
            dataList.removeAt(mCurrentIndex)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on each resume shows new entries after returning from the add screen that the
        // bottom button opens.
        viewModel.getCustomerAppendixList()
    }

    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.bottomBtn).setOnClickListener {
            AddCustomAppendixActivity.launcher(this)
        }
    }
}
