// Stand-in for CityPicker (com.zaaach.citypicker), which is not served on Maven Central.
// Written from the app's call sites: onCancel has a default, as not every caller overrides it.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    void onPick(int position, City data);

    /** The user asked to locate again; answer with CityPicker.locateComplete. */
    void onLocate();

    default void onCancel() {
    }
}
