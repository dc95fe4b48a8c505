/*
 * Shows a vertical scroll view with three parts stacked top to bottom: a horizontal gallery of
 * agent cards over a blurred backdrop, a header line, and a list of category introduction images.
 * When scrolling stops or data is refreshed, the backdrop cross-fades to a blurred copy of the
 * first visible agent's background avatar. Callers register callbacks for assigning orders,
 * chatting, loading more and layout clicks. The assign and chat callbacks must be set before any
 * card is bound. addData fills the gallery and updates the count that drives paging.
 */
package com.tellador.ui.component.agentShow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.maning.imagebrowserlibrary.ImageEngine
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Category
import com.tellador.base.utils.ActivityUtil
import com.tellador.base.utils.BlurBitmapUtil
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter
import com.tellador.ui.component.agentShow.galleryRecyclerView.GalleryRecyclerView
import com.tellador.ui.component.agentShow.util.FrescoUtil
import com.tellador.ui.widget.ResizableImageView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.margin
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

/**
 * 分类详情RecyclerView
 */
class AgentShowRecyclerView : NestedScrollView {


    constructor(context: Context) : super(context)

    private var mLastId: Long = 0

    /**
     * Stores the callback passed to every bound card; binding unwraps it with !!, so it must be
     * set before the first addData.
     */
    fun onAssignOrder(listener: (id: String, categoryId: Long) -> Unit) {
        mAssignOrderListener = listener
    }

    /**
     * 分配订单
     */
    private var mAssignOrderListener: ((String, Long) -> Unit)? = null

    /**
     * Like onAssignOrder, this must be set before cards are bound, because binding unwraps it with
     * !!.
     */
    fun onChat(listener: (id: String) -> Unit) {
        mChatListener = listener
    }

    /**
     * Invoked when the gallery comes to rest with its last item visible.
     */
    fun onGetMoreData(listener: () -> Unit) {
        mGetMoreDataListener = listener
    }

    /**
     * 聊天
     */
    private var mChatListener: ((id: String) -> Unit)? = null

    private var mGetMoreDataListener: (() -> Unit)? = null

    /**
     * Builds the child views in order: a vertical LinearLayout filling the scroll view, then the
     * gallery container, then the introduction header and list.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mLinearLayout = LinearLayout(context).also {
            it.layoutParams = FrameLayout.LayoutParams(-1, -1)
            it.orientation = LinearLayout.VERTICAL
        }
        addView(mLinearLayout)
        initContentView()
        initCategoryIntroduce()
    }

    private lateinit var mLinearLayout: LinearLayout

    private lateinit var mRecyclerView: GalleryRecyclerView

    /**
     * Mirrors the adapter size for the paging check; with 10 items, a last visible index of 9
     * gives 9 + 1 == 10 and triggers loading more.
     */
    private var mTotalCount = 0

    //内容的容器
    private lateinit var mContainerIv: ImageView

    private fun initContentView() {
        // Posted so it runs after mContainerIv and mRecyclerView, which are assigned further down,
        // exist. It sizes them to the screen height minus 156dp, and the gallery is 16dp shorter
        // for its 8dp margins. With a 1920px screen at density 3 this gives 1452px and 1404px.
        post {
            val height = ScreenUtil.getScreenSize(context)[1].toInt() - ScreenUtil.dp2px(156)
            mContainerIv.layoutParams = FrameLayout.LayoutParams(-1, height)
            mRecyclerView.layoutParams = FrameLayout.LayoutParams(-1, height - ScreenUtil.dp2px(16))
                    .apply { margin = ScreenUtil.dp2px(8) }
        }
        mContainerIv = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        mRecyclerView = GalleryRecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
                    .apply { margin = ScreenUtil.dp2px(8) }
            layoutManager = LinearLayoutManager()
            adapter = RecyclerAdapter()
            setUp()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        // AbsListView's idle constant has the same value, 0, as RecyclerView's.
                        AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                            // Not forced, so the blur is redrawn only if the first visible
                            // position has changed.
                            setBlurImage(false)
                            if ((layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                                    == mTotalCount) {
                                mGetMoreDataListener?.invoke()
                            }
                        }
                    }
                }
            })
        }
        // A FrameLayout stacks the gallery over the ImageView, so the blurred background shows
        // behind the cards.
        val container = FrameLayout(context)
        container.addView(mContainerIv)
        container.addView(mRecyclerView)
        mLinearLayout.addView(container)
    }

    /**
     * Invoked for card taps, gallery item clicks, clicks on this view and overscroll at the top.
     */
    internal var mOnLayoutClickListener: ((agentShowRecyclerView: AgentShowRecyclerView) -> Unit)? = null

    /**
     * 顶部的介绍
     */
    private lateinit var mIntroduceRv: RecyclerView

    /**
     * Appended after the gallery container, so the header and images sit below it and are reached
     * by scrolling this view.
     */
    private fun initCategoryIntroduce() {
        TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            backgroundColor = ContextCompat.getColor(context, R.color.lightgray)
            padding = ScreenUtil.dp2px(8)
            gravity = Gravity.CENTER
            text = "-------- 关于分类 --------"
            textColor = ContextCompat.getColor(context, R.color.gray_text)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            mLinearLayout.addView(this)
        }
        mIntroduceRv = RecyclerView(context).apply {
            layoutManager = android.support.v7.widget.LinearLayoutManager(context,
                    android.support.v7.widget.LinearLayoutManager.VERTICAL, false)
            // Each item is a ResizableImageView filled by GlideUtil from an image URL string.
            adapter = object : SuperRvAdapter<String>(context, arrayListOf()) {
                override fun getItemLayoutID(viewType: Int): Any {
                    return ResizableImageView(context)
                }

                override fun onBindDataToView(holder: SuperRvViewHolder, bean: String, position: Int) {
                    GlideUtil.setImage(holder.itemView as ResizableImageView, bean)
                }
            }
        }
        mLinearLayout.addView(mIntroduceRv)
    }

    /**
     * Passes true, the same flag addData uses for a refresh, so the list is replaced with the
     * category's images.
     */
    fun setIntroduce(categoryId: Int) {
        (mIntroduceRv.adapter as SuperRvAdapter<String>).addAll(Category.getIntroduce(categoryId), true)
    }

    /**
     * mIsFirstInit starts true, so the first call forces a blur from position 0. A later refresh
     * sets the flag again, flips the first card, runs setUp again and scrolls to the top before
     * the forced blur. Plain appends leave the background alone.
     */
    fun addData(list: List<AgentUser>, isRefresh: Boolean = false) {
        if (isRefresh) {
            if (!mIsFirstInit) {
                mIsFirstInit = true
                (mRecyclerView.getChildAt(0) as AgentShowView?)?.checkAndFlipCard()
                mRecyclerView.setUp()
                smoothScrollTo(0, 0)
            }
        }
        (mRecyclerView.adapter as RecyclerAdapter).addAll(list, isRefresh)
        (mRecyclerView.adapter as RecyclerAdapter).beans.apply {
            mTotalCount = size
            // Falls back to 0 when the list is empty.
            mLastId = if (isNotEmpty()) last().id else 0
        }
        if (mIsFirstInit) {
            mIsFirstInit = false
            setBlurImage(true)
        }
    }

    /**
     * The same listener handles gallery item clicks and clicks on this view, and it is stored for
     * card taps and overscroll.
     */
    fun onLayoutClick(listener: (agentShowRecyclerView: AgentShowRecyclerView) -> Unit) {
        mOnLayoutClickListener = listener
        mRecyclerView.setOnItemClickListener(object : GalleryRecyclerView.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                listener(this@AgentShowRecyclerView)
            }
        })
        this.setOnClickListener { listener(this@AgentShowRecyclerView) }
    }

    /**
     * Only horizontal gallery scrolling is affected, through the custom layout manager below.
     */
    fun setScrollEnable(isEnable: Boolean) {
        (mRecyclerView.layoutManager as LinearLayoutManager).setScrollEnable(isEnable)
    }

    /**
     * Holds only the last final drawable under KEY_PRE_DRAW, which becomes the start layer of the
     * next transition.
     */
    private val mTSDraCacheMap = HashMap<String, Drawable>()
    /**
     * -1 means nothing has been drawn yet.
     */
    private var mLastDraPosition = -1
    private var mAnimFactorDisposable: Disposable? = null
    /**
     * 是否初次初始化
     */
    private var mIsFirstInit = true
    /**
     * Unless forced, it returns when the first visible position equals the last drawn one; a
     * forced call always uses position 0. Example: after drawing position 2, scrolling back to 2
     * does nothing, while scrolling to 3 blurs bean 3.
     */
    private fun setBlurImage(forceUpdate: Boolean) {
        val position = (mRecyclerView.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition().apply {
                    if (this == mLastDraPosition && !forceUpdate) return
                }.let { if (forceUpdate) 0 else it }
        // Posted so it reads the adapter after the current update has been laid out.
        mRecyclerView.post {
            // 列表为空或没有可见项时不更新背景
            val bean = (mRecyclerView.adapter as RecyclerAdapter)
                    .beans.getOrNull(position) ?: return@post
            // A null bitmap leaves the background and mLastDraPosition as they are, so the next
            // idle state tries again.
            FrescoUtil.getBgAvatarBitmap(bean.bgAvatar)?.let {
                val blurredBitmap = BlurBitmapUtil.blurBitmap(context, it, 15f)
                val draFinal = BitmapDrawable(resources, blurredBitmap)
                // On the first draw both layers are the same drawable, so the fade shows no
                // change.
                val originDra = if (mTSDraCacheMap[KEY_PRE_DRAW] == null)
                    draFinal else mTSDraCacheMap[KEY_PRE_DRAW]
                val transitionDrawable = TransitionDrawable(arrayOf(originDra!!,
                        draFinal))
                mContainerIv.background = transitionDrawable
                transitionDrawable.startTransition(500)
                mTSDraCacheMap[KEY_PRE_DRAW] = draFinal
                // The position is recorded only after a successful update.
                mLastDraPosition = position
            }
        }
    }

    inner class RecyclerAdapter : SuperRvAdapter<AgentUser>(context, arrayListOf()) {
        override fun getItemLayoutID(viewType: Int): Any {
            return AgentShowView(context)
        }

        override fun onBindDataToView(holder: SuperRvViewHolder, bean: AgentUser, position: Int) {
            (holder.itemView as AgentShowView).init(bean,
                    mAssignOrderListener!!,
                    mChatListener!!)
            ActivityUtil.isTopWindowActivity(context as Activity)
            (holder.itemView as AgentShowView).onLayoutClick {
                // A true value opens an image browser over all agents' avatars, starting at the
                // tapped card.
                if (it) {
                    (beans.mapTo(ArrayList()) { bean -> bean.bgAvatar })
                        .apply {
                            mRecyclerView.run {
                                MNImageBrowser.with(this@AgentShowRecyclerView.context)
                                    .setCurrentPosition(position)
                                    .setImageEngine(object : ImageEngine {
                                        //初始化图片加载框架
                                        override fun loadImage(
                                            context: Context,
                                            s: String,
                                            imageView: ImageView,
                                            progressView: View
                                        ) {
                                            GlideUtil.setImage(imageView, s)
                                        }
                                    })
                                    .setImageList(this@apply)
                                    .setOnPageChangeListener(object : OnPageChangeListener {
                                        override fun onPageSelected(position: Int) {
                                            // This position is the browser's page, and it scrolls
                                            // the gallery to the matching card.
                                            smoothScrollToPosition(position)
                                        }
                                    })
                                    .show(holder.itemView)
                            }
                        }
                    mOnLayoutClickListener?.invoke(this@AgentShowRecyclerView)
                    //短暂时间内，保持模糊效果
                    mRecyclerView.setAnimFactor(0f)
                    // Disposes any earlier poll so only one runs at a time.
                    mAnimFactorDisposable?.dispose()
                    // Ticks every 100 ms on RxJava's computation scheduler. Ticks are ignored
                    // while the browser covers this activity. At the first tick when it is on top
                    // again, the factor is reset through post on the UI thread and takeUntil ends
                    // the stream.
                    mAnimFactorDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                        .takeUntil { ActivityUtil.isTopWindowActivity(context as Activity) }
                        .doOnNext {
                            if (!ActivityUtil.isTopWindowActivity(context as Activity)) {
                                return@doOnNext
                            }
                            //图片选择结束
                            mRecyclerView.post { mRecyclerView.setAnimFactor(0.1f) }
                        }.subscribe()
                } else {
                    //点击代理
                    mOnLayoutClickListener?.invoke(this@AgentShowRecyclerView)
                }
            }
        }

    }

    /**
     * An overscroll that leaves scrollY at 0 invokes the layout listener.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        if (scrollY == 0) {
            //下滑到顶部退出
            mOnLayoutClickListener?.invoke(this)
        }
    }

    /**
     * Within this class, the name LinearLayoutManager refers to this horizontal subclass. That is
     * why the introduction list spells out the library class in full.
     */
    private inner class LinearLayoutManager :
        android.support.v7.widget.LinearLayoutManager(context,
                android.support.v7.widget.LinearLayoutManager.HORIZONTAL, false) {
        private var mIsScrollEnable = true

        fun setScrollEnable(isScrollEnable: Boolean) {
            mIsScrollEnable = isScrollEnable
        }

        /**
         * Scrolling needs both the library's own check and the flag set through setScrollEnable.
         */
        override fun canScrollHorizontally(): Boolean {
            return super.canScrollHorizontally() && mIsScrollEnable
        }

    }

    companion object {
        /**
         * The only key used in mTSDraCacheMap.
         */
        private const val KEY_PRE_DRAW = "key_pre_draw"
    }
}
