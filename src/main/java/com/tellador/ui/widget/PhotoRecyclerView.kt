/*
 * Shows LocalMedia thumbnails from mLocalMediaList in a four-column grid. A tap opens a
 * full-screen browser over every path. The first drag gesture only reveals the delete icons,
 * because getMovementFlags flips the shared deleteVisible flag and refreshes the grid instead of
 * starting a move. Later drags swap list entries in onMove. While an item is held it is enlarged
 * through MyViewHolder.onChecked, and on release it is restored through onClear before the whole
 * grid is rebound. setData, addData and delete change the list in place and then notify the
 * adapter, while readonly detaches the touch helper.
 */
package com.tellador.ui.widget

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.luck.picture.lib.entity.LocalMedia
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R

import java.util.Collections

import org.jetbrains.anko.onClick

/**
 *description :可移动照片墙
 */
class PhotoRecyclerView : RecyclerView {

	/**
	 * This list backs the adapter and is changed in place by setData, addData, delete and onMove,
	 * so every change must be followed by an adapter notification.
	 */
	private var mLocalMediaList = arrayListOf<LocalMedia>()

	/**
	 * Hands out the live list itself, so callers' edits reach the grid only after some later
	 * notify.
	 */
	val localMediaList: ArrayList<LocalMedia> get() = mLocalMediaList

	constructor(context: Context) : super(context) {
		initView()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initView()
	}

	private var mItemTouchHelper: ItemTouchHelper? = null

	/**
	 * Both constructors call this, so every instance gets the 2 dp spacing, a four-span grid and
	 * no overscroll glow.
	 */
	private fun initView() {
		super.addItemDecoration(SpaceItemDecoration(ScreenUtil.dp2px(2)))
		this.layoutManager = GridLayoutManager(context, 4)
		this.itemAnimator = DefaultItemAnimator()
		this.overScrollMode = View.OVER_SCROLL_NEVER

		// The adapter and the drag callback both capture this flag; it starts false, and only
		// getMovementFlags sets it to true.
		var deleteVisible = false

		this.adapter = object : Adapter<MyViewHolder>() {

			override fun getItemCount(): Int {
				return mLocalMediaList.size
			}

			override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
				val itemView = holder.itemView as ViewGroup
				// These casts follow createItemView's structure: the outer frame's child 0 is the
				// inner frame, whose child 0 is the photo and child 1 the delete icon; reordering
				// those views breaks them.
				val image = ((itemView.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView)
				val delete = ((itemView.getChildAt(0) as ViewGroup).getChildAt(1) as ImageView)
				if (deleteVisible) {
					delete.visibility = View.VISIBLE
				} else {
					delete.visibility = View.GONE
				}
				delete.onClick {
					delete(position)
				}
				GlideUtil.setImage(image, mLocalMediaList[position].path)

				// The path list is rebuilt on each tap so the browser follows the current order
				// and opens at the tapped index.
				itemView.setOnClickListener {
					val list = arrayListOf<String>()
					mLocalMediaList.forEach {
						list.add(it.path)
					}
					MNImageBrowser.with(context)
						.setCurrentPosition(position)
						.setImageEngine { context, url, iv, view -> GlideUtil.setImage(iv, url) }
						.setImageList(list)
						.show(holder.itemView)
				}
			}

			override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
				return MyViewHolder(createItemView())
			}

		}

		mItemTouchHelper = ItemTouchHelper(object :
			ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END) {
			override fun getMovementFlags(
				recyclerView: RecyclerView,
				viewHolder: RecyclerView.ViewHolder
			): Int {
				// For example, on the first long press deleteVisible is false, so flags of 0 block
				// the drag while the rebind shows delete icons; after that, drags in all four
				// directions are allowed and swiping never is.
				return if (deleteVisible) {
					makeMovementFlags(
						ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
						0
					)
				} else {
					deleteVisible = true
					this@PhotoRecyclerView.adapter?.notifyDataSetChanged()
					makeMovementFlags(0, 0)
				}
			}

			override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
			}

			override fun onMove(
				recyclerView: RecyclerView,
				viewHolder: RecyclerView.ViewHolder,
				target: RecyclerView.ViewHolder
			): Boolean {
				// Swaps the neighbouring entries and reports the move with the same two positions;
				// for example, dragging item 0 over item 1 swaps entries 0 and 1, and returning
				// true lets the helper keep tracking the drag.
				Collections.swap(
					mLocalMediaList,
					viewHolder.adapterPosition,
					target.adapterPosition
				)
				this@PhotoRecyclerView.adapter?.notifyItemMoved(
					viewHolder.adapterPosition,
					target.adapterPosition
				)
				return true
			}

			override fun onSelectedChanged(
				viewHolder: RecyclerView.ViewHolder?,
				actionState: Int
			) {
				super.onSelectedChanged(viewHolder, actionState)
				// The helper also calls this with a null holder when the drag ends, so only a real
				// MyViewHolder is enlarged.
				if (viewHolder is MyViewHolder) {
					viewHolder.onChecked()
				}
			}

			override fun clearView(
				recyclerView: RecyclerView,
				viewHolder: RecyclerView.ViewHolder
			) {
				super.clearView(recyclerView, viewHolder)
				if (viewHolder is MyViewHolder) {
					viewHolder.onClear()
				}
				// A full rebind after the drop refreshes each item's click and delete listeners,
				// which captured their position when bound.
				this@PhotoRecyclerView.adapter?.notifyDataSetChanged()
			}


		})

		mItemTouchHelper?.attachToRecyclerView(this)
	}

	fun readonly(){
		mItemTouchHelper?.attachToRecyclerView(null)
	}

	private inner class MyViewHolder : RecyclerView.ViewHolder {
		private val mItemView: ViewGroup
		val itemSize: Int
		val checkSize: Int

		constructor(mItemView: ViewGroup) : super(mItemView) {
			this.mItemView = mItemView
			// The cell size is the first value from getScreenSize minus dp2px(40), divided by 4;
			// if those are 1080 and 120, itemSize is 240 and checkSize adds dp2px(8).
			itemSize =
				(ScreenUtil.getScreenSize(this@PhotoRecyclerView.context)[0].toInt() - ScreenUtil.dp2px(40)) / 4
			checkSize = itemSize + ScreenUtil.dp2px(8)
			// Only the inner frame is sized, so onChecked and onClear resize the photo while the
			// outer frame wraps it.
			this.mItemView.getChildAt(0).layoutParams =
				FrameLayout.LayoutParams(itemSize, itemSize)
		}

		fun onChecked() {
			mItemView.getChildAt(0).layoutParams =
				FrameLayout.LayoutParams(checkSize, checkSize)
		}

		fun onClear() {
			mItemView.getChildAt(0).layoutParams =
				FrameLayout.LayoutParams(itemSize, itemSize)
		}
	}

	/**
	 * 创建布局
	 */
	private fun createItemView(): FrameLayout {
		// The mm_photo placeholder shows until Glide loads the path, and the 32 dp delete icon
		// sits top-end, with padding on its start and bottom that shrinks the drawn glyph but not
		// its touch area.
		return FrameLayout(context).apply {
			layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			)
			addView(FrameLayout(context).apply {
				layoutParams = ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				)
				addView(ImageView(context).apply {
					layoutParams = FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT
					)
					scaleType = ImageView.ScaleType.CENTER_CROP
					setImageResource(R.mipmap.mm_photo)
				})
				addView(ImageView(context).apply {
					layoutParams = FrameLayout.LayoutParams(
						ScreenUtil.dp2px(32),
						ScreenUtil.dp2px(32)
					).apply {
						gravity = Gravity.END or Gravity.TOP
					}
					setPadding(ScreenUtil.dp2px(8), 0, 0, ScreenUtil.dp2px(8))
					setImageResource(R.mipmap.photo_recycler_view_delete)
				})
			})
		}
	}

	/**
	 * Replaces every item.
	 */
	fun setData(data: List<LocalMedia>) {
		mLocalMediaList.clear()
		mLocalMediaList.addAll(data)
		adapter?.notifyDataSetChanged()
	}

	/**
	 * Appends after the existing items without removing duplicates.
	 */
	fun addData(data: List<LocalMedia>) {
		mLocalMediaList.addAll(data)
		adapter?.notifyDataSetChanged()
	}

	fun getLocalMediaList(): List<LocalMedia> {
		return mLocalMediaList
	}

	private fun delete(position: Int) {
		mLocalMediaList.removeAt(position)
		adapter?.notifyItemRemoved(position)

		// Example: deleting position 1 from five items leaves four, so positions 1 to 3 (a count
		// of 3) are rebound to refresh their captured positions; deleting position 4 leaves size
		// 4, so nothing follows.
		if (position != mLocalMediaList.size) { // 移除的不是最后一个时，刷新其后的条目
			adapter?.notifyItemRangeChanged(position, mLocalMediaList.size - position)
		}
	}

	private class SpaceItemDecoration(private val space: Int) : ItemDecoration() {

		override fun getItemOffsets(
			outRect: Rect,
			view: View,
			parent: RecyclerView,
			state: RecyclerView.State
		) {
			// Every side gets the space, so two neighbouring cells end up twice the space apart.
			outRect.top = space
			outRect.left = space
			outRect.right = space
			outRect.bottom = space
		}
	}
}
