// Stand-in for AMap's location SDK (com.amap.api.location). The served SDK (4.1.0) builds here but
// asks AMap's own location service and servers, which a JVM host cannot reach, so it never calls
// its listener back. Written from the app's call sites: the fix is Android's last known location
// (LocationManager), its city and province come from Android's Geocoder, and the listener is
// called once on the main thread, as the SDK does for a one-shot request.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    /** The SDK's codes for a missing permission and for a failed fix. */
    static final int ERROR_PERMISSION = 12;
    static final int ERROR_FAILED = 6;

    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) mListener.onLocationChanged(locate());
        });
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (fix == null) fix = manager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            return AMapLocation.failed(ERROR_PERMISSION, "缺少定位权限");
        }
        if (fix == null) return AMapLocation.failed(ERROR_FAILED, "定位失败");
        try {
            List<Address> found = new Geocoder(mContext, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            Address address = found == null || found.isEmpty() ? null : found.get(0);
            if (address == null || address.getLocality() == null) return AMapLocation.failed(ERROR_FAILED, "无法解析所在城市");
            String province = address.getAdminArea() == null ? "" : address.getAdminArea();
            return new AMapLocation(fix.getLongitude(), fix.getLatitude(), province, address.getLocality());
        } catch (java.io.IOException e) {
            return AMapLocation.failed(ERROR_FAILED, e.getMessage());
        }
    }
}
