/*
 * Shows a static rules screen: a layout plus a toolbar title, with empty view-model and click
 * hooks, reached only through its extra-less launcher.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.IntegralViewModel

class IntegralRulerActivity : BaseActivity<IntegralViewModel>() {

    companion object{
        fun launcher(context:Context){
            val intent=Intent(context,IntegralRulerActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_ruler
    }

    override fun initView() {
        addToolBar(getString(R.string.integral_ruler))
    }

    override fun initViewModel() {
    }

    override fun initClickListener() {
    }
}
