/*
 * Shows a map with the start and end points of one vehicle's trip and draws a driving route
 * between them, plus the car number, driver name and mobile from the passed CarInfo. The CarInfo
 * arrives through the "bean" extra that launcher sets, and onCreate reads it before calling
 * initMap. initMap adds the two markers and starts an asynchronous drive-route search. The result
 * returns through onDriveRouteSearched, which clears the map and draws the first path with
 * DrivingRouteOverlay. The map view's lifecycle is driven by this activity's own lifecycle
 * callbacks.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cybemex.wei.R
import com.cybemex.wei.amap.DrivingRouteOverlay
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.CarInfo
import kotlinx.android.synthetic.main.activity_vehicle_tracking.*

class VehicleTrackingActivity : BaseActivity<BaseViewModel>() , AMap.OnMapClickListener,
    AMap.OnMarkerClickListener,RouteSearch.OnRouteSearchListener {
    private val ROUTE_TYPE_DRIVE: Int = 2
    private lateinit var mRouteSearch: RouteSearch


    companion object{
        /**
         * A null carInfo still starts the activity, but the "bean" extra is then absent, carInfo
         * stays null and initMap adds no markers and runs no search.
         */
        fun launcher( context: Context, carInfo : CarInfo?){
            val intent = Intent(context, VehicleTrackingActivity::class.java)
            intent.putExtra("bean", carInfo)
            context.startActivity(intent)
        }
    }


    override fun initView() {
        addToolBar(getString(R.string.vehicle_tracking))
    }

    override fun initViewModel() {

    }

    private var carInfo : CarInfo? = null
    override fun initClickListener() {
        // Both listeners are set on the map, but onMapClick does nothing and onMarkerClick does
        // not consume the click.
        mapView.map.setOnMapClickListener(this)
        mapView.map.setOnMarkerClickListener(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs the saved state passed on here before its map is used, which is why
        // this comes right after super.onCreate and ahead of the map settings.
        mapView.onCreate(savedInstanceState) // 此方法必须重写
        mapView.map.uiSettings.isMyLocationButtonEnabled = false// 设置默认定位按钮是否显示
        mapView.map.isMyLocationEnabled = false // 设置为true表示显示定位层并可以触发定位，false表示隐藏定位层并不可以触发定位，默认是false
        // When the extra is missing, apply is skipped and carInfo stays null.
        intent.getSerializableExtra("bean")?.apply {
            carInfo = this as CarInfo
        }

        // initMap must run after carInfo is set, because it reads every coordinate and driver
        // field from it.
        initMap()


    }

    private var mDriveRouteResult: DriveRouteResult? = null


    private fun initMap() {
        // The RouteSearch is built and its listener set before searchRouteResult runs below,
        // because searchRouteResult uses mRouteSearch.
        mRouteSearch = RouteSearch(this)
        mRouteSearch.setRouteSearchListener(this)
        carInfo?.apply {
            // Only the first car_info entry is shown. A null or empty list leaves the three text
            // views unchanged.
            if (!car_info.isNullOrEmpty()){
                car_info[0].apply {
                    tvCarNo.text = car_no
                    tvDriverName.text = real_name
                    tvMobile.text = mobile
                }
            }

            //添加起终点
            val datas = arrayListOf<LatLng>()
            // LatLng takes latitude first, so index 1 is read as latitude and index 0 as
            // longitude. Each location list must hold at least two values in the order longitude,
            // latitude.
            datas.add(
                LatLng(
                    this.start_location[1].toDouble(),
                    this.start_location[0].toDouble()
                )
            )
            datas.add(
                LatLng(
                    this.end_location[1].toDouble(),
                    this.end_location[0].toDouble()
                )
            )
            mapView.map.addMarker(
                MarkerOptions().position(
                    datas[0]
                ).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.start))
            )

            mapView.map.addMarker(
                MarkerOptions().position(
                    datas[1]
                ).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.end))
            )
            // The same index swap is used for the LatLonPoint values sent to the route search.
            searchRouteResult(
                LatLonPoint(
                    this.start_location[1].toDouble(),this.start_location[0].toDouble()
                ),
                LatLonPoint(
                    this.end_location[1].toDouble(),this.end_location[0].toDouble()
                )
            )
        }

    }

    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
    }
    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
    }
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    // The callback comes after calculateDriveRouteAsyn in searchRouteResult finishes.
    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
        // clear runs before the error code is checked. It removes the start and end markers added
        // in initMap and any earlier route, so after a successful search the map holds only what
        // the overlay draws.
        mapView.map.clear()
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null){
                if (!driveRouteResult.paths.isNullOrEmpty()) {
                    mDriveRouteResult = driveRouteResult
                    if (mDriveRouteResult != null) {
                        // When the search returns several paths, only the first is drawn.
                        val drivePath = driveRouteResult.paths[0]
                        val drivingRouteOverlay = DrivingRouteOverlay(
                            this, mapView.map, drivePath,
                            mDriveRouteResult!!.startPos,
                            mDriveRouteResult!!.targetPos, null
                        )
                        drivingRouteOverlay.setNodeIconVisibility(false) //设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(true) //是否用颜色展示交通拥堵情况
                        // The overlay is removed first and then added, so calling addToMap again
                        // cannot leave a duplicate route on the map.
                        drivingRouteOverlay.removeFromMap()
                        drivingRouteOverlay.addToMap()
                        // zoomToSpan moves the camera so the whole drawn route fits in view.
                        drivingRouteOverlay.zoomToSpan()
                    }
                }
            }

        }
    }

    override fun onMapClick(p0: LatLng?) {

    }

    override fun onMarkerClick(p0: Marker?): Boolean {
        return false
    }

    //-------------------------------------------------------------------

    /**
     * 路径搜索

     */
    fun searchRouteResult(
        mStartPoint: LatLonPoint,
        mEndPoint: LatLonPoint) {

        val fromAndTo = RouteSearch.FromAndTo(mStartPoint, mEndPoint)
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")
        // The search runs asynchronously and returns nothing here. Its result arrives in
        // onDriveRouteSearched.
        mRouteSearch.calculateDriveRouteAsyn(query)

    }

    // 声明mListener对象，定位监听器
    var mListener: LocationSource.OnLocationChangedListener? = null
    // 声明AMapLocationClient类对象
    var mlocationClient: AMapLocationClient? = null
    // 声明AMapLocationClientOption对象
    var mLocationOption: AMapLocationClientOption? = null






    // These three overrides pass pause, resume and destroy on to the MapView so its state follows
    // the activity.
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun initLayout(): Int {
        return R.layout.activity_vehicle_tracking
    }
}
