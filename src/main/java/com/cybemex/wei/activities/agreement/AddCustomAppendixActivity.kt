/*
 * Collects a terminal name for a customer special-price appendix and passes it to the shared
 * agreement view model. The screen closes once the view model reports the addition through its
 * live data. The click handler only checks the input, and the observer registered in initViewModel
 * handles the outcome.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AgreementViewModel

/**客户特价附录*/
class AddCustomAppendixActivity : BaseActivity<AgreementViewModel>() {
    override fun initLayout() = R.layout.activity_add_price_appendix

    override fun initView() {}

    override fun initViewModel() {
        addToolBar("添加")
        // Any value the live data emits is treated as success. Its content is never inspected: the
        // toast is shown and the screen finishes.
        viewModel.addCustomLiveData.observe(this) {
            CwToastUtils.showShort("添加成功")
            finish()
        }
    }

    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.bottomBtn).setOnClickListener {
            val terminalName = findViewById<EditText>(R.id.etInput).text.toString().trim()
            // The text is trimmed first, so input of only spaces such as "   " becomes empty and
            // gets the prompt instead of being sent.
            if (terminalName.isEmpty()) {
                CwToastUtils.showShort("请输入终端名称")
            } else {
                viewModel.createCustomerAppendix(terminalName)
            }
        }
    }

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AddCustomAppendixActivity::class.java))
        }
    }
}
