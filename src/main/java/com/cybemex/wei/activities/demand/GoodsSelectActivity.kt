/*
 * Edits the fields of one goods item and submits them as either a new product or an update to an
 * existing one. If the launch intent carries a "bean" extra, the form is prefilled from it, and
 * that object is kept and puts the screen in update mode. On submit, each field is checked in a
 * fixed order. A chosen local image is uploaded first, and the upload result observer then sends
 * the create or modify request. An image that is already remote is reused directly. When the save
 * succeeds, the returned object goes back as the activity result and the screen closes.
 */
package com.cybemex.wei.activities.demand

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.GoodsCreateBean
import com.cybemex.wei.bean.SpecialGoodBean
import com.cybemex.wei.customview.MultiImageSelectView
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.NeedRecordViewModel
import java.io.File

class GoodsSelectActivity : BaseActivity<NeedRecordViewModel>() {

    /**
     * Non-null means update mode. Both the submit handler and the upload observer use it to pick
     * modifyProductInfo with its goods_id over createProduct. It is set only from the intent
     * extra.
     */
    private var createBean: SpecialGoodBean? = null

    companion object {
        /**
         * Puts the bean under the "bean" key, the same key initView reads back.
         */
        fun launcher(context: Context, bean: GoodsCreateBean) {
            val intent = Intent(context, GoodsSelectActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.add))
        // With no extra the form stays empty and createBean stays null, so the screen creates a
        // new product.
        intent.getSerializableExtra("bean")?.let {
            createBean = it as SpecialGoodBean
            findViewById<EditText>(R.id.etPdName).setText(createBean!!.title)
            findViewById<EditText>(R.id.etPdBrand).setText(createBean!!.brand_name)
            findViewById<EditText>(R.id.etPdModel).setText(createBean!!.model_no)
            findViewById<EditText>(R.id.etPdCount).setText(createBean!!.num.toString())
            findViewById<EditText>(R.id.etPdSpecification).setText(createBean!!.spec)
            findViewById<EditText>(R.id.etPdUnit).setText(createBean!!.unit)
            findViewById<MultiImageSelectView>(R.id.multiImageSelectView).setImages(createBean!!.thumbnail, 1)
        }

        // This limit applies in both modes, and the submit paths only ever read the first image.
        findViewById<MultiImageSelectView>(R.id.multiImageSelectView).maxImageCount = 1
    }

    override fun initViewModel() {
        // This fires after uploadPic completes. It reads the fields again at that moment without
        // checking them again, so any edits made during the upload are what gets sent. The
        // uploaded url becomes the thumbnail.
        viewModel.upLoadPicLiveData.observe(this, {
            val name = findViewById<EditText>(R.id.etPdName).text.toString()
            val brand = findViewById<EditText>(R.id.etPdBrand).text.toString()
            val model = findViewById<EditText>(R.id.etPdModel).text.toString()
            val specification = findViewById<EditText>(R.id.etPdSpecification).text.toString()
            val count = findViewById<EditText>(R.id.etPdCount).text.toString()
            val unit = findViewById<EditText>(R.id.etPdUnit).text.toString()
            if (createBean == null) {
                viewModel.createProduct(hashMapOf(
                    "title" to name,
                    "thumbnail" to it.url,
                    "brand_name" to brand,
                    "model_no" to model,
                    "spec" to specification,
                    "num" to count,
                    "unit" to unit
                ))
            } else {
                // Updates need goods_id, which is sent as a string like every other value. The
                // count is also passed as raw text, not parsed.
                viewModel.modifyProductInfo(hashMapOf(
                    "title" to name,
                    "thumbnail" to it.url,
                    "brand_name" to brand,
                    "model_no" to model,
                    "spec" to specification,
                    "num" to count,
                    "unit" to unit,
                    "goods_id" to createBean!!.goods_id.toString()
                ))
            }
        })

        // The toast text depends on the mode. Whatever object the view model emits is returned
        // under "bean" with RESULT_OK before finish.
        viewModel.goodsCreateSuccess.observe(this, {
            CwToastUtils.showShort(if (createBean == null) "商品创建成功" else "更新成功")
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("bean", it)
            })
            finish()
        })
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            finish()
        }

        // The field values are read once per tap, only to check them. For remote images they are
        // also used to build the update request.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etPdName).text.toString()
            val brand = findViewById<EditText>(R.id.etPdBrand).text.toString()
            val model = findViewById<EditText>(R.id.etPdModel).text.toString()
            val specification = findViewById<EditText>(R.id.etPdSpecification).text.toString()
            val count = findViewById<EditText>(R.id.etPdCount).text.toString()
            val unit = findViewById<EditText>(R.id.etPdUnit).text.toString()

            // Only the first matching branch runs. For example, if the name and brand are both
            // empty, only the name prompt is shown and nothing is sent.
            when {
                name.isEmpty() -> {
                    CwToastUtils.showShort("请输入商品名称")
                }
                brand.isEmpty() -> {
                    CwToastUtils.showShort("请输入品牌名称")
                }
                model.isEmpty() -> {
                    CwToastUtils.showShort("请输入商品型号")
                }
                specification.isEmpty() -> {
                    CwToastUtils.showShort("请输入商品规格")
                }
                count.isEmpty() -> {
                    CwToastUtils.showShort("请输入商品数量")
                }
                unit.isEmpty() -> {
                    CwToastUtils.showShort("请输入商品单位")
                }
                findViewById<MultiImageSelectView>(R.id.multiImageSelectView).realImageList.isEmpty() -> {
                    CwToastUtils.showShort("请选择商品图片")
                }
                // Image is still the already uploaded remote one, so reuse its thumbnail
                createBean != null && findViewById<MultiImageSelectView>(R.id.multiImageSelectView).realImageList[0].filePath.startsWith("http") -> {
                    viewModel.modifyProductInfo(hashMapOf(
                        "title" to name,
                        "thumbnail" to createBean!!.thumbnail,
                        "brand_name" to brand,
                        "model_no" to model,
                        "spec" to specification,
                        "num" to count,
                        "unit" to unit,
                        "goods_id" to createBean!!.goods_id.toString()
                    ))
                }
                else -> {
                    // A local file, or any image in create mode, is uploaded first. The save
                    // itself continues in the upLoadPicLiveData observer.
                    viewModel.uploadPic(File(findViewById<MultiImageSelectView>(R.id.multiImageSelectView).realImageList[0].filePath))
                }
            }
        }
    }

    /**
     * This layout must contain every view id that the methods above look up.
     */
    override fun initLayout(): Int = R.layout.activity_goods_select
}
