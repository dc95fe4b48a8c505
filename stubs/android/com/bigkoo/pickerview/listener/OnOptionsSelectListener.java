// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which is not served on Maven
// Central. Written from the app's call sites (SAM-constructor form).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
