/*
 * Loads the brand list and a paged, filtered goods list for a price appendix screen, and publishes
 * each result through its own LiveData. Both requests go through suspendResult from BaseViewModel,
 * and only its success lambda writes a value, so observers are updated only after a successful
 * response.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData

import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.http.HttpManage

class PriceAppendixViewModel : BaseViewModel() {

    /**
     * A fixed list of brand names kept apart from titleLiveData; nothing in this class fills it
     * from the server.
     */
    val titles =
        mutableListOf("梅思安", "霍尼韦尔", "3M", "汉盾", "代塔尔")

    val titleLiveData = MutableLiveData<List<BrandBean>>()
    val goodsLiveData = MutableLiveData<List<Goods>>()

    fun getPriceTitleList() {
        suspendResult({
            HttpManage.getApiService().getAllBrands()
        }, {
            // The non-null assertion throws if the response carries no data.
            titleLiveData.value = it.data!!
        })
    }

    fun getGoodsList(page: Int, brand_id: Int, keyword: String) {
        suspendResult({
            // The page size is always 10, and brand_id and keyword are sent unchanged.
            HttpManage.getApiService().getPriceGoodsList(
                hashMapOf(
                    "page" to page,
                    "limit" to 10,
                    "brand_id" to brand_id,
                    "keyword" to keyword
                )
            )
        }, {
            goodsLiveData.value = it.data!!
        })
    }

}
