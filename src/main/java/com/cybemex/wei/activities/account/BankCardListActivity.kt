/*
 * Shows the user's bank cards as a paged list with pull-to-refresh and load-more. Every request
 * goes through BankViewModel.getBankCardList(page), and results arrive on bankCardLiveData, where
 * page decides whether to replace or extend dataList. Deleting asks for confirmation, stores the
 * tapped index in viewModel.currentClickPosition, and removes that row when bankCardDeleteResult
 * emits. The bottom button opens AddNewBankCardActivity, and its success event, received in
 * onMessageEvent, reloads the list from page 1.
 */
package com.cybemex.wei.activities.account

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BankCardListAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.BankViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BankCardListActivity : BaseActivity<BankViewModel>() {

    /**
     * Page 1 is the first page. Refresh and the add-success event reset it, and load-more
     * increments it before each request.
     */
    private var page = 1
    /**
     * Shared with the adapter, which renders this same list, so it is changed in place and then
     * notified.
     */
    val dataList = mutableListOf<BankCardBean>()
    private val adapter by lazy {
        BankCardListAdapter(dataList) { index ->
            viewModel.currentClickPosition = index
            CommonAskDialog("","是否确认删除？","确认") {
                viewModel.deleteBankCard(dataList[index].my_bank_id)
            }.show()
        }
    }

    override fun initLayout(): Int = R.layout.activity_bank_card_list

    override fun initView() {
        val title = getString(R.string.bank_card)
        addToolBar(title)
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                page = 1
                viewModel.getBankCardList(page)
            }

        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // Incremented before the request, so after page 1, load-more asks for page 2 and
                // the observer appends it.
                page++
                viewModel.getBankCardList(page)
            }

        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(10f))
                dividerColor(getColor(R.color.divider_color))
                isDrawFirstLowBefore(true)
                isDrawLastColAfter(true)
                isDrawFirstColBefore(true)
            }
        )
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(this, null, "暂无银行卡"))

        viewModel.getBankCardList(page)
    }

    override fun initViewModel() {
        viewModel.bankCardLiveData.observe(this){
            // A page 1 result replaces the list and later pages append to it. This is why page
            // must be reset before reloading.
            if (page == 1){
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays enabled only when a full page of 10 arrives. For example, 7 cards
            // means there are no more pages. Both finish calls below stop whichever spinner is
            // running.
            this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
            this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }

        viewModel.bankCardDeleteResult.observe(this){
            CwToastUtils.showShort("删除成功")
            // Removes the row at the index stored when the delete was confirmed.
            adapter.removeAt(viewModel.currentClickPosition)
        }

        viewModel.addNewBankCardResult.observe(this){

        }
    }

    override fun initClickListener() {
        this.findViewById<BottomCustomBtn>(R.id.btnBottom)
            .setOnClickListener {
                AddNewBankCardActivity.launcher(this)
            }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // a new bank card was added
        if (event.code == EventCode.UserInfo.ADD_BANK_CARD_SUCCESS){
            // The list is reloaded from page 1, so the result replaces it.
            page = 1
            viewModel.getBankCardList(page)
        }
    }

    companion object{
        fun launcher(context: Context){
            context.startActivity(Intent(context,BankCardListActivity::class.java))
        }
    }

    /**
     * Returning true opts this screen into the EventBus events handled in onMessageEvent.
     */
    override fun isOpenEventBus(): Boolean = true

}
