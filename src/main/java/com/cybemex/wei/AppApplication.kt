/*
 * Loads a province, city and district hierarchy from the bundled address.json asset into three
 * lists and sets app-wide defaults at startup. onCreate runs the shared initialization, turns
 * LogUtils output off, starts the address parse on a new thread and registers SmartRefreshLayout's
 * default header and footer. After the parse, provinceList[i] is a province, cityList[i] holds its
 * cities, and areaList[i][j] holds the districts of city j of that province, so all three lists
 * can be indexed with the same positions.
 */
package com.cybemex.wei

import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.cybemex.wei.bean.CityData
import com.cybemex.wei.bean.Province
import com.cybemex.wei.service.InitService
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import dagger.hilt.android.HiltAndroidApp
import java.io.InputStreamReader

@HiltAndroidApp(Application::class)
class AppApplication :Hilt_AppApplication(){

    /**
     * These three lists are filled on another thread after onCreate returns, so code that reads
     * them early can find them empty.
     */
    val provinceList:MutableList<CityData> = ArrayList()

    val cityList:MutableList<List<CityData>> = ArrayList()

    val areaList:MutableList<List<List<CityData>>> = ArrayList()

    override fun onCreate() {
        super.onCreate()
        //通用初始化
        InitService.initNormal(this)
        LogUtils.getConfig().setLogSwitch(false)
        readAddressesInBackground()
        initSmartRefreshStyle()
    }

    private fun readAddressesInBackground() {
        // A plain thread keeps the asset read and the JSON parse off the main thread, and onCreate
        // does not wait for it.
        Thread{
            readTextFromLocal()
        }.start()
    }

    private fun readTextFromLocal(){
        try {
            applicationContext.assets.open("address.json").use { targetStream ->
                val reader = JsonReader(InputStreamReader(targetStream, Charsets.UTF_8))
                reader.use {
                    // The anonymous subclass keeps the generic List<Province> type, so Gson builds
                    // Province objects instead of untyped maps.
                    val type = object : TypeToken<List<Province>>() {}.type
                    val list:List<Province> = Gson().fromJson(reader, type)
                    list.forEach{
                        // Top-level entries get an empty parent id.
                        provinceList.add(CityData(it.id, it.name, ""))

                        val cityList2:MutableList<CityData> = ArrayList()
                        val cityList3:MutableList<List<CityData>> = ArrayList()

                        it.child.forEach{ city ->
                            cityList2.add(CityData(city.id, city.name, city.pid))

                            val areaList:MutableList<CityData> = ArrayList()
                            city.child.forEach{ area ->
                                areaList.add(CityData(area.id, area.name, area.pid))
                            }
                            // Each city's district list is appended in the same order as the city,
                            // so cityList3[j] stays aligned with cityList2[j].
                            cityList3.add(areaList)
                        }
                        cityList.add(cityList2)
                        areaList.add(cityList3)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any read or parse failure is only logged, and entries added before the failure stay
            // in the lists.
            LogUtils.e("error:${ex.message}")
        }
    }


    /**
     * 全局设置默认的 Header
     */
    private fun initSmartRefreshStyle(){
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //全局设置（优先级最低）
            layout.setPrimaryColorsId(R.color.divider_color,R.color.black)
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
                .setDrawableSize(20F)
        }
    }
}
