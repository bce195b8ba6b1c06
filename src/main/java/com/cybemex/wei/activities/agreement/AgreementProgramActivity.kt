/*
 * Opens a screen that shows the activity_program layout through BaseActivity. launcher starts it
 * from any Context with no extras.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel

class AgreementProgramActivity: BaseActivity<AgreementViewModel>() {

    companion object{
        fun launcher(context: Context){
            context.startActivity(Intent(context,AgreementProgramActivity::class.java))
        }
    }

    override fun initView() {

    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    /**
     * The layout id is returned by the expression body, and BaseActivity uses it as the content
     * view.
     */
    override fun initLayout(): Int = R.layout.activity_program

}
