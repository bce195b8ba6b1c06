/*
 * Shows a web page for one WebUrlType. launcher puts the enum into the intent under
 * "extra_content". initView reads it back, enables JavaScript on commonWeb, titles the toolbar
 * with the enum's description and loads a fixed base address followed by the enum's type.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.viewmodels.CommonWebViewModel
import kotlinx.android.synthetic.main.activity_common_web.*

class CommonWebActivity: BaseActivity<CommonWebViewModel>() {
    private var webUrlType = WebUrlType.TYPE_REGISTER_RULER
    private var url = ""
    companion object {
        fun launcher(context: Context, webUrlType: WebUrlType){
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("extra_content", webUrlType)
            context.startActivity(intent)
        }
    }
    override fun initLayout(): Int = R.layout.activity_common_web

    override fun initView() {
        // Callers should go through launcher so this extra is present, because casting a missing
        // extra to the non-null WebUrlType throws.
        this.webUrlType = intent.getSerializableExtra("extra_content") as WebUrlType
        commonWeb.settings.javaScriptEnabled = true
        addToolBar(this.webUrlType.description)
        commonWeb.loadUrl("https://api.shop.example/api/user/basic/agreement/h5/" + this.webUrlType.type)
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }
}
