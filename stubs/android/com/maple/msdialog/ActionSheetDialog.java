// Stand-in for MsDialog's ActionSheetDialog (com.maple.msdialog), which is not served on Maven
// Central. Written from the app's call sites: a bottom sheet with a title, one row per sheet item
// and a cancel row; a tap on an item closes the sheet and calls its listener with the item's
// number (1 for the first).
package com.maple.msdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public Context mContext;

    private String mTitle;
    private int mTitleColor = Color.GRAY;
    private int mTitleSize;
    private boolean mTitleBold;
    private String mCancelText = "取消";
    private int mCancelColor = Color.BLUE;
    private int mCancelSize;
    private boolean mCancelBold;
    private final List<String> mItemNames = new ArrayList<>();
    private final List<Integer> mItemColors = new ArrayList<>();
    private final List<OnSheetItemClickListener> mItemListeners = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /** Title text, colour, size in sp (0 for the default) and bold. */
    public ActionSheetDialog setTitle(String title, int color, int sizeSp, boolean bold) {
        mTitle = title;
        mTitleColor = color;
        mTitleSize = sizeSp;
        mTitleBold = bold;
        return this;
    }

    /** Cancel row text, colour, size in sp (0 for the default) and bold. */
    public ActionSheetDialog setCancelText(String text, int color, int sizeSp, boolean bold) {
        mCancelText = text;
        mCancelColor = color;
        mCancelSize = sizeSp;
        mCancelBold = bold;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, int color, OnSheetItemClickListener listener) {
        mItemNames.add(name);
        mItemColors.add(color);
        mItemListeners.add(listener);
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), dp(8), dp(8), dp(8));

        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackground(rounded());
        if (mTitle != null) {
            TextView title = row(mTitle, mTitleColor, mTitleSize == 0 ? 13 : mTitleSize, mTitleBold);
            sheet.addView(title);
        }
        for (int i = 0; i < mItemNames.size(); i++) {
            final int which = i + 1;
            final OnSheetItemClickListener listener = mItemListeners.get(i);
            if (sheet.getChildCount() > 0) {
                sheet.addView(divider());
            }
            TextView item = row(mItemNames.get(i), mItemColors.get(i), 18, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            sheet.addView(item);
        }
        root.addView(sheet);

        TextView cancel = row(mCancelText, mCancelColor, mCancelSize == 0 ? 18 : mCancelSize, mCancelBold);
        cancel.setBackground(rounded());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.topMargin = dp(8);
        root.addView(cancel, cancelLp);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(String text, int color, int sizeSp, boolean bold) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), dp(14), dp(12), dp(14));
        return tv;
    }

    private View divider() {
        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    private int dp(float value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}
