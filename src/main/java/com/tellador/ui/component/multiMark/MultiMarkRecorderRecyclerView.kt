/*
 * Shows recorded audio clips as a horizontal strip of pills (icon plus time text) and plays a
 * clip's file through one shared MediaPlayer when its pill is tapped. Touch coordinates captured
 * in dispatchTouchEvent place the long-press popup, which offers play or delete unless readonly()
 * was called. The player is released on detach and recreated on the next attach, with mReleased
 * keeping the two steps paired. Callers fill the strip with add or addAll and read the paths back
 * with getRecorderList.
 */
package com.tellador.ui.component.multiMark

import android.content.Context
import android.media.MediaPlayer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.andy.qpopuwindow.QPopuWindow

import com.tellador.base.entity.Recorder
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter

import es.dmoral.toasty.Toasty

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onLongClick
import org.jetbrains.anko.textColor

class MultiMarkRecorderRecyclerView : RecyclerView {

    /**
     * Backing list handed to the adapter; every change must be followed by a notify call so the
     * rows match it.
     */
    private val mList: MutableList<Recorder> = mutableListOf()
    private lateinit var mMp: MediaPlayer
    /**
     * True from the release in onDetachedFromWindow until the next attach builds a new player, so
     * release never runs twice on one instance.
     */
    private var mReleased = false
    /**
     * Raw screen coordinates of the latest touch, stored before children get the event so the
     * long-press popup opens where the finger is.
     */
    internal var mRawX = 0
    internal var mRawY = 0
    internal var mReadonly = false

    constructor(context: Context) : super(context)

    /**
     * Runs inside both secondary constructors after their super call, so both get the same layout
     * and adapter.
     */
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemAnimator = DefaultItemAnimator()
        overScrollMode = View.OVER_SCROLL_NEVER
        adapter = object : SuperRvAdapter<Recorder>(context, mList) {
            // Returns a built view rather than a layout id; the TextView must stay the second
            // child because onBindDataToView reads getChildAt(1).
            override fun getItemLayoutID(viewType: Int): Any {
                return LinearLayout(context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(70), ScreenUtil.dp2px(30)).apply {
                        marginEnd = ScreenUtil.dp2px(8)
                    }
                    background = ContextCompat.getDrawable(context, R.mipmap.mm_broadcast_bg)
                    gravity = Gravity.CENTER_VERTICAL
                    addView(ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(ScreenUtil.dp2px(30), ScreenUtil.dp2px(30)); this.setImageResource(R.mipmap.mm_broadcast_normal) })
                    addView(TextView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        textColor = ContextCompat.getColor(context, R.color.white)
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    })
                }
            }

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: Recorder, position: Int) {
                (holder.itemView as ViewGroup).apply {
                    val tv = this.getChildAt(1) as TextView
                    tv.text = bean.time
                }.onClick {
                    play(bean.path)
                }
                // Only rows bound while mReadonly is false get a long-press listener; a view bound
                // earlier keeps its listener when recycled.
                if (!mReadonly) {
                    holder.itemView.apply {
                    }.onLongClick {
                        QPopuWindow.getInstance(context).builder.bindView(holder.itemView, position).setPopupItemList(arrayOf("播放", "删除")).setPointers(mRawX, mRawY).setOnPopuListItemClickListener(object : QPopuWindow.OnPopuListItemClickListener {
                            override fun onPopuListItemClick(view: View?, index: Int, id: Int) {
                                when (id) {
                                    0 -> play(bean.path)
                                    1 -> delete(position)
                                }
                            }
                        }).show()
                        // Returning true consumes the long press, so the row's click handler does
                        // not also start playback.
                        true
                    }
                }
            }
        }
        mMp = newPlayer()
    }

    /**
     * The completion listener calls stop through mMp, so it acts on whichever instance is current.
     */
    private fun newPlayer() = MediaPlayer().apply {
        setOnCompletionListener {
            mMp.stop()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            mRawX = it.rawX.toInt()
            mRawY = it.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mReleased) {
            mMp = newPlayer()
            mReleased = false
        }
    }

    override fun onDetachedFromWindow() {
        if (!mReleased) {
            mMp.release()
            mReleased = true
        }
        super.onDetachedFromWindow()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun add(recorder: Recorder) {
        mList.add(recorder)
        adapter?.notifyDataSetChanged()
    }

    fun addAll(recorderList: List<Recorder>) {
        // Replaces the contents rather than appending.
        mList.clear()
        mList.addAll(recorderList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns a new list of paths in display order.
     */
    fun getRecorderList(): List<String> {
        return mutableListOf<String>().apply {
            mList.forEach {
                this.add(it.path)
            }
        }
    }

    fun readonly() {
        mReadonly = true
    }

    /**
     * Position is captured at bind time, so after removal the later rows are rebound to shift
     * their positions down: deleting position 1 of 4 leaves 3 items and rebinds positions 1 and 2.
     * Deleting the last row leaves nothing to rebind.
     */
    internal fun delete(position: Int) {
        if (mMp.isPlaying) {
            mMp.stop()
        }
        mList.removeAt(position)
        adapter?.notifyItemRemoved(position)
        if (position != mList.size) {
            adapter?.notifyItemRangeChanged(position, mList.size - position)
        }
    }

    internal fun play(path: String) {
        if (mMp.isPlaying) {
            mMp.stop()
        }
        try {
            // reset returns the player to its idle state so setDataSource is accepted after an
            // earlier clip played or stopped; any failure in these steps ends in the toast instead
            // of a crash.
            mMp.reset()
            mMp.setDataSource(path)
            mMp.prepare()
            mMp.start()
        } catch (e: Throwable) {
            e.printStackTrace()
            Toasty.normal(context, "没有听到任何声音").show()
        }
    }
}
