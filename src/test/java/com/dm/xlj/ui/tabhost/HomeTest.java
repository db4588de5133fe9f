/*
 * Checks the home tab: header figures from server data, the promotion marquee, tiles that open
 * other screens, and the update check on a cold start. Tests that change server data edit the
 * tables before logging in and launching, because the screen reads them as it starts. The update
 * tests set the version record and the updata preference, then follow the download through to the
 * install intent and the saved package file. FileProvider's static root cache is cleared before
 * each test so the package is offered from this test's storage.
 */
package com.dm.xlj.ui.tabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.ui.home.DataStatisticsActivity;
import com.dm.xlj.ui.home.TrainCentreActivity;
import com.dm.xlj.ui.home.WebsActivity;
import com.dm.xlj.ui.home.customerinfo.CustomerInfoActivity;
import com.dm.xlj.ui.home.markettool.MarketToolsActivity;
import com.dm.xlj.ui.home.timemanager.TimeManagerActivity;
import com.dm.xlj.ui.home.trademanager.TradeManagerActivity;
import com.dm.xlj.ui.home.worksmanagerreply.WorkChooseTypeActivity;
import com.dm.xlj.widget.HomeMarqueeView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import stub.server.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** FileProvider keeps the roots it first saw, and each test has other storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field, hence setAccessible and get with a null receiver;
        // an empty map makes the next lookup read this test's roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void homeIsTheFirstTab() {
        loggedIn("1");
        TabHost tabs = launch(MainTabActivity.class).getTabHost();
        // The tab's content intent, read through the shadow, must name HomeActivity, and that tab
        // is current on launch.
        TabHost.TabSpec home = shadowOf(tabs).getSpecByTag("首页");
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getContentAsIntent().getComponent().getClassName());
        assertEquals("首页", tabs.getCurrentTabTag());
    }

    private static JsonObject row(String... fields) {
        JsonObject row = new JsonObject();
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return row;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsOwnerAndFiguresFromServerDataOnEveryResume() throws Exception {
        Data data = server.data();
        // All orders go first so the figures come only from the five added here.
        data.removeIf("orders", o -> true);
        data.add("orders", row("craft_id", "1", "user_id", "1", "order_state", "2", "money", "100.50"));
        data.add("orders", row("craft_id", "1", "user_id", "1", "order_state", "4", "money", "20"));
        data.add("orders", row("craft_id", "1", "user_id", "2", "order_state", "1", "money", "300"));
        data.add("orders", row("craft_id", "1", "user_id", "2", "order_state", "5", "money", "400"));
        data.add("orders", row("craft_id", "2", "user_id", "3", "order_state", "2", "money", "50"));
        String now = Data.now();
        data.add("visits", row("shop_id", "1", "user_id", "7", "add_time", now));
        data.add("visits", row("shop_id", "1", "user_id", "7", "add_time", now));
        loggedIn("1");
        // The controller is kept so the test can pause and resume this same activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitUntil(() -> !text(home, R.id.tv_amount).isEmpty());
        assertEquals("林小美美甲店", text(home, R.id.tv_top_name));
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.ll_person_grade)).getChildCount());
        // 120.50 is the craft-1 orders of 100.50 and 20; the 300 and 400 ones and the craft-2
        // order stay out of the sum.
        assertEquals("120.50", text(home, R.id.tv_amount));
        // Users 1 and 2 placed craft-1 orders, giving 2; user 3 ordered only from craft 2.
        assertEquals("2", text(home, R.id.tv_user_count));
        // Two visits by user 7 count as one visitor; a visit by user 8 raises it to 2 after the
        // resume, so the figures reload on each resume.
        assertEquals("1", text(home, R.id.tv_visitors));

        data.add("visits", row("shop_id", "1", "user_id", "8", "add_time", now));
        controller.pause().resume();
        waitUntil(() -> text(home, R.id.tv_visitors).equals("2"));
    }

    @Test
    public void unknownOwnerGetsServerMessage() throws Exception {
        loggedIn("99");
        launch(HomeActivity.class);
        // Owner 99 has no record, and the server's message is shown as a toast.
        waitForToast("用户不存在");
    }

    @Test
    public void marqueeTapOpensThePromotionPage() throws Exception {
        loggedIn("1");
        HomeActivity home = launch(HomeActivity.class);
        HomeMarqueeView marquee = home.findViewById(R.id.home_marqueeView);
        waitUntil(() -> marquee.getChildCount() == 2);
        marquee.performClick();
        // The click passes the promotion's title and url as extras to WebsActivity.
        Intent page = nextStarted(home);
        assertEquals(WebsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("春季美甲套餐八折", page.getStringExtra("title"));
        assertEquals("http://app.shop.example/promo/1.html", page.getStringExtra("url"));
    }

    @Test
    public void tilesAndDataOpenTheirScreens() throws Exception {
        loggedIn("1");
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView tiles = home.findViewById(R.id.home_recyclerView);
        Class<?>[] screens = {WorkChooseTypeActivity.class, TimeManagerActivity.class, TradeManagerActivity.class,
                CustomerInfoActivity.class, MarketToolsActivity.class, TrainCentreActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Child i of the tile list, clicked on its viewgroup_ll, must start screens[i], so
            // child 2 opens TradeManagerActivity.
            tiles.getChildAt(i).findViewById(R.id.viewgroup_ll).performClick();
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        home.findViewById(R.id.ll_data).performClick();
        assertEquals(DataStatisticsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** The home screen of a cold start, with the server offering this version. */
    private HomeActivity coldStart(String editionNum, String whether) {
        JsonObject version = server.data().byId("versions", "1");
        version.addProperty("edition_num", editionNum);
        version.addProperty("whether", whether);
        loggedIn("1");
        // updata is set to 1 before launch; a finished download clears it to an empty string.
        context().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("updata", "1").commit();
        return launch(HomeActivity.class);
    }

    private void installsDownloadedPackage(HomeActivity home) throws Exception {
        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package reaches the installer as a content URI of this app's FileProvider.
        assertEquals("com.dm.xlj.fileprovider", install.getData().getAuthority());
        File apk = new File(home.getExternalFilesDir("update"), "shopapp.apk");
        // The file in the update folder of external files must match the served package byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/update/shopapp.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void newVersionIsOfferedAndDownloaded() throws Exception {
        // With whether 0 a dialog asks first, unlike the case with 1 below that downloads at once.
        HomeActivity home = coldStart("1.1", "0");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        installsDownloadedPackage(home);
        waitUntil(() -> !progress.isShowing());
        // Default x tells a missing key from the empty string the finished download writes.
        assertEquals("", context().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("updata", "x"));
    }

    @Test
    public void forcedUpdateDownloadsWithoutAsking() throws Exception {
        installsDownloadedPackage(coldStart("1.1", "1"));
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        // Pointing edition at a missing file makes the download fail.
        server.data().byId("versions", "1").addProperty("edition", "/update/missing.apk");
        HomeActivity home = coldStart("1.1", "1");
        waitForToast("连接超时");
        // Every shown dialog must close, so no progress dialog is left up, and nothing is started.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        // Edition 1.0 with whether 1 brings neither the update dialog nor a download, so the
        // forced flag alone starts nothing.
        HomeActivity home = coldStart("1.0", "1");
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_ok));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
