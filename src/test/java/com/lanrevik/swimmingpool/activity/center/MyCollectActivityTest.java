/*
 * Exercises the collections screen against the stub server. open seeds the userSwimmingPools table
 * for user 1 before it logs in and builds the activity, so the screen's first load reads exactly
 * those rows. The tests read rows back through column, tap a row or a row's delete icon, and check
 * that the shown list and the server's tables change together. The news tab fills the same
 * ListView, so the list field stays valid after switching tabs.
 */
package com.lanrevik.swimmingpool.activity.center;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.activity.main.SwimmingDetailActivity;
import com.lanrevik.swimmingpool.mode.SwimmingPool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyCollectActivityTest extends AppRun {
    MyCollectActivity mine;
    ListView list;

    /** The user 13800000001 with these pools collected, on the screen MycenterActivity starts. */
    void open(String... poolIds) {
        // Clearing first makes the collections exactly the given ids, whatever the store held
        // before.
        server.store().list("userSwimmingPools").clear();
        for (String id : poolIds) {
            JsonObject record = new JsonObject();
            record.addProperty("UserId", "1");
            record.addProperty("SwimmingPoolId", id);
            server.store().insert("userSwimmingPools", "UIID", record);
        }
        login("13800000001");
        // The activity is built after login, so its first load runs as user 1.
        mine = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class)).setup().get();
        list = (ListView) mine.findViewById(R.id.listView);
    }

    void remove(int row) {
        // Builds a fresh row view from the adapter and clicks its delete icon, so the row does not
        // have to be laid out on screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_delete).performClick();
    }

    @Test
    public void listsTheCollectedPoolsAndNewsAPoolOpensAndEachIsRemoved() {
        open("3", "1");
        waitFor("pools", () -> column(list, R.id.tv_SwimmingPoolName).equals(asList("朝阳体育馆游泳池", "东城游泳馆")));
        assertEquals("北京市东城区东单北大街18号", column(list, R.id.tv_Position).get(1));

        // This is a plain ListView with no header, so position 1 is the second row, the one
        // asserted by name below.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(SwimmingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("东城游泳馆", ((SwimmingPool) detail.getSerializableExtra("mode")).getSwimmingPoolName());

        remove(0);
        waitFor("the pool removed", () -> column(list, R.id.tv_SwimmingPoolName).equals(asList("东城游泳馆")));
        // One of the two seeded collections is left in the store, so the delete reached the server
        // and did not only change the adapter.
        assertEquals(1, server.store().list("userSwimmingPools").size());

        mine.findViewById(R.id.tv_news).performClick();
        waitFor("news", () -> column(list, R.id.tv_title).equals(asList("下水前为什么要热身")));
        remove(0);
        waitFor("the news removed", () -> column(list, R.id.tv_title).isEmpty());
        // The news collection of user 1 is gone from the server as well as from the list.
        assertEquals(emptyList(), server.store().where("userNews", "UserId", "1"));
    }

    @Test
    public void removingOneNoLongerCollectedSaysSo() {
        open("3");
        waitFor("pools", () -> column(list, R.id.tv_SwimmingPoolName).size() == 1);
        // The row stays on screen but has no server record any more, so the delete below has to be
        // refused with a toast.
        server.store().list("userSwimmingPools").clear(); // removed on the pool's screen meanwhile
        remove(0);
        waitFor("the refusal", () -> "没有这条收藏".equals(ShadowToast.getTextOfLatestToast()));
    }
}
