/*
 * Builds a single-column option picker from the pickerview library with the app's title, button
 * and background colors, and returns it without showing it.
 */
package com.tellador.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.tellador.ui.R

class OptionsPickerBuilder {

    fun create(context: Context, title: String, options: List<Any>, listener: (Int) -> Unit): OptionsPickerView<Any> {

        // Only the first-column index reaches the caller's listener; the other two indices and the
        // view are ignored. For example, choosing the third option calls listener(2).
        val optionsPickerView = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, OnOptionsSelectListener { position, _, _, _ ->
            listener(position)
        })
                .setTitleText(title).setTitleColor(ContextCompat.getColor(context, R.color.dark_text))
                .setSubmitColor(ContextCompat.getColor(context, R.color.skyblue))
                .setCancelColor(ContextCompat.getColor(context, R.color.gray_text))
                .setBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(context, R.color.white))
                .setTitleSize(15).build<Any>()
        // A flat list is set, so the picker shows one wheel.
        optionsPickerView.setPicker(options)
        return optionsPickerView
    }

}
