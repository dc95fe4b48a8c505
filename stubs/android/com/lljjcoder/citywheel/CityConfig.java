// Stand-in for CityPickerView (com.lljjcoder), which is not served on Maven Central. The picker's
// settings, as the app's call sites give them (colours and whether the wheels wrap).
package com.lljjcoder.citywheel;

import android.graphics.Color;

public class CityConfig {

    public final int confirmTextColor;
    public final int cancelTextColor;

    private CityConfig(Builder b) {
        confirmTextColor = Color.parseColor(b.confirm);
        cancelTextColor = Color.parseColor(b.cancel);
    }

    public static class Builder {
        private String confirm = "#0000FF";
        private String cancel = "#000000";

        public Builder confirTextColor(String color) {
            confirm = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancel = color;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
