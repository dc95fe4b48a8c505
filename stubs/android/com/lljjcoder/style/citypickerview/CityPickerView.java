// Stand-in for CityPickerView (com.lljjcoder), which is not served on Maven Central. Written from
// the app's call sites: a dialog listing the cities of the CityPicker stand-in's data file
// (citypicker_cities.csv); a tap reports province, city and the city's own area ("市辖区").
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import java.util.List;

public class CityPickerView {

    private Context mContext;
    private OnCityItemClickListener mListener;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * In this stub the config is ignored, so its colours and wrap settings change nothing, unlike
     * the library's picker, which styles its wheels from it.
     */
    public void setConfig(CityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        final List<City> cities = new DBManager(mContext).getAllCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        new AlertDialog.Builder(mContext)
                .setTitle("选择城市")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        City c = cities.get(which);
                        if (mListener != null) {
                            mListener.onSelected(new ProvinceBean(c.getProvince()), new CityBean(c.getName()),
                                    new DistrictBean("市辖区"));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .show();
    }
}
