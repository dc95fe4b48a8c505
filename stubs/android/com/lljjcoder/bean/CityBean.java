// Stand-in for CityPickerView (com.lljjcoder), which is not served on Maven Central. One level of
// the picked place.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
