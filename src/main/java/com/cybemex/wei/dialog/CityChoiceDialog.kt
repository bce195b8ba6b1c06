/*
 * Shows a wheel-style options picker over the current top activity, filled from the province, city
 * and area lists held by AppApplication, and hands the chosen CityData entries to a callback. Each
 * entry point builds a new picker, stores it in the shared optionsPickerBuilder field, loads the
 * linked lists and shows it. The custom layout's confirm button reads that field at click time, so
 * it acts on whichever picker was built last. The picker's row indexes are looked up in the
 * application lists, so the nested city and area lists must line up with provinceList.
 */
package com.cybemex.wei.dialog

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.cybemex.wei.AppApplication
import com.cybemex.wei.R
import com.cybemex.wei.bean.CityData
import com.cybemex.wei.customview.BottomCustomBtn

object CityChoiceDialog {

    fun showCity(title: String = "请选择城市", callBack: (CityData, CityData, CityData) -> Unit) {
        val application = Utils.getApp() as AppApplication

        // The picker's indexes are looked up in the same nested lists: a pick of (2, 0, 5) yields
        // provinceList[2], cityList[2][0] and areaList[2][0][5].
        optionsPickerBuilder = OptionsPickerBuilder(ActivityUtils.getTopActivity()
        ) { options1, option2, options3, _ ->
            callBack(application.provinceList[options1],
                application.cityList[options1][option2],
                application.areaList[options1][option2][options3]
            )
        }.setLayoutRes(R.layout.simple_pick_view,
            object : CustomListener {
                override fun customLayout(v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val btnCustom = v.findViewById<BottomCustomBtn>(R.id.btnCustom)
                    tvTitle.text = title
                    btnCustom.setOnClickListener {
                        // returnData makes the picker fire the select listener above with the
                        // current rows; dismiss then closes it.
                        optionsPickerBuilder?.returnData()
                        optionsPickerBuilder?.dismiss()
                    }
                }
            }
        ).build<CityData>()

        // 三级联动效果
        optionsPickerBuilder?.setPicker(
            application.provinceList,
            application.cityList,
            application.areaList
        )
        optionsPickerBuilder?.show()
    }



    /**
     * This is the same flow with two levels: the third index is ignored, and only province and
     * city reach the callback.
     */
    fun showCityExcludeArea(title: String = "请选择城市", callBack: (CityData, CityData) -> Unit) {
        val application = Utils.getApp() as AppApplication

        optionsPickerBuilder = OptionsPickerBuilder(ActivityUtils.getTopActivity(),
            OnOptionsSelectListener { options1, option2, _, _ ->
                callBack(application.provinceList[options1],
                    application.cityList[options1][option2]
                )
            }
        ).setLayoutRes(R.layout.simple_pick_view,
            object : CustomListener {
                override fun customLayout(v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val btnCustom = v.findViewById<BottomCustomBtn>(R.id.btnCustom)
                    tvTitle.text = title
                    btnCustom.setOnClickListener {
                        optionsPickerBuilder?.returnData()
                        optionsPickerBuilder?.dismiss()
                    }
                }
            }
        ).build<CityData>()

        // 二级联动效果
        optionsPickerBuilder?.setPicker(
            application.provinceList,
            application.cityList
        )
        optionsPickerBuilder?.show()
    }

    /**
     * This field is null until the first show call and is replaced on every call; both custom
     * layouts read it when the button is clicked.
     */
    private var optionsPickerBuilder: OptionsPickerView<CityData>? = null
}
