// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which is not served on Maven
// Central. Written from the app's call sites: a bottom dialog with a title bar (cancel, title)
// over the list of options; tapping an option closes the dialog and reports its index to the
// OnOptionsSelectListener. The option last chosen is drawn in the submit colour.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mOptions;
    private final List<T> mItems = new ArrayList<>();
    private int mSelected = -1;
    private Dialog mDialog;

    public OptionsPickerView(OptionsPickerBuilder options) {
        mOptions = options;
    }

    public void setPicker(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mSelected = -1;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        Context ctx = mOptions.context;
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mOptions.bgColor);

        FrameLayout titleBar = new FrameLayout(ctx);
        titleBar.setBackgroundColor(mOptions.titleBgColor);
        TextView cancel = new TextView(ctx);
        cancel.setText("取消");
        cancel.setTextColor(mOptions.cancelColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setPadding(dp(ctx, 16), dp(ctx, 12), dp(ctx, 16), dp(ctx, 12));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        titleBar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(ctx);
        title.setText(mOptions.titleText);
        title.setTextColor(mOptions.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.titleSizeSp);
        titleBar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(ctx);
        LinearLayout list = new LinearLayout(ctx);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView item = new TextView(ctx);
            item.setText(String.valueOf(mItems.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(i == mSelected ? mOptions.submitColor : 0xFF333333);
            item.setPadding(0, dp(ctx, 12), 0, dp(ctx, 12));
            // In this stub a tap on an option reports it at once and closes the dialog. In the
            // library, the picker is a scrolling wheel whose choice is reported only when its
            // submit button is tapped.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = index;
                    dialog.dismiss();
                    if (mOptions.listener != null) {
                        mOptions.listener.onOptionsSelect(index, 0, 0, v);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(dp(ctx, 48) * Math.max(mItems.size(), 1), dp(ctx, 240))));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(mOptions.bgColor));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mDialog = dialog;
        dialog.show();
    }

    private static int dp(Context ctx, float value) {
        return Math.round(value * ctx.getResources().getDisplayMetrics().density);
    }
}
