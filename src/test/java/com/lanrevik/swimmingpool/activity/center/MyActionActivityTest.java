/*
 * Tests MyActionActivity, the user's activity list, against the stub server's seed. The tests
 * cover paging through the footer and the status and date shown, then opening an ongoing entry in
 * UpdateActionActivity to save a record and an ended one in MyEndActionActivity. They also cover
 * the refusals on save. open logs in, starts the screen and waits for the first page, and the
 * tests then change the server's store directly to drive later answers.
 */
package com.lanrevik.swimmingpool.activity.center;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyActionActivityTest extends AppRun {
    /**
     * Kept so that tests can pause and resume the screen, which reloads its first page.
     */
    ActivityController<MyActionActivity> controller;
    MyActionActivity mine;
    XListView list;

    /** The user 13800000001's activities, on the screen MycenterActivity starts. */
    void open() {
        login("13800000001");
        controller = Robolectric.buildActivity(MyActionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyActionActivity.class)).setup();
        mine = controller.get();
        list = (XListView) mine.findViewById(R.id.lv_apply);
        // Ten rows make the first page; the seed's eleventh row only shows up on page 2.
        waitFor("page 1", () -> column(list, R.id.tv_title).size() == 10);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the live store record, so a change made to it is what the server uses next.
     */
    JsonObject active(String uid) {
        return server.store().find("actives", "UID", uid);
    }

    @Test
    public void anOngoingOneSavedWithItsRecordShowsEndedInTheList() {
        open();
        // Scrolls to row 6 before loading more, to check that appending keeps the position.
        list.setSelection(6);
        more(list);
        waitFor("page 2", () -> column(list, R.id.tv_title).size() == 11);
        assertEquals(6, list.getFirstVisiblePosition()); // the list stays where it was
        assertEquals(asList("进行中", "已结束", "进行中"), column(list, R.id.tv_status).subList(0, 3));
        assertEquals("2015-07-28 09:30", column(list, R.id.tv_date).get(0));

        // Item positions count the list's header row, so position 1 is the first data row, an
        // ongoing one.
        shadowOf(list).performItemClick(1);
        UpdateActionActivity update = next(mine, UpdateActionActivity.class).get();
        assertEquals("东城游泳馆", text(update, R.id.tv_name));
        assertEquals("暑期亲子游泳体验课", text(update, R.id.tv_content));
        ((EditText) update.findViewById(R.id.et_content)).setText("和孩子一起游了600米");
        update.findViewById(R.id.tv_save).performClick();
        waitFor("saved", update::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved record is now in the store under UID 1.
        assertEquals("和孩子一起游了600米", active("1").get("ActiveRecord").getAsString());

        // Pausing and resuming makes the screen load page 1 again.
        controller.pause().resume();
        waitFor("ended", () -> column(list, R.id.tv_status).get(0).equals("已结束"));
        assertEquals(10, column(list, R.id.tv_title).size()); // page 1 again, no row twice
    }

    @Test
    public void theFooterLoadsPage2AgainAfterARefreshAndAnEndedOneOpensWithItsRecord() {
        open();
        more(list);
        waitFor("page 2", () -> column(list, R.id.tv_title).size() == 11);
        // Dragging down from the top is the pull-to-refresh gesture, which reloads page 1.
        drag(list, 100, 10, 100, 400);
        waitFor("page 1 after the refresh", () -> column(list, R.id.tv_title).size() == 10);
        // After the refresh the footer asks for page 2 again, not page 3.
        more(list);
        waitFor("page 2 again", () -> column(list, R.id.tv_title).size() == 11);
        assertEquals("西城青少年游泳馆", column(list, R.id.tv_title).get(10));

        // Position 11 is data row 10, the one from page 2, which has ended.
        shadowOf(list).performItemClick(11);
        MyEndActionActivity ended = next(mine, MyEndActionActivity.class).get();
        assertEquals("游泳嘉年华", text(ended, R.id.tv_content));
        assertEquals("完成了游泳嘉年华，共游1400米。", text(ended, R.id.tv_history));
    }

    @Test
    public void savingNeedsARecordAndAnActivityStillOngoing() {
        open();
        shadowOf(list).performItemClick(3);
        UpdateActionActivity update = next(mine, UpdateActionActivity.class).get();
        EditText record = (EditText) update.findViewById(R.id.et_content);
        update.findViewById(R.id.tv_save).performClick();
        // Saving with an empty record shakes the field with the screen's shake animation and sends
        // nothing.
        assertSame(update.shake, record.getAnimation());

        // The store is changed after the form opened, so the server now treats the activity as
        // ended.
        active("3").addProperty("ActiveStatus", "0"); // ended meanwhile
        record.setText("游了1000米");
        update.findViewById(R.id.tv_save).performClick();
        waitFor("the refusal", () -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        // The refused save leaves the stored record empty.
        assertEquals("", active("3").get("ActiveRecord").getAsString());
    }
}
