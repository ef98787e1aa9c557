// Stand-in for the AMap location SDK's AMapLocation (one location fix or the reason there is none).
package com.amap.api.location;

/**
 * A fix: error code 0 with coordinates, accuracy and address; otherwise an error code and text.
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String address;
    private final String city;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(double latitude, double longitude, float accuracy, String address, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.address = address;
        this.city = city;
        this.errorCode = 0;
        this.errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.latitude = 0;
        this.longitude = 0;
        this.accuracy = 0;
        this.address = "";
        this.city = "";
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
