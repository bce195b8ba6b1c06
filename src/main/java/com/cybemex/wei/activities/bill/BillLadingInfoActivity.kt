/*
 * Shows the bill-of-lading detail layout under a toolbar titled from resources; it loads no data,
 * and its only action closes the screen.
 */
package com.cybemex.wei.activities.bill

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.LadingViewModel

/*
*提单查询详情界面
*
*
* */
class BillLadingInfoActivity : BaseActivity<LadingViewModel>() {


    override fun initLayout(): Int {//绑定layout
        return R.layout.activity_bill_of_lading_info

    }

    override fun initView() {
        val title = getString(R.string.bill_of_lading_detail)
        addToolBar(title)
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {
        // The confirm button only finishes this activity and returns to the screen that started
        // it.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {

            finish()
        }

    }

    companion object {

        /**
         * Starts the screen with a bare intent that carries no extras.
         */
        fun launcher(mContext: Context) {
            val mIntent = Intent(mContext, BillLadingInfoActivity::class.java)

            mContext.startActivity(mIntent)
        }

    }

}
