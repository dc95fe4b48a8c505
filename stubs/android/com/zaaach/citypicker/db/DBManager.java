// Stand-in for CityPicker (com.zaaach.citypicker), which is not served on Maven Central.
// The city list, read from the data file assets/citypicker_cities.csv (lines of
// name,province,pinyin,code; lines starting with # are comments).
package com.zaaach.citypicker.db;

import android.content.Context;

import com.zaaach.citypicker.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

    public static final String ASSET_FILE = "citypicker_cities.csv";

    private final Context mContext;

    public DBManager(Context context) {
        mContext = context;
    }

    /** Every city of the data file, in file order. */
    public List<City> getAllCities() {
        List<City> cities = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open(ASSET_FILE), Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                if (f.length < 4) {
                    continue;
                }
                cities.add(new City(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read city list " + ASSET_FILE, e);
        }
        return cities;
    }
}
