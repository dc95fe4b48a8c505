// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), which is not served on Maven
// Central. Written from the app's call sites: show() opens a full-screen dialog with a ViewPager
// of the pictures, each loaded into an ImageView through the app's ImageEngine, starting at the
// current position; a tap closes it.
package com.maning.imagebrowserlibrary

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener

class MNImageBrowser private constructor(private val mContext: Context) {

    private var mCurrentPosition = 0
    private var mImageEngine: ImageEngine? = null
    private val mImageList = ArrayList<String?>()
    private var mOnPageChangeListener: OnPageChangeListener? = null

    fun setCurrentPosition(position: Int): MNImageBrowser {
        mCurrentPosition = position
        return this
    }

    fun setImageEngine(imageEngine: ImageEngine): MNImageBrowser {
        mImageEngine = imageEngine
        return this
    }

    fun setImageList(imageList: List<String?>): MNImageBrowser {
        mImageList.clear()
        mImageList.addAll(imageList)
        return this
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener): MNImageBrowser {
        mOnPageChangeListener = listener
        return this
    }

    /** Shows the browser; [view] is the view the pictures were opened from. */
    fun show(view: View) {
        // In this stub the view argument is not used and the pictures open in a full-screen
        // Dialog, whereas the library starts its own browser activity and animates it from that
        // view.
        val dialog = Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(mContext).apply { setBackgroundColor(Color.BLACK) }
        val indicator = TextView(mContext).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        val pager = ViewPager(mContext)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = mImageList.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = FrameLayout(mContext)
                val imageView = ImageView(mContext).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { dialog.dismiss() }
                }
                val progress = ProgressBar(mContext).apply { visibility = View.GONE }
                page.addView(imageView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                page.addView(progress, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                mImageEngine?.loadImage(mContext, mImageList[position] ?: "", imageView, progress)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${mImageList.size}"
                mOnPageChangeListener?.onPageSelected(position)
            }
        })
        val start = if (mImageList.isEmpty()) 0 else mCurrentPosition.coerceIn(0, mImageList.size - 1)
        pager.currentItem = start
        indicator.text = if (mImageList.isEmpty()) "" else "${start + 1}/${mImageList.size}"

        root.addView(pager, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(indicator, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = (24 * mContext.resources.displayMetrics.density).toInt() })
        dialog.setContentView(root)
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun with(context: Context): MNImageBrowser = MNImageBrowser(context)
    }
}
