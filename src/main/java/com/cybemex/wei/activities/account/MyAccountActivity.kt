/*
 * Shows the user's balances above a paged list of records that switches between two tabs, and
 * links to bank cards, recharge and withdrawal. Tab switches and both pull gestures call
 * viewModel.getAccountInfo with the shared page and listType fields. The tradeListLiveData
 * observer fills the balance labels and either replaces or extends dataList, depending on page.
 * The screen listens on the event bus so that a successful recharge triggers a fresh load.
 */
package com.cybemex.wei.activities.account

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.WithDrawalAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.TradeRecord
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.dialog.SingleBtnBulbDialog
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.AccountViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_my_account.*

class MyAccountActivity : BaseActivity<AccountViewModel>() {

    // Page to request. Refresh and tab switches reset it to 1 and load-more increments it. The
    // observer reads it when a response arrives.
    private var page: Int = 1

    //1 账户明细 2 提现记录
    private var listType: Int = 1

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, MyAccountActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun isOpenEventBus() = true

    override fun initLayout() = R.layout.activity_my_account

    override fun initView() {
        addToolBar(getString(R.string.mine_account), getString(R.string.bank_card)) {
            BankCardListActivity.launcher(this)
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getAccountInfo(page, listType)
        }
        // Incremented before the request, so after page 1 the first load-more asks for page 2.
        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.getAccountInfo(page, listType)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.transparent))
            dividerHeight(SizeUtils.dp2px(0.5f))
        })
        recyclerView.adapter = adapter
        val emptyView = EmptyView(this, null, "暂无记录")
        adapter.setEmptyView(emptyView)
        // currentPos starts at -1, so this call passes the guard in switchTab and performs the
        // initial load of the first tab.
        switchTab(0)
    }

    override fun initViewModel() {
        viewModel.tradeListLiveData.observe(this) {
            canUserMoney = it.can_balance
            tvCanUserBlance.text = it.can_balance
            tvFrozenBalance.text = it.frozen_balance
            tvWithDrawBalance.text = it.out_balance
            tvXy.text = it.credit_balance
            tvKy.text = it.can_credit_balance
            tvYy.text = it.used_credit_balance
            // Page 1 means a refresh or tab switch, so the old rows are dropped. Later pages
            // append.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()

            // Both finish calls run whichever gesture started the request, which ends any spinner
            // still showing.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // A full page of 10 rows keeps load-more enabled. A shorter page, such as 7 rows, is
            // treated as the end and disables it.
            refreshLayout.setEnableLoadMore(it.list.size == 10)
        }
    }

    private val dataList = arrayListOf<TradeRecord>()

    // Available balance from the latest response, passed to getBankCardList when withdrawal is
    // tapped. It stays "0" until a response arrives.
    private var canUserMoney: String = "0"

    override fun initClickListener() {
        tvTransaction.setOnClickListener {
            switchTab(0)
        }
        tvTiXianRecorder.setOnClickListener {
            switchTab(1)
        }
        llDongJie.setOnClickListener {
            SingleBtnBulbDialog(
                "提示",
                "冻结金额是指您使用余额购买的订单，产生退款后退到已冻结金额，冻结期满后自动回到可用余额",
                "我知道了"
            ) {

            }.show()
        }
        tvRecharge.setOnClickListener {
            RechargeActivity.launcher(this)
        }
        tvTiXian.setOnClickListener {
            viewModel.getBankCardList(canUserMoney)
        }
    }

    private var currentPos = -1

    private fun switchTab(pos: Int) {
        // Tapping the active tab neither reloads nor resets the page.
        if (currentPos == pos) {
            return
        }
        currentPos = pos
        if (pos == 0) {
            tvTransaction.setTextSize(15f)
            tvTransaction.setTextColor(getColor(R.color.ff333333))
            tvTiXianRecorder.setTextSize(13f)
            tvTiXianRecorder.setTextColor(getColor(R.color.c9))
            listType = 1
            page = 1
            viewModel.getAccountInfo(page, listType)
        } else {
            tvTiXianRecorder.setTextSize(15f)
            tvTiXianRecorder.setTextColor(getColor(R.color.ff333333))
            tvTransaction.setTextSize(13f)
            tvTransaction.setTextColor(getColor(R.color.c9))
            listType = 2
            page = 1
            viewModel.getAccountInfo(page, listType)
        }
    }

    // Wraps the same dataList instance that the observer mutates, so notifyDataSetChanged is
    // enough to show the changes.
    private val adapter by lazy { WithDrawalAdapter(dataList) }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // 802 is posted by RechargeActivity after a successful payment
        if (event.code == EventCode.Common.CHARGING_SUCCESS) {
            // autoRefresh runs the refresh listener, which reloads page 1 of the current tab with
            // new balances.
            refreshLayout.autoRefresh()
        }
    }
}
