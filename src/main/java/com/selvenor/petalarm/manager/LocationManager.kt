/*
 * Wraps an AMap location client around one shared option object: the constructor sets defaults (no
 * address, high accuracy, no cache, a 15000 ms HTTP timeout, GPS first) and builds the client.
 * Each locate call then changes that same option, applies it to the client and starts locating.
 * One overload takes a plain AMapLocationListener; the other logs each fix, passes it to a lambda,
 * and also sets address lookup and location mode. The start and stop calls resume or halt the
 * client with whatever option was applied last. Teardown stops a running client before destroying
 * it.
 */
package com.selvenor.petalarm.manager

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * 高德定位封装
 */
class LocationManager(context: Context) {
    private var mLocationClient: AMapLocationClient? = null

    /**
     * Public and shared by both locate overloads, so values one call writes, such as isNeedAddress
     * or locationMode, stay in place for later calls that do not set them.
     */
    val option: AMapLocationClientOption = AMapLocationClientOption()

    init {
        // -----------以下为定位可选设置参数---------------
        option.setNeedAddress(false)
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        option.setLocationCacheEnable(false)
        option.setHttpTimeOut(15000)
        option.setGpsFirst(true)
        // -----------以上为定位可选设置参数---------------

        try {
            // If construction throws, the error is logged, the client stays null and every method
            // below does nothing.
            mLocationClient = AMapLocationClient(context)
            mLocationClient?.setLocationOption(option)
        } catch (e: Exception) {
            println("--------------------------- LocationUtil init failed: $e")
            e.printStackTrace()
        }
    }

    /**
     * 开启定位
     * @param interval 回调间隔，单位毫秒，小于等于 0 时只定位一次
     */
    fun locate(interval: Long = 0, listener: AMapLocationListener) {
        mLocationClient?.let {
            it.setLocationListener(listener)
            // Example: interval 3000 gives a fix every 3 s; 0 or -1 gives a single fix and leaves
            // the previous interval value in the option.
            if (interval <= 0) {
                option.isOnceLocation = true
            } else {
                option.isOnceLocation = false
                option.interval = interval
            }
            // The changed option is applied again before startLocation so that the new
            // once/interval settings reach the client.
            it.setLocationOption(option)
            it.startLocation()
        }
    }

    /**
     * 开启定位
     * @param interval 回调间隔，单位毫秒，小于等于 0 时只定位一次
     */
    fun locate(
        interval: Long = 0L,
        isNeedAddress: Boolean = false,
        locationMode: AMapLocationClientOption.AMapLocationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy,
        block: (AMapLocation) -> Unit
    ) {
        mLocationClient?.let {
            it.setLocationListener {aMapLocation ->
                println("------------------------------ aMapLocation = ${aMapLocation.toStr()}")
                block.invoke(aMapLocation)
            }
            option.isNeedAddress = isNeedAddress
            option.locationMode = locationMode
            if (interval <= 0) {
                option.isOnceLocation = true
            } else {
                option.isOnceLocation = false
                option.interval = interval
            }
            // Applied after isNeedAddress, locationMode and the interval fields are all set, so
            // the client starts with this call's full option.
            it.setLocationOption(option)
            it.startLocation()
        }
    }

    /**
     * 开启定位
     */
    fun startLocate() {
        println("--------------------------- LocationUtil startLocate")
        mLocationClient?.startLocation()
    }

    /**
     * 停止定位
     */
    fun stopLocate() {
        println("--------------------------- LocationUtil stopLocate")
        mLocationClient?.stopLocation()
    }

    /**
     * 引用页面销毁后，立即销毁定位
     */
    fun onDestroy() {
        println("--------------------------- LocationUtil onDestroy")
        mLocationClient?.let {
            // Stop only if the client is running, then release it.
            if (it.isStarted) {
                it.stopLocation()
            }
            it.onDestroy()
        }
    }

    companion object {
        //默认的定位间隔
        const val LOCATION_INTERVAL_IN_MILLIS: Long = 3000
    }
}
