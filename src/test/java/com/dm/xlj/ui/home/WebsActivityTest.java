/*
 * Checks three things in WebsActivity: it loads the url extra and shows the title extra, the back
 * key steps back through web history before closing, and a missing url loads a fixed default page.
 */
package com.dm.xlj.ui.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebsActivityTest extends AppTest {

    @Test
    public void showsPageWithTitleAndBackWalksHistoryThenCloses() {
        Intent intent = new Intent(context(), WebsActivity.class)
                .putExtra("url", "http://app.shop.example/promo/1.html").putExtra("title", "春季美甲套餐八折");
        WebsActivity page = launch(WebsActivity.class, intent);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("春季美甲套餐八折", ((TextView) page.findViewById(R.id.normal_title_text)).getText().toString());
        assertEquals("http://app.shop.example/promo/1.html", shadowOf(web).getLastLoadedUrl());

        // Two history entries give the WebView a page to go back to, so the back key returns to
        // the first page instead of finishing.
        shadowOf(web).pushEntryToHistory("http://app.shop.example/promo/1.html");
        shadowOf(web).pushEntryToHistory("http://app.shop.example/promo/2.html");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://app.shop.example/promo/1.html", web.getUrl());
        assertFalse(page.isFinishing());
        // The title bar's back button finishes the activity even though history remains.
        page.findViewById(R.id.left_title_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noUrlFallsBackToDefaultPage() {
        WebsActivity page = launch(WebsActivity.class, new Intent(context(), WebsActivity.class));
        assertEquals("https://www.baidu.com", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
