// Stand-in for CityPicker (com.zaaach.citypicker), which is not served on Maven Central.
// Written from the app's call sites: a full-screen dialog with a search box, the located city and
// the list of cities from DBManager. A tap on a city reports it to the OnPickListener; tapping a
// failed location asks the listener to locate again (onLocate), and the caller answers through
// locateComplete. Cancel (button or back) calls onCancel.
package com.zaaach.citypicker

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.db.DBManager
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocatedCity
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class CityPicker private constructor(activity: FragmentActivity?) {

    private var mActivityRef = WeakReference(activity)
    private var mEnableAnimation = false
    private var mLocatedCity: LocatedCity? = null
    private var mOnPickListener: OnPickListener? = null

    /**
     * 2.0.0 API: the picker shows on the activity that owns this fragment manager.
     */
    fun setFragmentManager(manager: FragmentManager): CityPicker {
        val host = manager.javaClass.getDeclaredField("mHost").apply { isAccessible = true }.get(manager)
        val activity = host?.javaClass?.superclass?.getDeclaredField("mActivity")?.apply { isAccessible = true }?.get(host)
        mActivityRef = WeakReference(activity as? FragmentActivity)
        return this
    }

    fun enableAnimation(enable: Boolean): CityPicker {
        mEnableAnimation = enable
        return this
    }

    fun setLocatedCity(location: LocatedCity?): CityPicker {
        mLocatedCity = location
        return this
    }

    fun setOnPickListener(listener: OnPickListener?): CityPicker {
        mOnPickListener = listener
        return this
    }

    fun show() {
        val activity = mActivityRef.get() ?: return
        sOpenDialogs[activity]?.dismiss()
        val dialog = PickerDialog(activity, mEnableAnimation, mLocatedCity, mOnPickListener)
        sOpenDialogs[activity] = dialog
        dialog.setOnDismissListener { if (sOpenDialogs[activity] === dialog) sOpenDialogs.remove(activity) }
        dialog.show()
        dialog.startLocatingIfNeeded()
    }

    /**
     * Reports the result of a location started by onLocate to the picker open on this activity:
     * [state] 132 means located (with [location]), 321 means failed.
     */
    fun locateComplete(location: LocatedCity?, state: Int) {
        val activity = mActivityRef.get() ?: return
        sOpenDialogs[activity]?.onLocated(if (state == SUCCESS) location else null)
    }

    private class PickerDialog(
        activity: Activity,
        enableAnimation: Boolean,
        private var mLocated: LocatedCity?,
        private val mListener: OnPickListener?
    ) : Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {

        private val mAllCities: List<City> = DBManager(activity).allCities.sortedBy { it.pinyin }
        private var mShown: List<City> = mAllCities
        private val mAdapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
        private val mLocatedTv = TextView(activity)
        private var mLocating = false
        private var mLocateFailed = false

        init {
            val density = activity.resources.displayMetrics.density
            fun dp(v: Int) = (v * density).toInt()

            val root = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
            }
            val bar = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(12), dp(8), dp(12), dp(8))
            }
            val search = EditText(activity).apply {
                hint = "输入城市名或拼音"
                setSingleLine()
            }
            bar.addView(search, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val cancel = TextView(activity).apply {
                text = "取消"
                setPadding(dp(12), dp(8), 0, dp(8))
                setOnClickListener { cancel() }
            }
            bar.addView(cancel)
            root.addView(bar)

            mLocatedTv.setPadding(dp(16), dp(12), dp(16), dp(12))
            mLocatedTv.setOnClickListener { onLocatedRowClick() }
            root.addView(mLocatedTv)
            updateLocatedRow()

            val list = ListView(activity)
            list.adapter = mAdapter
            list.setOnItemClickListener { _, _, position, _ ->
                val city = mShown[position]
                dismiss()
                mListener?.onPick(position, city)
            }
            root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            showCities(mAllCities)

            search.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val key = s?.toString()?.trim()?.lowercase() ?: ""
                    showCities(if (key.isEmpty()) mAllCities else mAllCities.filter {
                        it.name.startsWith(key) || it.pinyin.lowercase().startsWith(key)
                    })
                }
            })

            setContentView(root)
            if (enableAnimation) {
                window?.setWindowAnimations(android.R.style.Animation_InputMethod)
            }
            setOnCancelListener { mListener?.onCancel() }
        }

        private fun showCities(cities: List<City>) {
            mShown = cities
            mAdapter.clear()
            mAdapter.addAll(cities.map { "${it.name}（${it.province}）" })
        }

        /** With no located city, the listener is asked to locate as soon as the picker shows. */
        fun startLocatingIfNeeded() {
            if (mLocated == null && !mLocating) {
                mLocating = true
                updateLocatedRow()
                mListener?.onLocate()
            }
        }

        fun onLocated(city: LocatedCity?) {
            mLocating = false
            mLocated = city
            mLocateFailed = city == null
            updateLocatedRow()
        }

        private fun onLocatedRowClick() {
            val located = mLocated
            if (located != null) {
                dismiss()
                // The located city is not in the list: it is reported with position -1.
                mListener?.onPick(-1, located)
            } else if (!mLocating) {
                mLocating = true
                updateLocatedRow()
                mListener?.onLocate()
            }
        }

        private fun updateLocatedRow() {
            val located = mLocated
            mLocatedTv.text = when {
                located != null -> "当前定位：${located.name}"
                mLocating -> "正在定位…"
                mLocateFailed -> "定位失败，点击重新定位"
                else -> "点击定位当前城市"
            }
        }
    }

    companion object {
        private const val SUCCESS = 132

        /** The picker shown on each activity, so that locateComplete reaches it. */
        private val sOpenDialogs = WeakHashMap<Activity, PickerDialog>()

        @JvmStatic
        fun from(activity: FragmentActivity): CityPicker = CityPicker(activity)

        /** 2.0.0 API: give the activity through setFragmentManager. */
        @JvmStatic
        fun getInstance(): CityPicker = CityPicker(null)
    }
}
