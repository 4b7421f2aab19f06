/*
 * Tests changing the phone number through UpdateActivity, opened from the info screen's telephone
 * row. askCode asks for an SMS code for a number. confirm fills in the number and code, presses
 * sure, and hands the result to MyInfoActivity by hand, so a saved number shows on info. The
 * server keeps the user's old phone unless the code is the one sent to that same number.
 */
package com.lanrevik.swimmingpool.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class UpdateActivityTest extends AppRun {
    MyInfoActivity info;
    Intent asked;
    UpdateActivity up;

    void open() {
        login("13800000001");
        // Info is built directly rather than through the centre, since only its result handling is
        // needed here.
        info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        ((View) info.findViewById(R.id.telephone).getParent()).performClick();
        asked = shadowOf(info).getNextStartedActivityForResult().intent;
        up = Robolectric.buildActivity(UpdateActivity.class, asked).setup().get();
    }

    TextView view(int id) {
        return (TextView) up.findViewById(id);
    }

    void askCode(String phone) {
        view(R.id.update_phone).setText(phone);
        view(R.id.bt_code).performClick();
    }

    void confirm(String phone, String code) {
        view(R.id.update_phone).setText(phone);
        view(R.id.update_code).setText(code);
        up.sureClick(null);
        // Without handing the result back, info would never show the saved phone.
        shadowOf(info).receiveResult(asked, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
    }

    @Test
    public void theNewPhoneIsSavedOnlyWithTheRightCode() {
        open();
        // With no code asked for and an empty code, the screen ends with a cancelled result.
        confirm("13700000005", "");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());

        // Each attempt uses a fresh screen built from the same intent.
        up = Robolectric.buildActivity(UpdateActivity.class, asked).setup().get();
        askCode("13700000005");
        // The button text ending in the seconds character shows that the countdown has started.
        waitFor("the countdown", () -> view(R.id.bt_code).getText().toString().endsWith("秒"));
        confirm("13700000005", "000000");
        waitFor("the server's error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", Store.str(server.store().find("users", "UID", "1"), "Phone"));

        up = Robolectric.buildActivity(UpdateActivity.class, asked).setup().get();
        // sms gives the code sent to that number, so this attempt has the right code and is saved.
        confirm("13700000005", sms("13700000005"));
        waitFor("the saved phone", () -> "13700000005".equals(((TextView) info.findViewById(R.id.telephone)).getText().toString()));
        assertEquals("13700000005", Store.str(server.store().find("users", "UID", "1"), "Phone"));
    }

    @Test
    public void anEmptyWrongOrKnownPhoneGetsNoCodeAndAPhoneWithoutItsOwnCodeIsNotSaved() {
        open();
        askCode("");
        // An empty number is refused by shaking the field.
        assertSame(up.shake, view(R.id.update_phone).getAnimation());
        askCode("123");
        // A malformed number is refused on the device with a toast, so it is read at once, with no
        // wait.
        assertEquals("手机号码不正确!", ShadowToast.getTextOfLatestToast());
        askCode("13900000002");
        // 13900000002 is already used by the second seed user, so the server refuses to send a
        // code.
        waitFor("the server's error", () -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));

        askCode("13700000005");
        waitFor("the countdown", () -> view(R.id.bt_code).getText().toString().endsWith("秒"));
        // The code belongs to 13700000005, but the number sent is 13700000006, which never asked
        // for a code, so the server refuses it.
        confirm("13700000006", sms("13700000005"));
        waitFor("the server's error", () -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", Store.str(server.store().find("users", "UID", "1"), "Phone"));
    }
}
