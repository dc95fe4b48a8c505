// Stand-in for ImmersionBar (com.gyf.barlibrary), which is not served on Maven Central. Written
// from the app's call sites: it sets the status bar colour of the activity's window.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private final Activity mActivity;
    private int mStatusBarColor = 0;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColor) {
        mStatusBarColor = statusBarColor;
        return this;
    }

    public void init() {
        if (mStatusBarColor != 0) {
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(mStatusBarColor));
        }
    }

    public void destroy() {
    }
}
