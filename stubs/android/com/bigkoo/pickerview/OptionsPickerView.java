// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which is not served on Maven
// Central. Written from the older screens' call sites: the 3.x names (OptionsPickerView.Builder,
// OptionsPickerView.OnOptionsSelectListener) over the same bottom dialog as the 4.x stand-in.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

/**
 * Keeps the older nested names over the newer builder: Builder forwards each title and colour
 * setter to an OptionsPickerBuilder and wraps the caller's listener, so a selection arrives
 * unchanged.
 */
public class OptionsPickerView<T> extends com.bigkoo.pickerview.view.OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    OptionsPickerView(OptionsPickerBuilder options) {
        super(options);
    }

    public static class Builder {

        private final OptionsPickerBuilder mBuilder;

        public Builder(Context context, final OnOptionsSelectListener listener) {
            mBuilder = new OptionsPickerBuilder(context, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    listener.onOptionsSelect(options1, options2, options3, v);
                }
            });
        }

        public Builder setTitleText(String text) {
            mBuilder.setTitleText(text);
            return this;
        }

        public Builder setTitleColor(int color) {
            mBuilder.setTitleColor(color);
            return this;
        }

        public Builder setSubmitColor(int color) {
            mBuilder.setSubmitColor(color);
            return this;
        }

        public Builder setCancelColor(int color) {
            mBuilder.setCancelColor(color);
            return this;
        }

        public Builder setBgColor(int color) {
            mBuilder.setBgColor(color);
            return this;
        }

        public Builder setTitleBgColor(int color) {
            mBuilder.setTitleBgColor(color);
            return this;
        }

        public Builder setTitleSize(int sizeSp) {
            mBuilder.setTitleSize(sizeSp);
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(mBuilder);
        }
    }
}
