/*
 * Shows a static customer-service screen. The layout supplies all content, and the activity only
 * adds a titled toolbar, with no view model work or click handling.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel

class CustomServiceActivity:BaseActivity<BaseViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, CustomServiceActivity::class.java))
        }
    }

    override fun initLayout(): Int = R.layout.activity_custom_service

    override fun initViewModel() {

    }

    override fun initView() {
        addToolBar(getString(R.string.custom_service))
    }

    override fun initClickListener() {

    }
}
