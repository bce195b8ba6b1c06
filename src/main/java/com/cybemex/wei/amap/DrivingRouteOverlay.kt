package com.cybemex.wei.amap

import android.content.Context
import android.graphics.Color
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.Polyline
import com.amap.api.maps2d.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.cybemex.wei.R

/**
 * Draws one driving route from a route search on a 2D map: the line along the path's steps,
 * start and end markers. Via points and step markers are not drawn (the only caller asks for
 * neither). Everything added is kept so removeFromMap can take exactly this overlay off the map again.
 */
class DrivingRouteOverlay(
    private val context: Context,
    private val aMap: AMap,
    private val drivePath: DrivePath,
    private val startPoint: LatLonPoint,
    private val targetPoint: LatLonPoint,
    throughPointList: List<LatLonPoint>?
) {

    private val markers = mutableListOf<Marker>()
    private val polylines = mutableListOf<Polyline>()

    private var isColorfulLine = false

    fun setNodeIconVisibility(visible: Boolean) {
    }

    /**
     * Whether the line is coloured by the traffic status of each stretch. Steps that come without
     * traffic data are drawn in the plain route colour. Read by addToMap.
     */
    fun setIsColorfulline(colorful: Boolean) {
        isColorfulLine = colorful
    }

    fun addToMap() {
        val steps = drivePath.steps.orEmpty()
        if (isColorfulLine) {
            steps.forEach { addStepColorfulLine(it) }
        } else {
            addLine(steps.flatMap { it.polyline.orEmpty() }, ROUTE_COLOR)
        }

        addMarker(
            MarkerOptions()
                .position(startPoint.toLatLng())
                .title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start))
        )
        addMarker(
            MarkerOptions()
                .position(targetPoint.toLatLng())
                .title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
        )
    }

    /**
     * Removes only what this overlay added; other markers on the map stay.
     */
    fun removeFromMap() {
        markers.forEach { it.remove() }
        markers.clear()
        polylines.forEach { it.remove() }
        polylines.clear()
    }

    /**
     * Moves the camera so start, end and the whole route fit on screen.
     */
    fun zoomToSpan() {
        val builder = LatLngBounds.builder()
        builder.include(startPoint.toLatLng())
        builder.include(targetPoint.toLatLng())
        drivePath.steps.orEmpty().forEach { step ->
            step.polyline.orEmpty().forEach { builder.include(it.toLatLng()) }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dp2px(BOUNDS_PADDING_DP)))
    }

    private fun addStepColorfulLine(step: DriveStep) {
        val tmcs = step.tmCs.orEmpty().filter { !it.polyline.isNullOrEmpty() }
        if (tmcs.isEmpty()) {
            addLine(step.polyline.orEmpty(), ROUTE_COLOR)
            return
        }
        tmcs.forEach { addLine(it.polyline, trafficColor(it.status)) }
    }

    private fun addLine(points: List<LatLonPoint>, color: Int) {
        // A polyline needs two points to be visible.
        if (points.size < 2) return
        aMap.addPolyline(
            PolylineOptions()
                .addAll(points.map { it.toLatLng() })
                .color(color)
                .width(dp2px(LINE_WIDTH_DP).toFloat())
        )?.let { polylines.add(it) }
    }

    private fun addMarker(options: MarkerOptions) {
        aMap.addMarker(options)?.let { markers.add(it) }
    }

    /**
     * Traffic status as the search service reports it for each stretch of a step.
     */
    private fun trafficColor(status: String?): Int {
        return when (status) {
            "畅通" -> Color.parseColor("#00BA1F")
            "缓行" -> Color.parseColor("#FFBA00")
            "拥堵" -> Color.parseColor("#F31D20")
            "严重拥堵" -> Color.parseColor("#A8090B")
            else -> ROUTE_COLOR
        }
    }

    private fun dp2px(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)

    companion object {
        private val ROUTE_COLOR = Color.parseColor("#537EDC")
        private const val LINE_WIDTH_DP = 5f
        private const val BOUNDS_PADDING_DP = 50f
    }
}
