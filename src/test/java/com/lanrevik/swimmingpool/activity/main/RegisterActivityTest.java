/*
 * Covers RegisterActivity as reached from LoginActivity's register link. open starts a login
 * screen, calls turnRegister or turnFindPass, and returns the screen started next. fill and
 * askCode set fields by ids that both layouts share, and sms from AppRun supplies the code for a
 * phone. The tests check that a valid code registers a user who can then log in, and that the code
 * button checks the phone. They also check that empty fields, a missing or wrong code, and a code
 * obtained for another phone are all refused.
 */
package com.lanrevik.swimmingpool.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppRun {
    RegisterActivity reg;

    /** The screen a link of LoginActivity opens (both have the same layout). */
    static <T extends Activity> T open(boolean register, Class<T> type) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (register) {
            login.turnRegister(null);
        } else {
            login.turnFindPass(null);
        }
        // The caller's type must match the screen the link started, since next takes that screen.
        return next(login, type).get();
    }

    static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    static void fill(Activity a, String phone, String verif, String password) {
        view(a, R.id.et_phone).setText(phone);
        view(a, R.id.et_verif).setText(verif);
        view(a, R.id.et_password).setText(password);
    }

    static void askCode(Activity a, String phone) {
        view(a, R.id.et_phone).setText(phone);
        // The code button reads the phone field, so the field is set first.
        view(a, R.id.bt_verif).performClick();
    }

    @Test
    public void theCodeTheServerSentRegistersAUserWhoCanThenLogIn() {
        reg = open(true, RegisterActivity.class);
        askCode(reg, "13700000003");
        // The button's text ending in the seconds suffix shows that the code request was answered
        // and the countdown started. Only then is the form filled with sms's code.
        waitFor("the countdown", () -> view(reg, R.id.bt_verif).getText().toString().endsWith("秒"));
        fill(reg, "13700000003", sms("13700000003"), "123456");
        reg.registerClick(null);
        waitFor("the answer", () -> reg.isFinishing());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // The new account logs in through LoginActivity, showing that its password was stored.
        assertEquals("ok", LoginActivityTest.logIn("13700000003", "123456"));
    }

    @Test
    public void theCodeButtonChecksThePhoneAndAKnownPhoneShowsTheServersError() {
        reg = open(true, RegisterActivity.class);
        askCode(reg, "");
        // An empty phone shakes, a phone like "12345" gets a local message, and a registered seed
        // phone gets the server's own error.
        assertSame(reg.shake, view(reg, R.id.et_phone).getAnimation());
        askCode(reg, "12345");
        assertEquals("手机号码不正确!", ShadowToast.getTextOfLatestToast());
        askCode(reg, "13800000001");
        waitFor("the error", () -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyFieldsAWrongCodeAndACodeForAnotherPhoneAreRefusedAndTheServerChecksTheCode() {
        reg = open(true, RegisterActivity.class);
        reg.registerClick(null);
        assertSame(reg.shake, view(reg, R.id.et_phone).getAnimation());
        fill(reg, "13700000003", "", "");
        reg.registerClick(null);
        assertSame(reg.shake, view(reg, R.id.et_password).getAnimation());
        fill(reg, "13700000003", "", "123456");
        reg.registerClick(null);
        // This message ends in a full-width exclamation mark and comes before any code was
        // requested. The server's "wrong code" message at the later wait has no mark, which tells
        // the two checks apart.
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        askCode(reg, "13700000003");
        waitFor("the countdown", () -> view(reg, R.id.bt_verif).getText().toString().endsWith("秒"));
        fill(reg, "13700000003", "000000", "123456");
        reg.registerClick(null);
        waitFor("the server's error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The code was issued to ...003 but is sent with ...004. The server answers as if no code
        // had been requested, and no user with that phone is stored.
        fill(reg, "13700000004", sms("13700000003"), "123456");
        reg.registerClick(null);
        waitFor("the server's error", () -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("users", "Phone", "13700000004"));
    }
}
