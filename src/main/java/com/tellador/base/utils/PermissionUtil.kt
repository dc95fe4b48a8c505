/*
 * Requests runtime permissions, places phone calls after a confirmation dialog, and finds the
 * device's current city. checkPermission asks for call, location, camera, audio and storage
 * permissions in one batch. It continues through the listener whether or not they are granted.
 * call and callConfirm dial only if CALL_PHONE is already granted. getLocationCity serves the city
 * cached in Res.locatedCity when present. Otherwise it picks the most accurate last-known fix on a
 * background thread, asks the data layer to map its coordinates to a city, and caches a successful
 * result.
 */
package com.tellador.base.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.support.v4.app.ActivityCompat
import com.cazaea.sweetalert.SweetAlertDialog
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.tellador.base.R
import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.DataManagerFactory
import com.zaaach.citypicker.model.LocatedCity
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object PermissionUtil {

    fun checkPermission(context:Activity, listener:()->Unit) {
        XXPermissions.with(context)
                .permission(Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(object : OnPermission {

                    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                        listener()
                    }

                    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                        // The denied list is interpolated with its toString, so the toast shows
                        // bracketed permission names before listener still runs.
                        Toasty.normal(context, "$denied 权限被拒绝，可能会影响到部分功能的使用，您可以在手机的设置里允许权限").show()

                        listener()
                    }
                })
    }


    /**
     * Lint is silenced because the permission is checked at click time inside the confirm listener
     * rather than requested here.
     */
    @SuppressLint("MissingPermission")
    fun call(context: Context, tel: String, hook: (() -> Unit)? = null) {
        SweetAlertDialog(context, 4)
                .setCustomImage(R.mipmap.ic_launcher_round)
                .setTitleText("您是否要拨打电话？")
                .setContentText("温馨提示：向您索要支付宝、银行卡密码的都是骗子，请勿相信！")
                .setConfirmText("立即拨打")
                .setCancelText("取消")
                .setConfirmClickListener {
                    // A missing permission only produces a toast; the hook is skipped and no
                    // permission request is made.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel")))

                        // The hook runs as soon as the call activity is started, not when the call
                        // ends.
                        hook?.invoke()
                    } else {
                        Toasty.normal(context, "尚未获取拨号权限，请在手机的系统中开启该权限。").show()
                    }
                    // The dialog is dismissed on both the granted and the denied branch.
                    it.dismissWithAnimation()
                }
                .show()
    }


    /**
     * 呼叫确认
     */
    @SuppressLint("MissingPermission")
    fun callConfirm(context: Context, tel: String, hook: (Boolean) -> Unit) {
        // hook(true) follows dialing, and hook(false) follows the cancel button; if CALL_PHONE is
        // not granted the confirm button calls neither, so callers get no callback on that path.
        SweetAlertDialog(context, 4)
                .setCustomImage(R.mipmap.ic_launcher_round)
                .setTitleText("温馨提示")
                .setContentText("您是否需要拨打电话与对方详约服务细节？")
                .setConfirmText("立即拨打")
                .setCancelText("直接确认")
                .setConfirmClickListener {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel")))
                        // Handler() takes the looper of the click callback's thread, so hook(true)
                        // runs there 2000 ms after the dial intent is sent.
                        Handler().postDelayed({ hook(true) }, 2000)
                    } else {
                        Toasty.normal(context, "尚未获取拨号权限，请在手机的系统中开启该权限。").show()
                    }
                    it.dismissWithAnimation()
                }
                .setCancelClickListener {
                    hook(false)
                    it.dismissWithAnimation()
                }
                .show()
    }



    @SuppressLint("MissingPermission")
    fun getLocationCity(context:Context,listener:(LocatedCity?)->Unit){
        // A cached city is delivered synchronously on the caller's thread, with no location or
        // network work.
        if(Res.locatedCity!=null){
            listener(Res.locatedCity)
            return
        }
        // Both coarse and fine location must already be granted; otherwise listener(null) is
        // called at once with a toast.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Provider queries run off the main thread, and uiThread hops back before the
            // listener, toasts or network call run.
            doAsync {
                val lm:LocationManager?=context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                //得到可用的位置提供者
                val providers = lm?.allProviders
                var location:Location?= null
                // Providers with no last-known fix are skipped; if none have one, location stays
                // null.
                providers?.forEach { provider ->
                    //得到这个位置提供者的位置
                    val l = lm?.getLastKnownLocation(provider)
                    if (l != null) {
                        if (location == null) {
                            location = l
                        } else {
                            //比较,获取精度最大
                            if (l.accuracy < location!!.accuracy) {
                                location = l
                            }
                        }
                    }
                }
                uiThread {
                    if(location==null){
                        listener(null)
                        Toasty.normal(context, "定位信息获取失败").show()
                        return@uiThread
                    }
                    // Latitude and longitude are sent as Double.toString strings, for example
                    // "31.23" and "121.47".
                    DataManagerFactory.getDataManager()
                            .getLocationCity(location!!.latitude.toString(),location!!.longitude.toString())
                            .subscribe(BaseObserver<LocatedCity>().apply {
                                onSuccess {
                                    listener(it)
                                    // Only a success fills the cache, so after a failure the next
                                    // call repeats the whole lookup.
                                    Res.locatedCity = it
                                }
                                onFailed {
                                    listener(null)
                                    Toasty.normal(context, "定位信息获取失败").show()
                                }
                            })

                }
            }
        }else{
            listener(null)
            Toasty.normal(context, "尚未获取定位权限，请在手机的系统中开启该权限。").show()
        }
    }

}
