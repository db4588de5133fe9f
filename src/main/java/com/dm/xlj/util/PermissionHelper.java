/*
 * Built as a chain: with(activity).requestCode(n).requestPermission(...).request(). The activity
 * must forward its onRequestPermissionsResult to requestPermissionsResult. That method checks
 * again and calls the annotated method whose requestCode matches, found by reflection on the
 * activity's own declared methods.
 */
package com.dm.xlj.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions at run time, then calls the activity's method annotated
 * {@link PermissionSucceed} or {@link PermissionFail} with the same requestCode.
 */
public class PermissionHelper {
    private final Activity activity;
    private int requestCode;
    /**
     * Defaults to an empty array, so request() without permissions finds none denied and goes
     * straight to the succeed method.
     */
    private String[] permissions = new String[0];

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper requestPermission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Calls the succeed method at once when everything is granted, else asks the user. */
    public void request() {
        // Only the permissions still denied are asked for, and the answer comes back through the
        // activity, not here.
        List<String> denied = denied(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, PermissionSucceed.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /** From onRequestPermissionsResult: the permissions are checked again, as no results are passed. */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions) {
        // An empty permissions array counts as a failure; otherwise every permission must now be
        // granted.
        boolean granted = permissions.length > 0 && denied(activity, permissions).isEmpty();
        invoke(activity, granted ? PermissionSucceed.class : PermissionFail.class, requestCode);
    }

    private static List<String> denied(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Only methods declared in the activity's own class are searched, not its superclasses.
        // Only the first match runs, and no match means nothing is called.
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            // The code is -1 when the method has neither annotation. The method must take no
            // arguments, since it is invoked without any.
            int code = annotation instanceof PermissionSucceed ? ((PermissionSucceed) annotation).requestCode()
                    : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
            if (annotation != null && code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures, including an exception thrown inside the method, come
                    // back as an unchecked IllegalStateException.
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
