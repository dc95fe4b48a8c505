// Stand-in for AMap's location result (see AMapLocationClient): a fix with its city and province,
// or an error code with its reason. The SDK's city code (a telephone area code) is not known to
// Android's Geocoder: it is empty.
package com.amap.api.location;

public class AMapLocation {
    private final int mErrorCode;
    private final String mErrorInfo;
    private final double mLongitude;
    private final double mLatitude;
    private final String mProvince;
    private final String mCity;

    AMapLocation(double longitude, double latitude, String province, String city) {
        this(0, "success", longitude, latitude, province, city);
    }

    private AMapLocation(int errorCode, String errorInfo, double longitude, double latitude, String province, String city) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mLongitude = longitude;
        mLatitude = latitude;
        mProvince = province;
        mCity = city;
    }

    static AMapLocation failed(int errorCode, String errorInfo) {
        return new AMapLocation(errorCode, errorInfo, 0, 0, null, null);
    }

    public int getErrorCode() { return mErrorCode; }
    public String getErrorInfo() { return mErrorInfo; }
    public double getLongitude() { return mLongitude; }
    public double getLatitude() { return mLatitude; }
    public String getProvince() { return mProvince; }
    public String getCity() { return mCity; }
    public String getCityCode() { return ""; }
}
