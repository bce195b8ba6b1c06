package com.cybemex.wei.host

import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RouteSearch
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * Stand-in for the map's route service under Robolectric: its servers are absent here, so a
 * driving route query is recorded and answered, on the main thread as the SDK does, with one
 * path of one straight step from the query's start to its end.
 */
@Implements(RouteSearch::class)
class ShadowRouteSearch {
    companion object {
        /** The start and end of each driving route asked for, in order. */
        @JvmStatic
        val queries = mutableListOf<Pair<LatLonPoint, LatLonPoint>>()

        @JvmStatic
        @Resetter
        fun reset() = queries.clear()
    }

    private var listener: RouteSearch.OnRouteSearchListener? = null

    @Implementation
    fun setRouteSearchListener(listener: RouteSearch.OnRouteSearchListener?) {
        this.listener = listener
    }

    @Implementation
    fun calculateDriveRouteAsyn(query: RouteSearch.DriveRouteQuery) {
        val from = query.fromAndTo.from
        val to = query.fromAndTo.to
        queries.add(from to to)
        val step = DriveStep().apply {
            polyline = listOf(from, to)
            instruction = "直行到达终点"
        }
        val result = DriveRouteResult().apply {
            paths = listOf(DrivePath().apply { steps = listOf(step) })
            startPos = from
            targetPos = to
            driveQuery = query
        }
        Handler(Looper.getMainLooper()).post { listener?.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }
}
