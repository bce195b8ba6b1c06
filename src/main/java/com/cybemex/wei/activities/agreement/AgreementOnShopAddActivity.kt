/*
 * Collects six product fields and creates a shelf product under the category type given to
 * launcher. The type starts at 1 and is replaced in initView from the "type" extra. The save
 * button checks the fields in screen order and calls shelfCreate only when none of them is empty.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AgreementViewModel
import kotlinx.android.synthetic.main.activity_on_shop_create.*

class AgreementOnShopAddActivity : BaseActivity<AgreementViewModel>() {

    companion object {
        fun launcher(context: Context, type: Int) {
            context.startActivity(
                Intent(context, AgreementOnShopAddActivity::class.java).apply { putExtra("type", type) }
            )
        }
    }

    private var type = 1

    override fun initView() {
        addToolBar("添加")
        // The current value is passed as the default, so a launch without the extra keeps type 1.
        type = intent.getIntExtra("type", type)
    }

    override fun initViewModel() {}

    override fun initClickListener() {
        btnSave.setOnClickListener {
            // Both prices are sent as the raw text from et5 and et6. They are not parsed as
            // numbers here, so only an empty field is rejected.
            val category = et1.text.toString()
            val name = et2.text.toString()
            val model = et3.text.toString()
            val brand = et4.text.toString()
            val marketPrice = et5.text.toString()
            val purchasePrice = et6.text.toString()
            // Only the first empty field gets a toast. Text is not trimmed, so spaces count as
            // input. shelfCreate receives brand before model, not in field order.
            if (category.isEmpty()) CwToastUtils.showShort("请输入产品大类")
            else if (name.isEmpty()) CwToastUtils.showShort("请输入产品名称")
            else if (model.isEmpty()) CwToastUtils.showShort("请输入型号")
            else if (brand.isEmpty()) CwToastUtils.showShort("请输入品牌")
            else if (marketPrice.isEmpty()) CwToastUtils.showShort("请输入市场价")
            else if (purchasePrice.isEmpty()) CwToastUtils.showShort("请输入采购价")
            else viewModel.shelfCreate(type, category, name, brand, model, marketPrice, purchasePrice)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_on_shop_create
    }
}
