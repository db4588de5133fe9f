/*
 * Walks the owner's profile screen through editing name, sex, native place and constellation,
 * picking an avatar and photos, and a failed upload. Each editor is its own activity: the test
 * takes the intent the profile started, launches that activity with it, and hands its result back
 * with returnResult before reading the profile again. Nothing reaches the server until the title
 * bar's save is clicked; the profile then finishes and shop record 1 holds the new values.
 */
package com.dm.xlj.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.ConstellationRecyclerAdapter;
import com.dm.xlj.ui.tabhost.MineActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends MineTestBase {

    private PersonDetailActivity profile() throws Exception {
        loggedIn("1");
        PersonDetailActivity d = launch(PersonDetailActivity.class);
        waitUntil(() -> "林小美美甲店".equals(text(d, R.id.tv_name)));
        return d;
    }

    @Test
    public void editedProfileIsSavedAndTheMineTabShowsTheNewName() throws Exception {
        PersonDetailActivity d = profile();
        assertEquals("狮子座", text(d, R.id.tv_constellation));
        click(d, R.id.tv_name);
        Intent started = nextStarted(d);
        PersonDataAcquisitionActivity name = launch(PersonDataAcquisitionActivity.class, started);
        // An empty name is refused with a toast and the editor stays open; only the second save
        // finishes it.
        type(name, R.id.ed_store_info, "");
        click(name, R.id.tv_save);
        waitForToast("内容不能为空");
        type(name, R.id.ed_store_info, "小美美甲");
        click(name, R.id.tv_save);
        returnResult(d, started, name);

        click(d, R.id.tv_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        // The sex picker is a dialog; its confidentiality option updates the label at once and is
        // saved as 0.
        sex.findViewById(R.id.tv_confidentiality).performClick();
        assertEquals("保密", text(d, R.id.tv_sex));

        click(d, R.id.tv_native_place);
        started = nextStarted(d);
        SelectProviceActivity place = launch(SelectProviceActivity.class, started);
        click(place, R.id.tv_save);
        waitForToast("请选择省份");
        // A city tapped before any province does not count: after province row 1 is chosen the
        // save still asks for a city, so city row 0 is tapped afterwards.
        tapRow(place, R.id.recyclerView_city, 1);
        tapRow(place, R.id.recyclerView_province, 1);
        click(place, R.id.tv_save);
        waitForToast("请选择市区");
        tapRow(place, R.id.recyclerView_city, 0);
        click(place, R.id.tv_save);
        returnResult(d, started, place);
        // The label joins province and city names; the save stores both ids plus this text in
        // native.
        assertEquals("浙江省杭州市", text(d, R.id.tv_native_place));

        click(d, R.id.tv_constellation);
        started = nextStarted(d);
        ConstellationActivity star = launch(ConstellationActivity.class, started);
        tapRow(star, R.id.recyclerView, 2);
        RecyclerView stars = (RecyclerView) star.findViewById(R.id.recyclerView);
        // The row's tag turns true once it is marked chosen; row 2 is saved as constellation 3,
        // one past its position.
        waitUntil(() -> (Boolean) stars.findViewHolderForAdapterPosition(2).itemView.getTag());
        click(star, R.id.right_title_text);
        returnResult(d, started, star);
        assertEquals("双子座", text(d, R.id.tv_constellation));

        click(d, R.id.right_title_text);
        waitUntil(d::isFinishing);
        JsonObject shop = server.data().byId("shop", "1");
        // The six fields are joined with | so one assertion covers them all.
        assertEquals("小美美甲|0|3|330000|330100|浙江省杭州市", String.join("|", Data.str(shop, "nickname"),
                Data.str(shop, "sex"), Data.str(shop, "constellation"), Data.str(shop, "province_id"),
                Data.str(shop, "city_id"), Data.str(shop, "native")));
        MineActivity mine = launch(MineActivity.class);
        waitUntil(() -> "小美美甲".equals(text(mine, R.id.tv_name)));
    }

    @Test
    public void pickedAvatarAndPhotosAreUploadedAndSaved() throws Exception {
        storedPicture("a.png");
        storedPicture("b.png");
        PersonDetailActivity d = profile();
        click(d, R.id.cv_head);
        Intent started = nextStarted(d);
        ImageGridActivity grid = launch(ImageGridActivity.class, started);
        pick(grid, 1);
        returnResult(d, started, grid);
        uploaded();

        RecyclerView photos = (RecyclerView) d.findViewById(R.id.recyclerView);
        // The two children are the existing photo and the add cell, which is last and opens the
        // picker.
        waitUntil(() -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();
        started = nextStarted(d);
        grid = launch(ImageGridActivity.class, started);
        pick(grid, 1);
        pick(grid, 2);
        // The photo picker takes two picks and finishes on button1, whereas the avatar picker
        // returned after a single pick.
        click(grid, android.R.id.button1);
        returnResult(d, started, grid);
        uploaded();
        // Four children are three photos and the add cell; the saved img keeps the old photo first
        // and appends the two uploads.
        waitUntil(() -> photos.getChildCount() == 4);

        click(d, R.id.right_title_text);
        waitUntil(d::isFinishing);
        JsonObject shop = server.data().byId("shop", "1");
        assertTrue(Data.str(shop, "icon").startsWith("/uploads/"));
        assertEquals(3, shop.getAsJsonArray("img").size());
        assertEquals("/img/photo_1.png", shop.getAsJsonArray("img").get(0).getAsString());
        assertTrue(shop.getAsJsonArray("img").get(2).getAsString().startsWith("/uploads/"));
    }

    @Test
    public void failedUploadsCloseTheSpinnerAndLeaveTheOldAvatar() throws Exception {
        storedPicture("a.png");
        PersonDetailActivity d = profile();
        // With the server stopped the uploads fail, yet the spinner must still close and the
        // failure toast appear.
        server.stop();
        click(d, R.id.cv_head);
        Intent started = nextStarted(d);
        ImageGridActivity grid = launch(ImageGridActivity.class, started);
        pick(grid, 1);
        returnResult(d, started, grid);
        uploaded();
        waitForToast("上传失败");

        RecyclerView photos = (RecyclerView) d.findViewById(R.id.recyclerView);
        waitUntil(() -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();
        started = nextStarted(d);
        grid = launch(ImageGridActivity.class, started);
        pick(grid, 1);
        click(grid, android.R.id.button1);
        returnResult(d, started, grid);
        uploaded();
        // The last cell is still the add cell after the failed photo upload, so it opens the
        // picker again.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        assertEquals(ImageGridActivity.class.getName(), nextStarted(d).getComponent().getClassName());
    }

    /** A short screen, so the list of twelve scrolls. */
    @Test
    @Config(qualifiers = "h240dp")
    public void constellationChosenAfterScrollingIsTheOneSaved() throws Exception {
        // Extra position 11 shows as state index 10, one below it, and tapping row 1 clears that
        // mark.
        ConstellationActivity star = launch(ConstellationActivity.class,
                new Intent(context(), ConstellationActivity.class).putExtra("position", "11"));
        settle();
        RecyclerView stars = (RecyclerView) star.findViewById(R.id.recyclerView);
        ConstellationRecyclerAdapter adapter = (ConstellationRecyclerAdapter) stars.getAdapter();
        assertEquals(1, adapter.getState()[10]);
        tapRow(star, R.id.recyclerView, 1);
        assertEquals(0, adapter.getState()[10]);

        // Scrolling far down lets row 11, the last of twelve, be laid out so tapRow can click it;
        // the one-pixel scroll after the tap moves the list again before saving, and the result's
        // data must still be 11.
        stars.scrollBy(0, 100000);
        tapRow(star, R.id.recyclerView, 11);
        stars.scrollBy(0, 1);
        click(star, R.id.right_title_text);
        assertEquals(11, shadowOf(star).getResultIntent().getIntExtra("data", -1));
    }

    /**
     * Clicks a grid cell by position; these tests pick from cell 1 upward.
     */
    private static void pick(ImageGridActivity grid, int cell) {
        ((GridView) grid.findViewById(android.R.id.list)).performItemClick(null, cell, cell);
    }
}
