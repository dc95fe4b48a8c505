/*
 * Abstract auto-scrolling horizontal banner made of a RecyclerView row, a tip TextView shown
 * instead of the row when there is no data, and a divider line. Subclasses supply the item layout
 * and bind each item. init installs an adapter that wraps positions onto the list with modulo and
 * starts an RxJava ticker that nudges the row every 100 ms. setDataList fills the list and
 * switches between row and tip. The ticker is disposed on detach and restarted on attach. A
 * touch-down pauses scrolling for a few milliseconds and replays a synthetic down event.
 */
package com.tellador.ui.component

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

abstract class TopBannerView<T> : LinearLayout {
    private var mDataList = mutableListOf<T>()
    /**
     * Read on the main thread by every ticker tick; while false, the ticks still fire but do not
     * scroll.
     */
    private var mScrollable = true
    private var mDisposable: Disposable? = null
    private var mTopHeight = 0
    lateinit var mRecyclerView: RecyclerView
    private lateinit var mTipTextView: TextView
    private lateinit var mTipLineView: View

    constructor(context: Context) : super(context)

    /**
     * The child views and vertical orientation are created only in this constructor, so the view
     * must come from this path before init or setDataList touches the lateinit fields.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        mRecyclerView = RecyclerView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(59)
            )
            overScrollMode = View.OVER_SCROLL_NEVER
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        addView(mRecyclerView)
        mTipTextView = TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(59)
            )
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            setTextColor(ContextCompat.getColor(context, R.color.gray_text))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            gravity = Gravity.CENTER
        }
        addView(mTipTextView)

        mTipLineView = View(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(1)
            )
            setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray))
        }
        addView(mTipLineView)
    }



    fun init() {
        mRecyclerView.adapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun getItemCount(): Int {
                // A huge count lets the row scroll on without reaching an end. An empty list
                // reports 0 so that no position is bound against it.
                return if (mDataList.size == 0) 0 else Int.MAX_VALUE
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // Example: with 3 items, position 7 binds item 7 % 3 = 1, so the items repeat in
                // order.
                onBindDataToView(
                    holder.itemView,
                    mDataList[position % mDataList.size],
                    position % mDataList.size
                )
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false)
                )
            }

            override fun getItemId(position: Int): Long {
                return super.getItemId(if (mDataList.size == 0) 0 else position % mDataList.size)
            }

            override fun getItemViewType(position: Int): Int {
                return super.getItemViewType(if (mDataList.size == 0) 0 else position % mDataList.size)
            }
        }
        startTicker()
    }

    private fun startTicker() {
        // interval emits off the main thread, so each tick posts to the RecyclerView. At 2 dp per
        // 100 ms the row moves about 20 dp a second.
        mDisposable = Observable.interval(100, TimeUnit.MILLISECONDS).doOnNext {
            mRecyclerView.post {
                if (mScrollable) {
                    mRecyclerView.smoothScrollBy(ScreenUtil.dp2px(2), 0)
                }
            }
        }.subscribe()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A ticker is restarted only after an earlier one was disposed. If init was never called,
        // mDisposable is null and no ticker starts, and an attach that is not preceded by a detach
        // does not add a second ticker.
        if (mDisposable?.isDisposed == true) {
            startTicker()
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing here stops the ticker from posting scroll calls while the view is off the
        // window.
        mDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    fun setDataList(dataList: List<T>) {
        // The same list object the adapter reads is cleared and refilled, so the adapter sees the
        // new items after notifyDataSetChanged.
        mDataList.clear()
        if (dataList.isNotEmpty()) {
            mDataList.addAll(dataList)
            mRecyclerView.visibility = View.VISIBLE
            mTipTextView.visibility = View.GONE
            mTipLineView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.GONE
            mTipTextView.visibility = View.VISIBLE
            mTipLineView.visibility = View.GONE
        }
        // The adapter is null until init runs, and then nothing is notified.
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The live internal list is returned, so the caller's edits reach the adapter without going
     * through setDataList.
     */
    fun getDataList(): MutableList<T> {
        return mDataList
    }

    abstract fun getItemLayoutId(): Int

    //执行的自定义操作
    abstract fun onBindDataToView(itemView: View, bean: T, position: Int)

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * The offset is subtracted from the raw screen Y when the tap is replayed in
     * onInterceptTouchEvent.
     */
    fun setTopHeight(topHeight: Int) {
        mTopHeight = topHeight
    }

    fun getAdapter():RecyclerView.Adapter<*>? {
        return mRecyclerView.adapter
    }

    private fun setScrollable(scrollable: Boolean) {
        mScrollable = scrollable
    }

    /**
     * While false, further touch-downs do not schedule another replay; it is re-armed 8 ms after
     * the first one.
     */
    private var clickFlag: Boolean = true
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN && clickFlag) {
            setScrollable(false)
            //记录点击的位置
            val x = ev.rawX
            // Example: rawY 300 with mTopHeight 120 gives y = 180 for the synthetic event.
            val y = ev.rawY - mTopHeight
            // Handler() binds to the calling thread's looper, which is the UI thread for touch
            // events, so the replay runs there 4 ms later.
            Handler().postDelayed({
                val currentTimeMillis = SystemClock.uptimeMillis()
                //模拟点击事件
                val event =
                    MotionEvent.obtain(
                        currentTimeMillis,
                        currentTimeMillis,
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        0
                    )
                onTouchEvent(event)
                dispatchTouchEvent(event)
                // The obtained event is recycled only after both calls have handled it.
                event.recycle()
            }, 4)
            // Scrolling resumes and the flag re-arms 8 ms later, after the 4 ms replay has run.
            Handler().postDelayed({
                setScrollable(true)
                clickFlag = true
            }, 8)
            clickFlag = false
        }
        // The result comes from the superclass, so the real touch stream reaches the children
        // whether or not a replay was scheduled.
        return super.onInterceptTouchEvent(ev)
    }
}
