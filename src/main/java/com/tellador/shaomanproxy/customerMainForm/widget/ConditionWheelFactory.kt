/*
 * Builds one form row and one option wheel for each child of a Category, and chains the wheels so
 * that a pick in one row opens the next row's wheel. createViews rebuilds the picker list and
 * returns the rows, with dividers between them, ready to add to a layout. After that, autoShow may
 * open the first wheel. After each pick, the listener receives the ids chosen so far.
 */
package com.tellador.shaomanproxy.customerMainForm.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.view.OptionsPickerView
import com.tellador.base.entity.Category
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.ui.widget.OptionsPickerBuilder
import org.jetbrains.anko.onClick

class ConditionWheelFactory {
    /**
     * 依次的滚轮选择器
     */
    private var mPickerList: MutableList<OptionsPickerView<Any>> = mutableListOf()
    /**
     * createViews sets this back to true and autoShow clears it, so the first wheel opens by
     * itself only once per set of views.
     */
    private var mAutoShowAble = true
    fun autoShow() {
        if (mAutoShowAble && mPickerList.isNotEmpty()) {
            mPickerList[0].show()
            mAutoShowAble = false
        }
    }

    /**
     * @param listener 数据完成
     */
    fun createViews(
        context: Context,
        category: Category,
        listener: (List<Int>) -> Unit
    ): List<View> {
        mAutoShowAble = true
        // Holds one slot per row, and a slot stays null until its row is picked. filterNotNull
        // drops the empty slots, so the list loses row positions: with rows 0 and 2 picked out of
        // 3, the listener gets two ids, not three.
        val selects = arrayOfNulls<Int>(category.children.size)
        val viewList: MutableList<View> = mutableListOf()
        mPickerList = mutableListOf()
        category.children.forEachIndexed { index, items ->
            val conditionView = CustomerFormConditionView(context).apply {
                initConditionItem(items.icon, items.name)
            }
            val conditionOptionsList = mutableListOf<String>()
            items.children.forEach { options ->
                conditionOptionsList.add(options.name)
            }
            val optionPicker = OptionsPickerBuilder().create(
                context,
                items.name,
                conditionOptionsList
            ) {
                // The callback's argument is used as an index into items.children, so the id and
                // the shown name come from the same option.
                selects[index] = items.children[it].id
                conditionView.setConditionValue(items.children[it].name)
                listener(selects.filterNotNull())
                //未到最后一项才会显示下一项，最后一项如果修改了，就不会再显示
                if (index != category.children.size - 1) {
                    // The list is read when the pick happens, after every picker has been added,
                    // so index + 1 exists here. This also means the callback uses the list from
                    // the latest createViews.
                    mPickerList[index + 1].show()
                }
            }
            conditionView.onClick {
                optionPicker.show()
            }
            mPickerList.add(optionPicker)
            viewList.add(conditionView)
            // A divider goes only between rows, never after the last one. Its width of -1 means
            // MATCH_PARENT.
            if (index != category.children.size - 1) {
                val divideView = View(context).apply {
                    layoutParams = ViewGroup.LayoutParams(-1, ScreenUtil.dp2px(1))
                    setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray))
                }
                viewList.add(divideView)
            }
        }
        return viewList
    }
}
