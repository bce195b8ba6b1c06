/*
 * Shows the rebate appendix. Opening the screen asks the view model for rebate details, and the
 * observer fills seven summary text views plus the first rebate tier from each value it emits.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel

/**返利附录*/
class AgreementBackMoneyActivity : BaseActivity<AgreementViewModel>() {
    override fun initLayout() = R.layout.activity_back_money_model

    override fun initView() {
        addToolBar("返利附录")
        // The request is made here, and its result arrives later through rebatLiveData, which
        // initViewModel observes.
        viewModel.rebateDetail()
    }

    override fun initViewModel() {
        viewModel.rebatLiveData.observe(this){
            findViewById<TextView>(R.id.tv1).text = it.delivered_amount
            findViewById<TextView>(R.id.tv2).text = it.prom_delivered_amount
            // A percent sign is appended to the rate, so a value of 3 shows as "3%". The amount
            // fields are shown exactly as they arrive.
            findViewById<TextView>(R.id.tv3).text = "${it.curr_rebate_per}%"
            findViewById<TextView>(R.id.tv4).text = it.pre_rebate_amount
            findViewById<TextView>(R.id.tv5).text = it.next_target_amount
            findViewById<TextView>(R.id.tv6).text = it.if_delivered_amount
            findViewById<TextView>(R.id.tv7).text = it.get_can_more_rebate_amount
            // Only the first tier is shown, as a min-max range such as "0-100000" with its rate.
            // With an empty list these two views keep whatever text they had before.
            if(it.rebate_pers.isNotEmpty()){
                val value = it.rebate_pers[0]
                findViewById<TextView>(R.id.tvTotal).text = "${value.delivered_min_amount}-${value.delivered_max_amount}"
                findViewById<TextView>(R.id.tvBackRate).text = "${value.rebate_per}%"
            }
        }
    }

    override fun initClickListener() {}

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AgreementBackMoneyActivity::class.java))
        }
    }
}
