/*
 * Drives the personal info screen reached from the mycenter tab. Each field row opens
 * UpdateActivity for a result, with an update extra naming the field. The value UpdateActivity
 * returns is saved on the server, shown on the screen and kept for the application's user. The
 * logout test checks that the user is cleared and that the tab host falls back, so the mycenter
 * tab asks for login again.
 */
package com.lanrevik.swimmingpool.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.activity.main.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

public class MyInfoActivityTest extends AppRun {
    MyInfoActivity info;

    void open() {
        login("13800000001");
        // Info is opened through the tab and userClick, so it sits on top of the real centre, and
        // logout can act on the main tab host.
        MycenterActivity center = startTab("mycenter", MycenterActivity.class);
        center.userClick(null);
        info = next(center, MyInfoActivity.class).get();
    }

    String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFieldsEachOpensUpdateAndTheReturnedValueIsSavedAndShown() {
        open();
        // The three arrays are parallel: each view id, its seeded text and the update key its row
        // must send.
        int[] ids = {R.id.nickname, R.id.telephone, R.id.email, R.id.tv_address, R.id.workunit, R.id.post};
        String[] shown = {"小海豚", "13800000001", "dolphin@example.com", "北京市东城区东单北大街1号", "东城小学", "教师"};
        String[] keys = {"nickname", "phone", "email", "addressname", "workunit", "post"};
        Intent asked = null;
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(ids[i]));
            ((View) info.findViewById(ids[i]).getParent()).performClick();
            // The click goes to the layout around each field. Only the last intent, the one for
            // the post row, is kept for the update below.
            asked = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(keys[i], asked.getStringExtra("update"));
        }
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, asked).setup().get();
        ((TextView) update.findViewById(R.id.ed_update)).setText("教练");
        update.sureClick(null);
        // Handing the update's result back by hand is what delivers it to MyInfoActivity. Without
        // this step the screen never sees the new value.
        shadowOf(info).receiveResult(asked, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        waitFor("the saved post", () -> "教练".equals(text(R.id.post)));
        assertEquals("教练", Store.str(server.store().find("users", "UID", "1"), "Post"));
        SwimmingpoolAppApplication.users = null; // the stored user, as a new start reads it
        // Passing here means the new post was saved locally, not only on the server and the
        // screen.
        assertEquals("教练", SwimmingpoolAppApplication.getUsers().getPost());
    }

    @Test
    public void logoutForgetsTheUserSoMyAsksForLoginAgain() {
        open();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // Tab 3 is selected first, so the reset to tab 0 after logout can be seen.
        tabHost.setCurrentTab(3);
        info.findViewById(R.id.logout).performClick();
        assertTrue(info.isFinishing());
        assertNull(SwimmingpoolAppApplication.getUsers());
        assertEquals(0, tabHost.getCurrentTab());
        View my = shadowOf(shadowOf(tabHost).getSpecByTag("mycenter")).getIndicatorAsView();
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP at (5, 5) on the mycenter tab indicator is how a real tap ends, rather than
        // calling setCurrentTab.
        my.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The login screen must be started from main, not from the finished info screen.
        next(main, LoginActivity.class);
    }
}
