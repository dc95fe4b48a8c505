// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which is not served on Maven
// Central. Written from the app's call sites: collects the title and colours for the picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Holds the picker's title, ARGB colours and title size in public fields; each setter returns this
 * builder for chaining, and build() hands it to a new OptionsPickerView.
 */
public class OptionsPickerBuilder {

    public final Context context;
    public final OnOptionsSelectListener listener;
    public String titleText = "";
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int bgColor = 0xFFFFFFFF;
    public int titleBgColor = 0xFFF5F5F5;
    public int titleSizeSp = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int sizeSp) {
        titleSizeSp = sizeSp;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
