// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had here.
// The device's own positioning: on start, the newest last-known fix of the providers the mode
// allows (or an error when there is none), then, unless once, each fix Android's LocationManager
// reports, at most one per interval. Results reach the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    private void start() {
        try {
            Location newest = null;
            for (String provider : providers()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                deliver(newest);
            } else {
                report(new AMapLocation(AMapLocation.ERROR_NO_FIX, "no location fix"));
            }
            // With onceLocation set, the only result is a last-known fix, which may be old,
            // whereas the AMap SDK makes a fresh fix for a one-time request.
            if (!option.onceLocation) {
                for (String provider : providers()) {
                    manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            report(new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission"));
        }
    }

    private List<String> providers() {
        List<String> out = new ArrayList<>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            out.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            out.add(LocationManager.NETWORK_PROVIDER);
        }
        out.retainAll(manager.getProviders(true));
        return out;
    }

    private void deliver(Location location) {
        if (!option.mockEnable && location.isFromMockProvider()) {
            return;
        }
        // The fix goes out as Android reports it, in WGS-84, while the AMap SDK gives GCJ-02
        // coordinates inside China, so positions can differ from the real SDK's by some hundreds
        // of metres.
        report(new AMapLocation(location));
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
