// Stand-in for the SweetAlert dialog library (com.cazaea.sweetalert), which is not served on Maven
// Central. Written from the app's call sites: a Dialog with a type icon, title, content and a
// confirm and a cancel button that call the listeners (or close the dialog when none is set),
// its layout built in code with Android's own views.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText = "确定";
    private String mCancelText;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    private final TextView mIconView;
    private final ImageView mCustomImageView;
    private final ProgressBar mProgressBar;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final LinearLayout mButtonRow;
    private final TextView mConfirmButton;
    private final TextView mCancelButton;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.setMinimumWidth(dp(280));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        mIconView = new TextView(ctx);
        mIconView.setGravity(Gravity.CENTER);
        mIconView.setTextSize(36);
        mIconView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(mIconView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        mCustomImageView = new ImageView(ctx);
        mCustomImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mCustomImageView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        mProgressBar = new ProgressBar(ctx);
        mProgressBar.setIndeterminate(true);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(dp(56), dp(56)));

        mTitleView = new TextView(ctx);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(19);
        mTitleView.setTextColor(Color.parseColor("#575757"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(12);
        root.addView(mTitleView, titleLp);

        mContentView = new TextView(ctx);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setTextSize(14);
        mContentView.setTextColor(Color.parseColor("#797979"));
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = dp(8);
        root.addView(mContentView, contentLp);

        mButtonRow = new LinearLayout(ctx);
        mButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        mButtonRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp(18);
        root.addView(mButtonRow, rowLp);

        mCancelButton = makeButton(ctx, Color.parseColor("#C1C1C1"));
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        mConfirmButton = makeButton(ctx, Color.parseColor("#8CD4F5"));
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        mButtonRow.addView(mCancelButton);
        mButtonRow.addView(mConfirmButton);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);

        mAlertType = alertType;
        updateViews();
    }

    public int getAlertType() {
        return mAlertType;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getContentText() {
        return mContentText;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public String getCancelText() {
        return mCancelText;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        updateViews();
        return this;
    }

    /** Setting a cancel text shows the cancel button. */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        mCustomImageView.setImageResource(resourceId);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /** Setting a cancel listener shows the cancel button. */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        updateViews();
        return this;
    }

    /** Switches the icon (and, for PROGRESS_TYPE, hides the buttons) keeping the texts. */
    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        updateViews();
    }

    /**
     * Closes the dialog. The fade is the window's own exit animation, so the dialog is dismissed
     * at once and the dismiss listener runs now.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    private void updateViews() {
        mIconView.setVisibility(View.GONE);
        mCustomImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        switch (mAlertType) {
            case ERROR_TYPE:
                // Error, success and warning icons are a text symbol inside a stroked circle, with
                // no animation when the dialog shows, unlike the library, which animates these
                // icons.
                showIcon("\u2715", "#F27474");
                break;
            case SUCCESS_TYPE:
                showIcon("\u2713", "#A5DC86");
                break;
            case WARNING_TYPE:
                showIcon("!", "#F8BB86");
                break;
            case CUSTOM_IMAGE_TYPE:
                mCustomImageView.setVisibility(View.VISIBLE);
                break;
            case PROGRESS_TYPE:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        setTextOrHide(mTitleView, mTitleText);
        setTextOrHide(mContentView, mContentText);
        mConfirmButton.setText(mConfirmText == null ? "" : mConfirmText);
        mCancelButton.setText(mCancelText == null ? "取消" : mCancelText);
        boolean showCancel = mCancelText != null || mCancelClickListener != null;
        mCancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        mButtonRow.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    private void showIcon(String symbol, String color) {
        int c = Color.parseColor(color);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.TRANSPARENT);
        circle.setStroke(dp(3), c);
        mIconView.setBackground(circle);
        mIconView.setTextColor(c);
        mIconView.setText(symbol);
        mIconView.setVisibility(View.VISIBLE);
    }

    private static void setTextOrHide(TextView view, String text) {
        view.setText(text == null ? "" : text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private TextView makeButton(Context ctx, int color) {
        TextView button = new TextView(ctx);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setPadding(dp(18), dp(8), dp(18), dp(8));
        button.setMinWidth(dp(96));
        button.setClickable(true);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(6));
        button.setBackground(shape);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(6);
        lp.rightMargin = dp(6);
        button.setLayoutParams(lp);
        return button;
    }

    private int dp(float value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
