/*
 * Form screen for creating a new delivery address or editing an existing one. The launcher always
 * passes an AddressType and passes an AddressBean only for an edit. initView stores the bean in
 * the view model, and updateUi then fills the fields and region selections from it. The region
 * dialog overwrites the view model's province, city and area. The OK button validates the input
 * and calls addNewAddress when no bean is held, or modifyAddress otherwise. Both result observers
 * show a toast and close the screen.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.bean.CityData
import com.cybemex.wei.dialog.CityChoiceDialog
import com.cybemex.wei.enums.AddressType
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.AddressViewModel

class AddAddressActivity : BaseActivity<AddressViewModel>() {

    /**
     * Replaced in initView by the "type" extra. This value only applies until then.
     */
    private var addressType = AddressType.TYPE_PERSONAL

    companion object {
        fun launcher(
            context: Context,
            addressType: AddressType,
            addressBean: AddressBean? = null,
        ) {
            val intent = Intent(context, AddAddressActivity::class.java)
            // Passed as a Serializable extra and read back with getSerializableExtra and a cast in
            // initView.
            intent.putExtra("type", addressType)
            // Omitted when creating. Whether this extra is present decides between create mode and
            // edit mode.
            if (addressBean != null) {
                intent.putExtra("bean", addressBean)
            }
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_add_address
    }

    override fun initView() {
        addToolBar(getString(R.string.add_new_receive_address))
        // Requires the "type" extra. The launcher always sets it, but starting the activity
        // another way would make this cast throw.
        addressType = intent.getSerializableExtra("type") as AddressType
        if (intent.extras?.get("bean") != null) {
            getViewModel().addressBean = intent.extras?.get("bean") as AddressBean
        }
        updateUi()
    }

    private fun updateUi() {
        // In create mode no bean is held, so the form stays blank.
        if (getViewModel().addressBean == null) return
        val addressBean = getViewModel().addressBean!!
        findViewById<EditText>(R.id.etName).setText(addressBean.name)
        findViewById<EditText>(R.id.etPhone).setText(addressBean.mobile)
        findViewById<TextView>(R.id.tvAddressSelect).text =
            "${addressBean.province_text}${addressBean.city_text}${addressBean.district_text}"
        findViewById<EditText>(R.id.etDetailAddress).setText(addressBean.address.toString())
        // The selected state of this image stands for the "default address" flag. The OK handler
        // reads it back the same way.
        findViewById<ImageView>(R.id.ivFalseCb).isSelected = addressBean.isDefault()
        // Rebuilds the three region selections from the bean's ids and texts. Without this, an
        // edit saved without reopening the dialog would send no region.
        getViewModel().province = CityData(
            addressBean.province_id,
            addressBean.province_text,
            ""
        )
        getViewModel().city = CityData(
            addressBean.city_id,
            addressBean.city_text,
            ""
        )
        getViewModel().area = CityData(
            addressBean.district_id,
            addressBean.district_text,
            ""
        )
    }

    override fun initViewModel() {
        // Edit and create each report success through their own LiveData. Both end the screen.
        getViewModel().modifyAddressResultLiveData.observe(this@AddAddressActivity) {
            CwToastUtils.showShort("地址修改成功")
            finish()
        }
        getViewModel().addNewAddressResultLiveData.observe(this@AddAddressActivity) {
            CwToastUtils.showShort("地址创建成功")
            finish()
        }
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llCb), 0) {
            // Toggles the default flag on each tap of the row.
            findViewById<ImageView>(R.id.ivFalseCb).isSelected =
                !findViewById<ImageView>(R.id.ivFalseCb).isSelected
        }
        findViewById<LinearLayout>(R.id.llAddressSelect).setOnClickListener {
            // Every dialog result sets province, city and area together and shows their names
            // joined without separators.
            CityChoiceDialog.showCity { province, city, area ->
                with(getViewModel()) {
                    this.province = province
                    this.city = city
                    this.area = area
                    findViewById<TextView>(R.id.tvAddressSelect).text =
                        "${province.name}${city.name}${area.name}"
                }
            }
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val mobile = findViewById<EditText>(R.id.etPhone).text.toString()
            // Null when no region has been chosen or prefilled.
            val province = getViewModel().province?.code
            val city = getViewModel().city?.code
            val area = getViewModel().area?.code
            val detailAddress = findViewById<EditText>(R.id.etDetailAddress).text.toString()
            val isDefault = findViewById<ImageView>(R.id.ivFalseCb).isSelected
            if (name.isEmpty()) {
                CwToastUtils.showShort("请输入收件人姓名")
                return@setOnClickListener
            }
            if (mobile.isEmpty()) {
                CwToastUtils.showShort("请输入手机号码")
                return@setOnClickListener
            }
            // Only the province is checked. City and area are treated as set whenever province is,
            // because both the dialog callback and updateUi assign all three at once.
            if (province.isNullOrEmpty()) {
                CwToastUtils.showShort("请选择所在区域")
                return@setOnClickListener
            }
            if (detailAddress.isEmpty()) {
                CwToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }
            // A held bean means this screen was opened for editing.
            if (getViewModel().addressBean == null) {
                getViewModel().addNewAddress(
                    addressType,
                    name,
                    mobile,
                    province,
                    city!!,
                    area!!,
                    detailAddress,
                    if (isDefault) 1 else 0
                )
            } else {
                getViewModel().modifyAddress(
                    addressType,
                    name,
                    mobile,
                    province,
                    city!!,
                    area!!,
                    detailAddress,
                    if (isDefault) 1 else 0
                )
            }
        }
    }
}
