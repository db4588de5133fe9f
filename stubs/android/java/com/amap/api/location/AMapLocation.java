// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had here.
// One result: a fix from the device (error code 0) or an error code and its text.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation {
    public static final int LOCATION_SUCCESS = 0;
    /** No fix from any enabled provider. */
    public static final int ERROR_NO_FIX = 1;
    /** The app may not read the location. */
    public static final int ERROR_NO_PERMISSION = 2;
    public static final int TYPE_GPS = 1;
    public static final int TYPE_NETWORK = 2;

    private final Location fix;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(Location fix) {
        this.fix = fix;
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        fix = null;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return fix != null && LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
    }

    public double getLatitude() {
        return fix == null ? 0 : fix.getLatitude();
    }

    public double getLongitude() {
        return fix == null ? 0 : fix.getLongitude();
    }
}
