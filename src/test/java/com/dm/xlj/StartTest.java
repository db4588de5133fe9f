/*
 * Checks the welcome screen's routing. On a first run its image is visible and a tap opens the
 * password login screen. With a stored user id, it goes straight to the main tabs without any tap.
 */
package com.dm.xlj;

import android.content.Intent;
import android.view.View;

import com.dm.xlj.ui.WelcomeActivity;
import com.dm.xlj.ui.login.LoginPswActivity;
import com.dm.xlj.ui.tabhost.MainTabActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsWelcomeImageAndTapOpensLogin() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        View image = welcome.findViewById(R.id.iv_welcome_car);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent next = nextStarted(welcome);
        assertEquals(LoginPswActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedUserRoutesToMainTabs() throws Exception {
        // loggedIn also stores first = "true" in the USER preferences, alongside the id.
        loggedIn("1");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        Intent next = nextStarted(welcome);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
