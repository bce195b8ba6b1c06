/*
 * Runs paged goods searches. filterGoods and filterGoodsHome each turn their filter arguments into
 * one request map through getParams, send it to a different apiService endpoint inside
 * suspendResult, and publish the response data to their own LiveData. Each call replaces the
 * value, so observers get only the latest page, not a growing list.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.GoodsFilterBean
import com.cybemex.wei.bean.GoodsHomeFilterBean
import com.cybemex.wei.http.HttpManage

open class GoodsFilterViewModel : BaseViewModel() {
    /**
     * Holds the data of the most recent filterGoods response.
     */
    val filterLiveData = MutableLiveData<GoodsFilterBean>()
    /**
     * Holds the data of the most recent filterGoodsHome response.
     */
    val filterHomeLiveData = MutableLiveData<GoodsHomeFilterBean>()
    /**
     * A default of -1 for an id or an empty string means "not set", and getParams then leaves that
     * key out. So filterGoods() with no arguments sends only page 1, limit 10, sort_type 1 and
     * sort_way 2.
     */
    fun filterGoods(
        page:Int=1,
        cat_id:Int=-1,
        brand_id:Int = -1,
        keyword:String ="",
        min_price:String="",
        max_price:String="",
        sort_type:Int=1,
        sort_way:Int=2,
        attr_ids:String ="",
        attr_values:String ="",
        spec_ids:String ="",
        item_keys:String ="",
        item_values:String="",
        filter_data:String="",
        my_coupon_id:Int=-1

    ) {
        // The first lambda makes the network call and the second consumes its response.
        suspendResult(
            {
                HttpManage.apiService.filterGoods(
                    getParams(
                        page,
                        cat_id,
                        brand_id,
                        keyword,
                        min_price,
                        max_price,
                        sort_type,
                        sort_way,
                        attr_ids,
                        attr_values,
                        spec_ids,
                        item_keys,
                        item_values,
                        filter_data,
                        my_coupon_id
                    )
                )
            },
            {
                    // The !! makes a response without data throw instead of posting null.
                    // Assigning value requires the main thread, so this lambda must run there.
                    filterLiveData.value = it.data!!
            }


        )
    }
    /**
     * Works like filterGoods but calls filterHomeGoods and takes no coupon argument, so getParams
     * keeps my_coupon_id at -1 and never sends it.
     */
    fun filterGoodsHome(
        page:Int=1,
        cat_id:Int=-1,
        brand_id:Int = -1,
        keyword:String ="",
        min_price:String="",
        max_price:String="",
        sort_type:Int=1,
        sort_way:Int=2,
        attr_ids:String ="",
        attr_values:String ="",
        spec_ids:String ="",
        item_keys:String ="",
        item_values:String="",
        filter_data:String=""

    ) {
        suspendResult(
            {
                HttpManage.apiService.filterHomeGoods(
                    getParams(
                        page,
                        cat_id,
                        brand_id,
                        keyword,
                        min_price,
                        max_price,
                        sort_type,
                        sort_way,
                        attr_ids,
                        attr_values,
                        spec_ids,
                        item_keys,
                        item_values,
                        filter_data

                    )
                )
            },
            {
                filterHomeLiveData.value = it.data!!
            }


        )
    }
    /**
     * 获得
     */
    private fun getParams(
        page:Int=1,
        cat_id:Int=-1,
        brand_id:Int = -1,
        keyword:String ="",
        min_price:String="",
        max_price:String="",
        sort_type:Int=1,
        sort_way:Int=2,
        attr_ids:String ="",
        attr_values:String ="",
        spec_ids:String ="",
        item_keys:String ="",
        item_values:String="",
        filter_data:String="",
        my_coupon_id:Int=-1
    ):HashMap<String, Any>{
        // page, limit, sort_type and sort_way go into every request, and the other keys go in only
        // when set. Example: page 3, keyword "shoe" and min_price "" give page=3, limit=10,
        // keyword=shoe, sort_type=1, sort_way=2.
        val map = HashMap<String, Any>()
        map.put("page",page!!)
        // Page size is fixed at 10 for both endpoints.
        map.put("limit",10)
        // Because -1 marks an unset id, an id of -1 can never be sent.
        if (cat_id != -1) map.put("cat_id", cat_id)
        if (brand_id != -1) map.put("brand_id", brand_id)
        if (keyword != null && keyword.length > 0) map.put("keyword", keyword)
        if (min_price != null && min_price.length > 0) map.put("min_price", min_price)
        if (max_price != null && max_price.length > 0) map.put("max_price", max_price)
        map.put("sort_type", sort_type!!)
        map.put("sort_way", sort_way!!)
        if (attr_ids != null && attr_ids.length > 0) {
            map.put("attr_ids", attr_ids)
        }
        if (attr_values != null && attr_values.length > 0) {
            map.put("attr_values", attr_values)
        }
        if (spec_ids != null && spec_ids.length > 0) {
            map.put("spec_ids", spec_ids)
        }
        if (item_keys != null && item_keys.length > 0) {
            map.put("item_keys", item_keys)
        }
        if (item_values != null && item_values.length > 0) {
            map.put("item_values", item_values)
        }
        if (filter_data != null && filter_data.length > 0) {
            map.put("filter_data", filter_data)
        }

        if (my_coupon_id != -1) {
            map.put("my_coupon_id", my_coupon_id)
        }

        return map

    }
}
