package com.dm.xlj.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dm.xlj.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/** Steps the Mine screens' tests share. */
abstract class MineTestBase extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps row pos of a RecyclerView once it is laid out. */
    static void tapRow(Activity a, int listId, int pos) throws Exception {
        settle();
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        waitUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Hands the result the started screen finished with back to the screen that started it. */
    static void returnResult(Activity from, Intent started, Activity done) throws Exception {
        waitUntil(done::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** A picture on the device's storage, where the picker looks. */
    static void storedPicture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
    }

    /** Waits until the latest progress dialog (an upload's) is closed. */
    static void uploaded() throws Exception {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
