/*
 * Base activity that, on each resume until the user has answered once, collects the needed
 * permissions not yet granted and asks for only those.
 */
package com.dm.xlj.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at start for the runtime permissions the app needs: location (LocationService), storage
 * (the update file, pictures) and phone state.
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String[] NEEDED = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private boolean needCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime grants exist only from API 23 (M); below that, permissions are granted at
        // install, so nothing is checked.
        if (needCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denied = new ArrayList<>();
            for (String p : NEEDED) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
            // When every permission is already granted, no dialog is shown and needCheck stays
            // true, so the check runs again on the next resume.
            if (!denied.isEmpty()) {
                ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any answer, grant or denial, stops further asking for this instance; otherwise the
            // resume that follows the dialog would ask again. A recreated activity starts with
            // needCheck true and asks again.
            needCheck = false;
        }
    }
}
