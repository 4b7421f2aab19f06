/*
 * Tests the password reset screen with the helpers from the register and login tests: open it, ask
 * for a code, fill phone, code and password, then submit. A good code sets the new password, which
 * the login helper then shows by accepting the new password and refusing the old one. Empty input
 * is refused on the screen at once, while wrong codes, unknown phones and codes for another phone
 * are refused by the server, so only those need a wait.
 */
package com.lanrevik.swimmingpool.activity.main;

import static com.lanrevik.swimmingpool.activity.main.LoginActivityTest.logIn;
import static com.lanrevik.swimmingpool.activity.main.RegisterActivityTest.askCode;
import static com.lanrevik.swimmingpool.activity.main.RegisterActivityTest.fill;
import static com.lanrevik.swimmingpool.activity.main.RegisterActivityTest.open;
import static com.lanrevik.swimmingpool.activity.main.RegisterActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordActivityTest extends AppRun {
    FindPasswordActivity find;

    @Test
    public void theCodeFromForgetSetsTheNewPasswordAndTheOldOneStopsWorking() {
        find = open(false, FindPasswordActivity.class);
        askCode(find, "13800000001");
        // The button text ending in the seconds unit means the countdown started, so the code
        // request was accepted.
        waitFor("the countdown", () -> view(find, R.id.bt_verif).getText().toString().endsWith("秒"));
        // sms() reads the code the test server sent to that phone.
        fill(find, "13800000001", sms("13800000001"), "abcdef");
        find.registerClick(null);
        // The screen finishes only after the server accepted the change.
        waitFor("the answer", () -> find.isFinishing());
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("用户名或密码错误", logIn("13800000001", "123456"));
        assertEquals("ok", logIn("13800000001", "abcdef"));
    }

    @Test
    public void anUnknownPhoneNoCodeAWrongCodeAnEmptyPasswordAndACodeForAnotherPhoneAreRefused() {
        find = open(false, FindPasswordActivity.class);
        askCode(find, "");
        // An empty phone only shakes the phone field, and no request is sent.
        assertSame(find.shake, view(find, R.id.et_phone).getAnimation());
        askCode(find, "13700000009");
        waitFor("the server's error", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        askCode(find, "13800000001");
        waitFor("the countdown", () -> view(find, R.id.bt_verif).getText().toString().endsWith("秒"));
        fill(find, "13800000001", "", "abcdef");
        // An empty code is refused locally, so the toast is there without waiting.
        find.registerClick(null);
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        fill(find, "13800000001", "000000", "abcdef");
        find.registerClick(null);
        waitFor("the server's error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill(find, "13800000001", sms("13800000001"), "");
        find.registerClick(null);
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // A valid code sent to one phone does not count for another phone that never asked for
        // one, and the server refuses.
        fill(find, "13900000002", sms("13800000001"), "abcdef");
        find.registerClick(null);
        waitFor("the server's error", () -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
    }
}
