/*
 * Shows a confirmation screen for exchanging points for goods and then places the order. initView
 * reads the goods id and quantity from the intent and asks the view model for a preview. The
 * observer fills in the goods, the totals and any address the preview returns. addressId is the
 * shared state: the preview or the address picker result sets it, and the submit button checks it
 * before calling createScoreOrder.
 */
package com.cybemex.wei.activities.integral

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.cybemex.wei.R
import com.cybemex.wei.activities.mine.AddressManageActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.IntegralViewModel

class IntegralExchangeActivity : BaseActivity<IntegralViewModel>() {

    /**
     * Stays -1 when the intent has no "id" extra; launcher always supplies one.
     */
    private var goodsId = -1
    private var number = 0

    /**
     * -1 means no address is chosen yet, and submit refuses to order while it holds this value.
     */
    private var addressId = -1

    override fun initView() {
        goodsId = intent.getIntExtra("id", -1)
        number = intent.getIntExtra("number", 0)
        addToolBar(getString(R.string.exchange))
        // The preview is requested while addressId is still -1, because no address can have been
        // picked this early.
        viewModel.exChangePre(goods_id = goodsId, num = number, address_id = addressId)
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_exchange
    }

    override fun initViewModel() {
        viewModel.scoreExchangePreLiveData.observe(this, Observer {
            it.also { bean ->
                if (bean.address != null) {
                    // The id comes from the bean's own address_id field, not from the nested
                    // address object.
                    addressId = bean.address_id
                    findViewById<TextView>(R.id.tvName).text = "${bean.address?.name} ${bean.address?.mobile}"
                    findViewById<TextView>(R.id.tvAddress).text = "${bean.address?.province_text}${bean.address?.city_text}${bean.address?.district_text}${bean.address?.address}"
                }
                GlideTools.setGoodsImage(bean.goods.thumbnail, findViewById(R.id.ivGoodsIcon))
                findViewById<TextView>(R.id.tvGoodsName).text = bean.goods.title
                findViewById<TextView>(R.id.tvGoodsSpec).text = bean.goods.remark
                findViewById<TextView>(R.id.tvValue).text = "${bean.goods.price}积分"
                // The quantity shown is the one the server echoes back in the preview, not the
                // local number field.
                findViewById<TextView>(R.id.etInput).text = "数量：x${bean.goods.num}"
                findViewById<TextView>(R.id.tvTotalScores).text = "${bean.goods.total_amount}积分"
                // The same total as tvTotalScores, but shown without the unit suffix.
                findViewById<TextView>(R.id.tvFinalScore).text = "${bean.goods.total_amount}"
            }
        })
    }

    override fun initClickListener() {
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener {
            Intent(this, AddressManageActivity::class.java).also { intent ->
                intent.putExtra("choice_bean", true)
                registerAddressAc.launch(intent)
            }
        }


        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            if(addressId == -1){
                CwToastUtils.showShort("请选择地址")
            }else {
                // Sends the quantity taken from the intent, not goods.num from the preview.
                viewModel.createScoreOrder(goods_id = goodsId, num = number, address_id = addressId)
            }
        }
    }

    /**
     * Registered in a property initializer, so the launcher exists before the activity starts, as
     * the Activity Result API requires. The result code is not checked: any returned intent
     * carrying a "bean" extra replaces the address.
     */
    private val registerAddressAc = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.also { intent ->
            intent.getSerializableExtra("bean")?.also { data ->
                data as AddressBean
                // Overwrites any address id that came from the preview, so the last picker choice
                // wins.
                addressId = data.address_id
                findViewById<TextView>(R.id.tvName).text = "${data.name} ${data.mobile}"
                findViewById<TextView>(R.id.tvAddress).text = "${data.province_text}${data.city_text}${data.district_text}${data.address}"
            }
        }
    }

    companion object {
        /**
         * The entry point for this screen; it puts the goods id and quantity under the keys that
         * initView reads.
         */
        fun launcher(context: Context, goodsId: Int, number: Int) {
            Intent(context, IntegralExchangeActivity::class.java).also { intent ->
                intent.putExtra("id", goodsId)
                intent.putExtra("number", number)
                context.startActivity(intent)
            }
        }
    }
}
