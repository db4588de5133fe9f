/*
 * Edits the shop showcase, a list of picture-and-caption rows, and checks what the save stores in
 * shop record 1. The list loads two rows, the first already captioned; a row's add button appends
 * another, a picture is picked and uploaded for row 1, and the save then insists on that row
 * having a caption.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dm.xlj.R;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopShowTest extends MineTestBase {

    private static View row(RecyclerView list, int pos) {
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void pictureAndCaptionRowsAreSaved() throws Exception {
        storedPicture("nails.png");
        loggedIn("1");
        ShopShowActivity s = launch(ShopShowActivity.class);
        RecyclerView list = (RecyclerView) s.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("店内环境", ((EditText) row(list, 0).findViewById(R.id.edt_car_message)).getText().toString());
        row(list, 1).findViewById(R.id.tv_add).performClick();
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        row(list, 2).findViewById(R.id.tv_add).performClick();
        // A row cannot be added while the one before it has no picture, so tapping add on row 2
        // shows this toast.
        waitForToast("请补上一条图片信息");

        row(list, 1).findViewById(R.id.iv_icon_tp).performClick();
        Intent started = nextStarted(s);
        ImageGridActivity grid = launch(ImageGridActivity.class, started);
        ((android.widget.GridView) grid.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        returnResult(s, started, grid);
        uploaded();
        click(s, R.id.right_title_text);
        waitForToast("文字不能为空");
        ((EditText) row(list, 1).findViewById(R.id.edt_car_message)).setText("新款美甲");
        click(s, R.id.right_title_text);
        waitUntil(s::isFinishing);

        JsonObject shop = server.data().byId("shop", "1");
        // Three rows exist but show_content holds two captions, so the empty third row is not
        // saved; the existing picture stays first with the upload after it.
        assertEquals("[\"店内环境\",\"新款美甲\"]", shop.get("show_content").toString());
        assertEquals("/img/show_1.png", shop.getAsJsonArray("show_img").get(0).getAsString());
        assertTrue(shop.getAsJsonArray("show_img").get(1).getAsString().startsWith("/uploads/"));
    }
}
