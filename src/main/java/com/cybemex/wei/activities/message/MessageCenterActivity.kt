/*
 * Message hub that shows the unread count and latest text for three kinds of message and opens the
 * list for each. initView asks the view model for the summary, and the observer fills each row's
 * badge and description. Debounced row clicks launch the order, monthly policy and arrival notice
 * screens.
 */
package com.cybemex.wei.activities.message

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.BadgeTextView
import com.cybemex.wei.viewmodels.MessageViewModel

/**
 * 消息中心
 */
class MessageCenterActivity : BaseActivity<MessageViewModel>() {
    override fun initView() {
        addToolBar(getString(R.string.message_center))
        viewModel.getMessageInfo()
    }

    override fun initViewModel() {
        viewModel.unReadLiveData.observe(this) {
            // A row changes only when its count is above zero; for example, order_counts 3 shows
            // "3" with order_text, while 0 leaves the layout's own badge and text untouched.
            if (it.order_counts > 0) {
                findViewById<BadgeTextView>(R.id.tvOrderMsgCount).text = "${it.order_counts}"
                findViewById<TextView>(R.id.tvOrderDesc).text = "${it.order_text}"
            }
            if (it.month_policy_counts > 0) {
                findViewById<BadgeTextView>(R.id.tvMonthPolicyMsgCount).text =
                    "${it.month_policy_counts}"
                findViewById<TextView>(R.id.tvMonthPolicyDesc).text = "${it.month_policy_text}"
            }
            if (it.arrival_notice_counts > 0) {
                findViewById<BadgeTextView>(R.id.tvTipNotifyMsgCount).text =
                    "${it.arrival_notice_counts}"
                findViewById<TextView>(R.id.tvTipNotifyDesc).text = "${it.arrival_notice_text}"
            }
        }
    }

    override fun initClickListener() {
        // applySingleDebouncing drops repeat taps within its window, so a quick double tap opens
        // one screen rather than two.
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llOrderMsg)) {
            OrderMessageActivity.launcher(this)

        }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llMonthlyPolicy)) {
            MonthlyPolicyActivity.launcher(this)
        }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llReceivedNotify)) {
            ArrivalNoticeActivity.launcher(this)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_message_center
    }

    companion object{
        fun launcher(context: Context) {
            context.startActivity(Intent(context, MessageCenterActivity::class.java))
        }
    }
}
