package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.bean.CityData
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.enums.AddressType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import org.greenrobot.eventbus.EventBus

/**
 * Holds the state for address screens and sends the list, create, edit and delete requests through
 * suspendResult. Results go to LiveData, and create and edit also post to EventBus. Personal and
 * customer addresses use the same requests and differ only in the type parameter.
 */
class AddressViewModel : BaseViewModel() {
    /**
     * Set by getAddress for AddressType.TYPE_PERSONAL. Each response replaces the whole value
     * rather than adding to it.
     */
    val dataMineAddressLiveData = MutableLiveData<List<AddressBean>>()
    /**
     * Works like dataMineAddressLiveData, but getAddress fills it for AddressType.TYPE_CUSTOMER.
     */
    val dataCustomerAddressLiveData = MutableLiveData<List<AddressBean>>()
    val addNewAddressResultLiveData = MutableLiveData<Boolean>()
    val modifyAddressResultLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the type of the deleted address rather than a true or false flag.
     */
    val deleteAddressResultLiveData = MutableLiveData<AddressType>()
    var addressBean: AddressBean? = null//当前请求的地址
    var province: CityData? = null
    var city: CityData? = null
    var area: CityData? = null
    var isChoiceAddress = false//当前是否选择地址
    /**
     * Starts at -1, before any item has been chosen.
     */
    var currentPosition = -1//当前操作的item

    fun getAddress(page: Int, addressType: AddressType) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        // The page size is fixed at ten, so only page changes from one call to the next.
        params["limit"] = "10"
        params["type"] = addressType.type.toString()
        suspendResult({
            HttpManage.apiService.getAddressList(params)
        }, {
            when (addressType) {
                // it.data!! throws if the response has no data. Address types other than these two
                // leave both lists unchanged.
                AddressType.TYPE_PERSONAL -> dataMineAddressLiveData.value = it.data!!
                AddressType.TYPE_CUSTOMER -> dataCustomerAddressLiveData.value = it.data!!
                else -> {}
            }
        })
    }

    fun addNewAddress(
        addressType: AddressType,
        name: String,
        mobile: String,
        province_id: String,
        city_id: String,
        district_id: String,
        address: String,
        is_default: Int
    ) {
        val params = HashMap<String, String>()
        params["type"] = addressType.type.toString()
        params["name"] = name
        params["mobile"] = mobile
        params["province_id"] = province_id
        params["city_id"] = city_id
        params["district_id"] = district_id
        params["address"] = address
        // Sent as text, so 1 becomes "1".
        params["is_default"] = is_default.toString()
        suspendResult({ HttpManage.apiService.createNewAddress(params) }, {
            when (addressType) {
                // The EventBus post reaches subscribers outside this ViewModel. Other address
                // types post nothing but still set the result to true below.
                AddressType.TYPE_PERSONAL -> EventBus.getDefault().post(MessageEvent(EventCode.Address.PERSONAL_ADDRESS_CRATE))//添加地址结果通知
                AddressType.TYPE_CUSTOMER -> EventBus.getDefault().post(MessageEvent(EventCode.Address.CUSTOMER_ADDRESS_CRATE))//添加客户地址结果通知
                else -> {}
            }
            addNewAddressResultLiveData.value = true
        })
    }

    fun modifyAddress(
        addressType: AddressType,
        name: String,
        mobile: String,
        province_id: String,
        city_id: String,
        district_id: String,
        address: String,
        is_default: Int
    ) {
        val params = HashMap<String, String>()
        params["type"] = addressType.type.toString()
        params["name"] = name
        params["mobile"] = mobile
        params["province_id"] = province_id
        params["city_id"] = city_id
        params["district_id"] = district_id
        params["address"] = address
        params["is_default"] = is_default.toString()
        // addressBean must hold the address being edited before this call, because its address_id
        // tells the request which record to change.
        params["address_id"] = addressBean?.address_id.toString()
        suspendResult({ HttpManage.apiService.modifyAddress(params) }, {
            when (addressType) {
                AddressType.TYPE_PERSONAL -> EventBus.getDefault().post(MessageEvent(EventCode.Address.PERSONAL_ADDRESS_UPDATE))//修改地址结果通知
                AddressType.TYPE_CUSTOMER -> EventBus.getDefault().post(MessageEvent(EventCode.Address.CUSTOMER_ADDRESS_UPDATE))//修改客户地址结果通知
                else -> {}
            }
            modifyAddressResultLiveData.value = true
        })
    }

    fun deleteAddress(address_id: String, addressType: AddressType) {
        // The delete request is only built inside the dialog callback, so nothing is sent until
        // the user presses the confirm button.
        CommonAskDialog(content = "是否确认删除？", rightTxt = "确认", callBack = {
            val param = hashMapOf("address_id" to address_id)
            suspendResult({ HttpManage.apiService.deleteAddress(param) }, {
                // Passing the type instead of a boolean lets observers tell whether a personal or
                // a customer address was removed.
                deleteAddressResultLiveData.value = addressType
            })
        }).show()
    }
}
