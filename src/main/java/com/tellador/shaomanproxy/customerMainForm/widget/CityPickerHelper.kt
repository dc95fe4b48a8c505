/*
 * Opens a city picker on the given activity, preset with Res.locatedCity, and passes the user's
 * pick to the listener. When the picker asks to locate, PermissionUtil.getLocationCity looks up
 * the current city, and the result is handed back to the picker through locateComplete.
 */
package com.tellador.shaomanproxy.customerMainForm.widget

import android.support.v4.app.FragmentActivity
import com.tellador.base.common.Res
import com.tellador.base.utils.PermissionUtil
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City

class CityPickerHelper {
    fun showPicker(context: FragmentActivity, listener: (City) -> Unit) {
        CityPicker.from(context).enableAnimation(true)
            .setLocatedCity(Res.locatedCity)
            .setOnPickListener(object : OnPickListener {
                // Cancelling does nothing, so the listener is not called.
                override fun onCancel() {

                }

                override fun onPick(position: Int, data: City?) {
                    if (data != null) {
                        listener(data)
                    }else{
                        // A null pick still reaches the listener, as a placeholder City whose
                        // third field is "error", so callers must check for it.
                        listener(City("定位失败","定位失败","error","0"))
                    }
                }

                override fun onLocate() {
                    PermissionUtil.getLocationCity(context) { locatedCity ->
                        // 132: located successfully, 321: location failed
                        CityPicker.from(context).locateComplete(
                            locatedCity,
                            if (locatedCity != null) 132 else 321
                        )
                    }
                }

            })
            .show()
    }
}
