// Stand-in for AMap's location options (see AMapLocationClient): the stand-in keeps them; every
// request is answered once from the last known location, whatever the mode.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving }

    private AMapLocationMode mLocationMode = AMapLocationMode.Battery_Saving;
    private boolean mOnceLocation;

    public AMapLocationMode getLocationMode() { return mLocationMode; }
    public void setLocationMode(AMapLocationMode mode) { mLocationMode = mode; }
    public boolean isOnceLocation() { return mOnceLocation; }
    public void setOnceLocation(boolean once) { mOnceLocation = once; }
}
