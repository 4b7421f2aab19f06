/*
 * Drives the change-password screen of the logged-in user 13800000001, reached from
 * MyInfoActivity. The right old password plus two matching new ones makes the server store the new
 * password and closes the screen. Empty fields, unequal new passwords and a wrong old password are
 * refused, and the screen stays open. open() must run first, since fill() and the tests use the
 * activity it keeps in up.
 */
package com.lanrevik.swimmingpool.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.activity.center.MyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UpdatePasswordActivityTest extends AppRun {
    UpdatePasswordActivity up;

    void open() {
        login("13800000001");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // The screen is opened through the password button's handler, as the app does, so the
        // started intent is what the test builds.
        info.passwordClick(null);
        up = next(info, UpdatePasswordActivity.class).get();
    }

    TextView fill(int id, String text) {
        TextView view = (TextView) up.findViewById(id);
        view.setText(text);
        return view;
    }

    @Test
    public void theRightOldPasswordChangesIt() {
        open();
        fill(R.id.et_oldpass, "123456");
        fill(R.id.et_newpass1, "abcdef");
        fill(R.id.et_newpass2, "abcdef");
        up.submitClick(null);
        waitFor("the answer", () -> up.isFinishing());
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // Logging in again checks the server's copy: the old password now fails and only the new
        // one works.
        assertEquals("用户名或密码错误", LoginActivityTest.logIn("13800000001", "123456"));
        assertEquals("ok", LoginActivityTest.logIn("13800000001", "abcdef"));
    }

    @Test
    public void emptyFieldsShakeDifferentNewPasswordsAndAWrongOldOneAreRefused() {
        open();
        int[] ids = {R.id.et_oldpass, R.id.et_newpass1, R.id.et_newpass2};
        // A submit with this field still empty must start the shake on it; filling it afterwards,
        // which keeps the animation, lets the next submit stop at the next empty field.
        for (int id : ids) {
            up.submitClick(null);
            assertSame(up.shake, fill(id, "abcdef").getAnimation());
        }
        // All three fields are filled now, so only the second copy differing by one letter can
        // stop the submit.
        fill(R.id.et_newpass2, "abcdeg");
        up.submitClick(null);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        fill(R.id.et_newpass2, "abcdef");
        up.submitClick(null);
        // "abcdef" is not the user's old password, so only the server can refuse it, and its
        // answer arrives asynchronously.
        waitFor("the server's error", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(up.isFinishing());
    }
}
