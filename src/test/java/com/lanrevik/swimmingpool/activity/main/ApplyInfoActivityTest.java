/*
 * Tests the training-class detail screen: the class and coach fields, the interest button and the
 * hand-offs to the coach list and the application form. open() builds the screen from the class
 * and pool records in the test server's store and then waits a fixed time for the class state.
 * tapInterested(), mark() and count() then read the toast, the button's drawable and the stored
 * interest count. Interest is per user and stored on the class record, so the counts add up across
 * logins.
 */
package com.lanrevik.swimmingpool.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApplyInfoActivityTest extends AppRun {

    /** Opens class 1 with the intent TrainingClassListActivity builds. */
    ApplyInfoActivity open() {
        // The pool is looked up by UIID "1", but it carries UID "101", which the coach intent
        // later passes on.
        Gson gson = FileUtil.getGson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyInfoActivity.class)
                .putExtra("mode", gson.fromJson(server.store().find("trains", "UID", "1"), Train.class))
                .putExtra("sMode", gson.fromJson(server.store().find("pools", "UIID", "1"), SwimmingPool.class));
        ApplyInfoActivity info = Robolectric.buildActivity(ApplyInfoActivity.class, intent).setup().get();
        // its state answer changes nothing on screen when the user is not interested yet: give it time to come
        final long answered = System.currentTimeMillis() + 500;
        waitFor("the class's state", () -> System.currentTimeMillis() > answered);
        return info;
    }

    static String text(ApplyInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The button's background is compared by the resource it was made from: collected_red means
     * interested, collected_write means not.
     */
    static int mark(ApplyInfoActivity a) {
        return shadowOf(a.findViewById(R.id.bt_interesting).getBackground()).getCreatedFromResId();
    }

    int count() {
        // The count lives on class 1's record on the server, so it adds up the taps of all users.
        return server.store().find("trains", "UID", "1").get("interestingCount").getAsInt();
    }

    static void tapInterested(ApplyInfoActivity a, String toast) {
        // Toasts are cleared first, so an earlier toast with the same text cannot end the wait
        // before this tap's answer arrives.
        ShadowToast.reset();
        a.findViewById(R.id.bt_interesting).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** AppRun's login returns at once while another user is logged in: wait for this one. */
    static void loginAs(final String phone) {
        login(phone);
        waitFor("login as " + phone, () -> phone.equals(SwimmingpoolAppApplication.getUsers().getPhone()));
    }

    @Test
    public void showsTheClassRecordsInterestOnceAndLeadsToTheCoachAndTheApplication() {
        login("13800000001");
        final ApplyInfoActivity info = open();
        assertEquals("07月01号-07月28号", text(info, R.id.tv_openclass));
        assertEquals("09:00-10:30", text(info, R.id.tv_opentime));
        assertEquals("10", text(info, R.id.tv_nums));
        // The price is shown as a double's text, so 600 becomes "600.0".
        assertEquals("600.0", text(info, R.id.tv_money));
        assertEquals("王海", text(info, R.id.tv_name));
        assertTrue(shadowOf((WebView) info.findViewById(R.id.wv_apply)).getLastLoadDataWithBaseURL().data.contains("王海教练授课"));

        // The first tap records interest, turns the mark red and raises the count to 1.
        tapInterested(info, "您对该培训班感兴趣！");
        assertEquals(R.drawable.collected_red, mark(info));
        assertEquals(1, count());
        // A second tap by the same user gets a different toast and leaves the count at 1.
        tapInterested(info, "您已对该培训班感兴趣！");
        assertEquals(1, count());

        info.coachClick(null);
        Intent coach = shadowOf(info).getNextStartedActivity();
        assertEquals(CoachListActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("coach", coach.getStringExtra("type"));
        assertEquals("201", coach.getStringExtra("coachId"));
        // The pool is passed on as "mode", with UID "101" as noted in open().
        assertEquals("101", ((SwimmingPool) coach.getSerializableExtra("mode")).getUID());

        // The class itself is handed to the form as "mode".
        info.nextTep(null);
        Intent apply = shadowOf(info).getNextStartedActivity();
        assertEquals(ApplyClassActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1", ((Train) apply.getSerializableExtra("mode")).getUID());
    }

    @Test
    public void interestNeedsALoginIsEachUsersOwnAndIsShownOnReturn() {
        ApplyInfoActivity info = open();
        // A visitor gets the login toast, and neither the mark nor the count changes.
        tapInterested(info, "请先登录");
        assertEquals(R.drawable.collected_write, mark(info));
        assertEquals(0, count());

        loginAs("13800000001");
        // A new screen is opened after each login, so the tap uses the user just logged in.
        tapInterested(open(), "您对该培训班感兴趣！");
        final ApplyInfoActivity again = open();
        // A freshly opened screen takes the red mark from the server's answer, not from the
        // earlier screen.
        waitFor("the mark from the server", () -> mark(again) == R.drawable.collected_red);

        loginAs("13900000002");
        tapInterested(open(), "您对该培训班感兴趣！");
        // The second user's interest is counted too, giving 2.
        assertEquals(2, count());
    }
}
