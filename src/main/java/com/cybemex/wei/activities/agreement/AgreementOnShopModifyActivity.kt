/*
 * Edits the company's brand, introduction and main product line. launcher passes no extras, so the
 * form starts empty. Save requires all three fields to be non-empty before it calls shelfUpdate.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.OnShopBean
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AgreementViewModel
import kotlinx.android.synthetic.main.activity_on_shop_modify.*

class AgreementOnShopModifyActivity : BaseActivity<AgreementViewModel>() {

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, AgreementOnShopModifyActivity::class.java))
        }
    }

    private var type = 1
    private var bean: OnShopBean? = null

    override fun initView() {
        addToolBar("修改")
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {
        btnSave.setOnClickListener {
            val brand = etPdBrand.text.toString()
            val companyIntro = etCompanyIntro.text.toString()
            val mainProducts = etMain.text.toString()
            // Checks run in order and stop at the first empty field, so only one toast is shown.
            // Text is not trimmed.
            if (brand.isEmpty()) CwToastUtils.showShort("请输入品牌")
            else if (companyIntro.isEmpty()) CwToastUtils.showShort("请输入公司介绍")
            else if (mainProducts.isEmpty()) CwToastUtils.showShort("请输入主要产品线")
            else {
                // The arguments are brand, introduction and main products, which is the same order
                // as the checks.
                viewModel.shelfUpdate(brand,companyIntro,mainProducts)
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_on_shop_modify
    }
}
