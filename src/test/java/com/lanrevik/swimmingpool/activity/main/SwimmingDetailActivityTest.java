/*
 * Tests SwimmingDetailActivity, a pool's detail screen, starting from a logged-out user. detail
 * starts the screen for a seed pool with the same "mode" extra the home list builds and returns
 * its controller, and comeBack replays the return from another screen. texts, text and started
 * read rows, labels and the next started intent. The tests cover everything the screen shows for
 * pool 101, where the entries of pool 102 lead, and that actions needing a user go to login first.
 * They also cover that collecting toggles the user's collection row on the server.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.activity.coupon.PredetermineActivity;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Ticket;
import com.lanrevik.swimmingpool.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SwimmingDetailActivityTest extends AppRun {

    @Before
    public void loggedOut() {
        SwimmingpoolAppApplication.setUsers(null); // the user is kept in a static across tests
    }

    /** The detail screen of a seed pool, started with the intent the home list builds. */
    static ActivityController<SwimmingDetailActivity> detail(StubServer server, String uid) {
        // The seed row is looked up by UID and converted with the app's Gson, so the extra has the
        // same shape as a pool from the list.
        SwimmingPool pool = FileUtil.getGson().fromJson(server.store().find("pools", "UID", uid), SwimmingPool.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwimmingDetailActivity.class).putExtra("mode", pool);
        // setup runs create, start and resume. The controller is returned so that tests can drive
        // the lifecycle later through comeBack.
        return Robolectric.buildActivity(SwimmingDetailActivity.class, intent).setup();
    }

    /** The texts of view id in each row of a container. */
    static List<String> texts(Activity a, int container, int id) {
        LinearLayout rows = (LinearLayout) a.findViewById(container);
        List<String> out = new ArrayList<String>();
        // Every child row must contain a TextView with that id; rows are read in display order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent the activity started next, which must be for the given screen. */
    static Intent started(Activity a, Class<?> type) {
        // Each call consumes one started intent, so calls must follow the order in which the
        // activity started its screens.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void waitForCommentCount(Activity a, int n) {
        waitFor(n + " comments", () -> ((LinearLayout) a.findViewById(R.id.ll_comments)).getChildCount() == n);
    }

    /** Returns to a screen that started another, as the system does when that one finishes. */
    static void comeBack(ActivityController<?> c) {
        // The full pause, stop, restart and resume order runs whatever the activity does on
        // returning again, such as picking up a login made meanwhile.
        c.pause().stop().restart().resume();
    }

    @Test
    public void aPoolTappedOnTheHomeListShowsItsInfoNoticeTicketsCardsAndComments() {
        HomeActivity home = startTab("shouye", HomeActivity.class);
        ListView list = (ListView) home.findViewById(R.id.xListView);
        // The wait is for more than two entries rather than an exact count.
        waitFor("the pools", () -> list.getAdapter().getCount() > 2);
        shadowOf(list).performItemClick(1);
        SwimmingDetailActivity d = next(home, SwimmingDetailActivity.class).get();
        waitForCommentCount(d, 2);
        waitFor("tickets, cards, notice", () -> texts(d, R.id.linear_coupons, R.id.tv_ticketName).size() == 2
                && texts(d, R.id.linear_card, R.id.tv_cardName).size() == 2 && d.findViewById(R.id.ll_notice).isShown());

        assertEquals(asList("东城游泳馆", "北京市东城区东单北大街18号", "5分", "水质优"),
                asList(text(d, R.id.txt_top_title), text(d, R.id.tv_address), text(d, R.id.tv_score), text(d, R.id.tv_water)));
        assertEquals(5, ((RatingBar) d.findViewById(R.id.rb_star)).getProgress());
        assertEquals("6月10日闭馆换水一天，11日照常开放。", text(d, R.id.tv_notice));
        assertEquals(asList("30元/不限时", "20元/90分钟"), texts(d, R.id.linear_coupons, R.id.tv_ticketPrice));
        assertEquals(asList("年卡", "次卡"), texts(d, R.id.linear_card, R.id.tv_cardType));
        // Comments are listed newest first, so the seed comment checked at index 1 is the oldest.
        assertEquals(asList("浪花", "小海豚"), texts(d, R.id.ll_comments, R.id.tv_name));
        assertEquals("卫生5分 安全5分 水质5分", texts(d, R.id.ll_comments, R.id.tv_score).get(1));
        View oldest = ((LinearLayout) d.findViewById(R.id.ll_comments)).getChildAt(1);
        // The oldest comment has exactly one image row.
        assertEquals(1, ((LinearLayout) oldest.findViewById(R.id.linear_images)).getChildCount());

        d.findViewById(R.id.tv_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("010-65120037", ((TextView) call.findViewById(R.id.tv_tell)).getText().toString());
        call.findViewById(R.id.bt_sure).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        // Confirming the dialog starts ACTION_CALL with the shown number as a tel: Uri.
        assertEquals(asList(Intent.ACTION_CALL, "tel:010-65120037"), asList(dial.getAction(), dial.getDataString()));
    }

    @Test
    public void theEntriesOpenTheirScreensForThisPoolAndTheTicketOpensBooking() {
        SwimmingDetailActivity d = detail(server, "102").get();
        waitFor("the ticket", () -> texts(d, R.id.linear_coupons, R.id.tv_ticketName).equals(asList("单次票")));
        // Pool 102 has no notice, so the notice row is gone, not just empty.
        assertEquals(View.GONE, d.findViewById(R.id.ll_notice).getVisibility());

        ((LinearLayout) d.findViewById(R.id.linear_coupons)).getChildAt(0).performClick();
        Intent booking = started(d, PredetermineActivity.class);
        // The booking carries the pool as mode1 and the tapped ticket, 203, as mode2.
        assertEquals("102", ((SwimmingPool) booking.getSerializableExtra("mode1")).getUID());
        assertEquals("203", ((Ticket) booking.getSerializableExtra("mode2")).getUID());

        // The two arrays are parallel: entry i must open screen i with the same pool as "mode".
        int[] entries = {R.id.tv_groupBuying, R.id.tv_openclass, R.id.iv_pic, R.id.tv_caochname};
        Class<?>[] screens = {GroupBuyActivity.class, TrainingClassListActivity.class, SwimmingPhotoListActivity.class,
                CoachListActivity.class};
        Intent intent = null;
        for (int i = 0; i < entries.length; i++) {
            d.findViewById(entries[i]).performClick();
            intent = started(d, screens[i]);
            assertEquals("102", ((SwimmingPool) intent.getSerializableExtra("mode")).getUID());
        }
        // After the loop, intent is the coach entry's. Its "type" extra must not be "coach".
        assertFalse("coach".equals(intent.getStringExtra("type"))); // the pool's coaches, not one coach's classes
    }

    @Test
    public void whatNeedsAUserGoesToLoginFirstThenCollectTogglesTheUsersCollection() {
        // The collection row refers to the pool as "1", the same id the collect calls below store.
        JsonObject earlier = new JsonObject(); // the user collected this pool on another day
        earlier.addProperty("UserId", "1");
        earlier.addProperty("SwimmingPoolId", "1");
        server.store().insert("userSwimmingPools", "UIID", earlier);
        ActivityController<SwimmingDetailActivity> c = detail(server, "101");
        SwimmingDetailActivity d = c.get();
        waitFor("the cards", () -> texts(d, R.id.linear_card, R.id.tv_cardName).size() == 2);
        // As a visitor, collect, a card and the comment entry each start LoginActivity instead of
        // acting.
        d.findViewById(R.id.bt_collect).performClick();
        started(d, LoginActivity.class);
        ((LinearLayout) d.findViewById(R.id.linear_card)).getChildAt(0).performClick();
        started(d, LoginActivity.class);
        d.findViewById(R.id.line_comment).performClick();
        started(d, LoginActivity.class);

        login("13800000001");
        comeBack(c);
        // After login and the return, the screen finds the earlier row and shows the red collected
        // background.
        waitFor("shown as collected", () -> background(d) == R.drawable.collected_red);

        // The first tap removes the collection and shows the white background. The second tap adds
        // it back for user "1".
        d.findViewById(R.id.bt_collect).performClick();
        waitFor("removed", () -> server.store().list("userSwimmingPools").isEmpty()
                && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collected_write, background(d));
        d.findViewById(R.id.bt_collect).performClick();
        waitFor("collected", () -> server.store().find("userSwimmingPools", "SwimmingPoolId", "1") != null
                && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collected_red, background(d));
        assertEquals("1", server.store().find("userSwimmingPools", "SwimmingPoolId", "1").get("UserId").getAsString());
    }

    static int background(Activity a) {
        // getCreatedFromResId tells which drawable resource the button's background was created
        // from.
        return shadowOf(a.findViewById(R.id.bt_collect).getBackground()).getCreatedFromResId();
    }
}
