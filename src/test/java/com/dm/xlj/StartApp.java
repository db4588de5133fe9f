/*
 * Drives the app without a device. It starts a local ShopServer, routes HTTP through it with the
 * JVM proxy properties and launches the package's launcher activity. It then walks up to five
 * screens: for each one it runs the main looper, saves a PNG of the decor view, and follows the
 * next started activity. When a screen starts nothing, it first taps the first clickable view, but
 * only if that view spans the full width.
 */
package com.dm.xlj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric: launches the launcher activity of the manifest,
 * follows the screens it opens as on a phone (tapping a screen that waits for a tap), and saves a
 * picture of each under target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        AppTest.grantPermissions();
        // The server.port system property fixes the port; without it, 0 is passed.
        ShopServer server = ShopServer.start(Integer.getInteger("server.port", 0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        File dir = new File("target/screens");
        dir.mkdirs();
        // getLaunchIntentForPackage resolves the manifest's launcher activity, whose class name is
        // then loaded by reflection to build it.
        Intent intent = AppTest.context().getPackageManager().getLaunchIntentForPackage("com.dm.xlj");
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The walk stops after five screens, or as soon as a screen leads nowhere.
        for (int n = 1; screen != null && n <= 5; n++) {
            idle(1500);
            save(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                View tap = firstClickable(screen.getWindow().getDecorView());
                // Only a clickable at least as wide as the window is tapped, so a screen's smaller
                // buttons are left alone.
                if (tap != null && tap.getWidth() >= screen.getWindow().getDecorView().getWidth()) {
                    tap.performClick();
                    idle(500);
                    next = shadowOf(screen).getNextStartedActivity();
                }
            }
            // An intent without a component ends the walk, as does no intent at all.
            screen = next == null || next.getComponent() == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    /**
     * Sleeps in 20 ms steps between looper runs so that replies posted from network threads can
     * arrive within the given time.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Searches depth-first in child order; a clickable parent is returned before any of its
     * children.
     */
    private static View firstClickable(View v) {
        if (v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // Width and height are kept at 1 or more because Bitmap.createBitmap rejects zero sizes,
        // as for a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
