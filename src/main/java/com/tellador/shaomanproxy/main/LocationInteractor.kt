/*
 * Requests a single low-power AMap location fix for the current activity and reports it as a
 * string map through the listener. getLocation builds the client and option, registers a callback
 * that fills city, province, city code and a "longitude,latitude" pair on success, and then starts
 * locating. Exceptions thrown while setting up the client go to onFailed, while a location error
 * reported by AMap still ends in onSuccess.
 */
package com.tellador.shaomanproxy.main

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.tellador.shaomanproxy.common.AppManager
import org.jetbrains.anko.toast

class LocationInteractor{
    interface OnLocationFinishedListener {
        fun onSuccess(locationMap: HashMap<String,String>)
        fun onFailed(e: Throwable)
    }
    fun getLocation(listener: OnLocationFinishedListener) {
        val activity = AppManager.currentActivity()
        try {
            val mLocationClient = AMapLocationClient(activity)
            val option = AMapLocationClientOption()
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
            mLocationClient.setLocationListener(object : AMapLocationListener {

                override fun onLocationChanged(aMapLocation: AMapLocation?) {
                    if (aMapLocation != null) {
                        // City starts as 全国 so that a failed fix still yields a city value; on
                        // success all four keys are filled.
                        val locationMap = hashMapOf("city" to "全国")
                        if (aMapLocation.errorCode == 0) {
                            locationMap["city"] = aMapLocation.city
                            locationMap["province"] = aMapLocation.province
                            locationMap["cityCode"] = aMapLocation.cityCode
                            // Longitude comes first, so 116.4 and 39.9 give "116.4,39.9".
                            locationMap["location"] =
                                aMapLocation.longitude.toString() + "," + aMapLocation.latitude.toString()
                        } else {
                            activity!!.toast("code:${aMapLocation.errorCode.toString()}info:${aMapLocation.errorInfo}")
                            println("code:${aMapLocation.errorCode.toString()}info:${aMapLocation.errorInfo}")
                        }
                        // Called for both successful and failed fixes, so on error the map holds
                        // only the default city; a null location produces no callback at all.
                        listener.onSuccess(locationMap)
                    }
                }
            })
            //设置只定位一次
            option.isOnceLocation = true
            mLocationClient.setLocationOption(option)
            mLocationClient.startLocation()
        }catch (e:Exception){
            listener.onFailed(e)
        }
    }
}
