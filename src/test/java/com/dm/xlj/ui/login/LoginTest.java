/*
 * Robolectric tests for password login, login by texted code and password reset, all using the one
 * phone account the stub server knows. Codes are not typed from a message: smsCode reads the one
 * the server stored in sms_codes for that phone. A login counts as successful when the next
 * started activity is the main tabs screen, and the first test also checks the user id and token
 * saved to the USER preferences.
 */
package com.dm.xlj.ui.login;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.ui.tabhost.MainTabActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    /**
     * This is both the login account and the phone number the stub server files SMS codes under.
     */
    private static final String ACCOUNT = "13800000001";

    private LoginPswActivity passwordLogin(String account, String password) {
        LoginPswActivity login = launch(LoginPswActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        // performClick runs even while the button is disabled, so empty fields reach the
        // activity's own checks.
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    private String smsCode() throws Exception {
        // The code row only appears once the server has handled the code request, so it is awaited
        // before it is read.
        waitUntil(() -> server.data().find("sms_codes", "phone", ACCOUNT) != null);
        return server.data().find("sms_codes", "phone", ACCOUNT).get("code").getAsString();
    }

    @Test
    public void passwordLoginReachesMainTabs() throws Exception {
        LoginPswActivity login = passwordLogin(ACCOUNT, "123456");
        Intent next = nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", context().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", ""));
        // Only the token's prefix is checked, since the rest isn't fixed by the test.
        assertTrue(context().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("token", "").startsWith("rtk-1-"));
    }

    @Test
    public void loginButtonNeedsPasswordAndAccount() throws Exception {
        LoginPswActivity login = launch(LoginPswActivity.class);
        // With both fields empty the login button starts disabled.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        passwordLogin("", "123456");
        waitForToast("账号或密码不能为空");
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        passwordLogin(ACCOUNT, "654321");
        waitForToast("账号或密码错误");
    }

    @Test
    public void quickLoginWithTextedCode() throws Exception {
        LoginQuickActivity quick = launch(LoginQuickActivity.class);
        ((EditText) quick.findViewById(R.id.et_phone)).setText(ACCOUNT);
        quick.findViewById(R.id.tv_get_code).performClick();
        ((EditText) quick.findViewById(R.id.et_code)).setText(smsCode());
        quick.findViewById(R.id.tv_login).performClick();
        Intent next = nextStarted(quick);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLoginWithNewOne() throws Exception {
        RetrievePasswordActivity reset = launch(RetrievePasswordActivity.class);
        ((EditText) reset.findViewById(R.id.et_phone)).setText(ACCOUNT);
        reset.findViewById(R.id.tv_get_code).performClick();
        ((EditText) reset.findViewById(R.id.et_code)).setText(smsCode());
        ((EditText) reset.findViewById(R.id.ed_new_password)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.ed_new_password_copy)).setText("abc12345");
        reset.findViewById(R.id.tv_submit).performClick();
        waitForToast("密码已重置");

        // After the reset, the old password gets the wrong-password toast and the new one reaches
        // the main tabs.
        passwordLogin(ACCOUNT, "123456");
        waitForToast("账号或密码错误");
        Intent next = nextStarted(passwordLogin(ACCOUNT, "abc12345"));
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
