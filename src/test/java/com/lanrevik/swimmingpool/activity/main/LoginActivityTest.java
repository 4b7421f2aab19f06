/*
 * Drives LoginActivity under Robolectric against the server kept by AppRun. enter fills the phone
 * and password fields and calls loginIn directly. logIn then waits until the screen is finishing
 * or a new toast has appeared, and turns that outcome into a string. The tests check that a right
 * password stores a user who is still found after the in-memory copy is cleared, and that empty
 * fields shake while a wrong password leaves no user.
 */
package com.lanrevik.swimmingpool.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppRun {
    /**
     * Each call builds a new, fully set-up LoginActivity, so every attempt starts from empty
     * fields. The activity is returned so callers can inspect its animations or whether it is
     * finishing.
     */
    static LoginActivity enter(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        // loginIn is the click handler; the tests pass null for the clicked view.
        login.loginIn(null);
        return login;
    }

    /** Logs in through LoginActivity: "ok", or the message it shows. */
    static String logIn(String phone, String password) {
        // The count is taken before the attempt so that a toast left by an earlier step is not
        // read as this login's answer. For example, with 2 toasts before, the wait ends only once
        // a third has been shown.
        int toasts = ShadowToast.shownToastCount();
        LoginActivity login = enter(phone, password);
        waitFor("the login's answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        // Finishing is checked first: a successful login closes the screen, so "ok" is returned
        // even if a toast was also shown.
        return login.isFinishing() ? "ok" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRightPasswordStoresTheUserForTheNextStartAndReturns() {
        assertEquals("ok", logIn("13800000001", "123456"));
        assertEquals("7d1f3a9c2b6e4f08", SwimmingpoolAppApplication.getUsers().getAppId1());
        // Clearing the static field makes getUsers load the user again, so the alias is checked
        // against what the login stored rather than against the cached object.
        SwimmingpoolAppApplication.users = null; // a new start reads the stored user
        assertEquals("小海豚", SwimmingpoolAppApplication.getUsers().getAlias());
    }

    @Test
    public void anEmptyFieldShakesAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = enter("", "");
        assertSame(login.shake, login.findViewById(R.id.et_phone).getAnimation());
        login = enter("13800000001", "");
        assertSame(login.shake, login.findViewById(R.id.et_password).getAnimation());
        assertEquals("用户名或密码错误", logIn("13800000001", "654321"));
        assertNull(SwimmingpoolAppApplication.getUsers());
    }
}
