// Stand-in for CityPicker (com.zaaach.citypicker), which is not served on Maven Central.
// The city found by location. The app also reads it from the server's JSON through Gson, so it
// has plain fields only (name, province, code, inherited from City).
package com.zaaach.citypicker.model;

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }

    /** For Gson. */
    private LocatedCity() {
        this(null, null, null);
    }
}
