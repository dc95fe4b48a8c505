/*
 * Shows six role cards in a two-column grid and lets the user mark one. On confirm, it posts the
 * chosen role through EventBus and closes. mCheckedPos is the state the parts share. A card tap
 * writes it and rebinds every row. Binding reads it to draw the checked card, and the confirm
 * button reads it to take the role from mList.
 */
package com.tellador.shaomanproxy.rolePicker

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.ui.adapter.SuperRvAdapter
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.role_picker_activity.*
import kotlinx.android.synthetic.main.role_picker_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.enabled
import org.jetbrains.anko.onClick

/**
 * 角色选择器
 */


class RolePickerActivity : BaseActivity(), IRolePickerView {
    /**
     * Role codes repeat here: the fifth and sixth cards carry 3 and 4, the same as the third and
     * fourth, so confirming either card of a pair posts the same role.
     */
    private val mList = mutableListOf(
        RolePicker(1, "我要找人办事", "有事着急，怎么办", R.mipmap.role_picker_proxy_customer),
        RolePicker(2, "我能为人办事", "优质资源，我是办事小能手", R.mipmap.role_picker_proxy_agent_user),
        RolePicker(3, "酒楼老板", "生意红火，人手不够", R.mipmap.role_picker_ant_restaurateur),
        RolePicker(4, "酒楼杂工", "吃苦耐劳，啥活都干", R.mipmap.role_picker_ant_waiter),
        RolePicker(3, "我要找工人", "项目多，就缺人手", R.mipmap.role_picker_ant_boss),
        RolePicker(4, "我会技术手艺", "电工、木工，样样精通", R.mipmap.role_picker_ant_woker)
    )
    /**
     * -1 means no card is chosen yet. Any other value is an index into mList, set by a card tap
     * and read on confirm.
     */
    private var mCheckedPos = -1
    override fun attachLayoutId() = R.layout.role_picker_activity
    override fun initView() {
        initPicker()
        initConfirmBtn()
    }

    override fun fetchData() {
    }

    private fun initPicker() {
        role_picker_rv.layoutManager = GridLayoutManager(mContext, 2)
        role_picker_rv.adapter = object : SuperRvAdapter<RolePicker>(mContext, mList) {
            override fun getItemLayoutID(viewType: Int) = R.layout.role_picker_item
            override fun onBindDataToView(holder: SuperRvViewHolder, bean: RolePicker, position: Int) {
                holder.itemView.apply {
                    GlideUtil.setImage(role_picker_item_icon_iv, bean.icon)
                    role_picker_item_title_tv.text = bean.title
                    role_picker_item_content_tv.text = bean.content
                    // The checkbox only displays state, so a tap lands on the card's own click
                    // handler, and the selection changes only through mCheckedPos.
                    role_picker_item_cb.enabled = false
                    role_picker_item_cb.isClickable = false
                    // Both branches set the checkbox and the background, because a recycled view
                    // may still show another card's state.
                    if (mCheckedPos == position) {
                        role_picker_item_cb.isChecked = true
                        role_picker_item_cb.onSelect(true)
                        background = ContextCompat.getDrawable(mContext, R.drawable.role_picker_checked)

                    } else {
                        role_picker_item_cb.isChecked = false
                        role_picker_item_cb.onSelect(false)
                        background = ContextCompat.getDrawable(mContext, R.drawable.white_radius_shape)
                    }
                    onClick {
                        mCheckedPos = position
                        // Rebinding all rows clears the card checked before. For example, tapping
                        // the third card sets mCheckedPos to 2, and only that row redraws as
                        // checked.
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun initConfirmBtn() {
        role_picker_confirm_tv.onClick {
            if (mCheckedPos != -1) {
                // With the third card chosen, mCheckedPos 2 yields role 3 in the UpdateRoleEvent,
                // which is posted before this screen finishes.
                EventBus.getDefault().post(CommonMainActivity.UpdateRoleEvent(mList[mCheckedPos].role))
                finish()
            } else {
                Toasty.normal(mContext, "请先选择角色").show()
            }
        }
    }

    class RolePicker(var role: Int, var title: String, var content: String, var icon: Int)

}
