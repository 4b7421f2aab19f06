/*
 * Tests the news tab: the type menu, the paged list of the chosen type, row images and the collect
 * button for visitors and users. open() builds the activity through a kept controller, so a test
 * can run the lifecycle again after logging in and see the marks reloaded. collect() clicks a
 * row's button in a view made by the wrapped adapter, and collected() checks the test server's
 * userNews records for user 1, so each test can compare the screen with what was stored.
 */
package com.lanrevik.swimmingpool.activity.information;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.activity.main.LoginActivity;

import java.util.List;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class InformationActivityTest extends AppRun {
    /**
     * Kept so a test can pause, stop, restart and resume the same activity after a login.
     */
    ActivityController<InformationActivity> controller;
    InformationActivity news;
    XListView list;

    void open() {
        controller = Robolectric.buildActivity(InformationActivity.class, tabIntent("zixun")).setup();
        news = controller.get();
        // The list is an XListView, whose adapter wraps the data adapter with a header and a
        // footer.
        list = (XListView) news.findViewById(R.id.xListView);
    }

    List<String> titles() {
        return column(list, R.id.tv_title);
    }

    /**
     * The view comes from the wrapped adapter, so row is a data position and not a child index.
     * Its button works on the same data as the shown row.
     */
    void collect(int row) {
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list)
                .findViewById(R.id.bt_collect).performClick();
    }

    /** Whether the user 1 has the news collected on the server. */
    boolean collected(String newsId) {
        for (JsonObject r : server.store().where("userNews", "UserId", "1")) {
            // NewsId is compared as a string, so a stored number and a stored string both match.
            if (Store.str(r, "NewsId").equals(newsId)) return true;
        }
        return false;
    }

    @Test
    public void typesAreAMenuAndTheChosenTypeListsItsNewsPagedAndAVisitorCollectingLogsInFirst() {
        open();
        // Page 1 holds ten rows of the first type.
        waitFor("page 1", () -> titles().size() == 10);
        assertEquals(asList("自由泳换气的三个要点", "下水前为什么要热身", "儿童学游泳的最佳年龄"), titles().subList(0, 3));
        assertEquals("热身能让肌肉和关节活动开，减少抽筋和拉伤。", column(list, R.id.tv_content).get(1));
        assertEquals("收藏", column(list, R.id.bt_collect).get(1));
        waitFor("news1.png on the first row", () -> {
            // Child 1 is used for the first data row because the list's header takes child 0.
            Drawable image = ((ImageView) list.getChildAt(1).findViewById(R.id.iv_imge)).getDrawable();
            // The first pixel tells the loaded image apart from a placeholder drawable.
            return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getPixel(0, 0) == 0xFFF4A261;
        });

        collect(1);
        // A visitor who collects is sent to LoginActivity and nothing is stored.
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        login("13800000001");
        // Running the lifecycle again after login makes the screen fetch the user's marks, so row
        // 1 turns to the collected label.
        controller.pause().stop().restart().resume();
        waitFor("the user's marks", () -> column(list, R.id.bt_collect).get(1).equals("已收藏"));

        LinearLayout menu = (LinearLayout) news.findViewById(R.id.linear_menu);
        assertEquals(3, menu.getChildCount());
        assertEquals("赛事新闻", ((TextView) menu.getChildAt(1).findViewById(R.id.tv_menu)).getText().toString());

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the adapter's last item; clicking it asks for page 2, which adds one title
        // for 11 in all.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        waitFor("page 2", () -> titles().size() == 11);
        assertEquals("自由泳打腿的节奏", titles().get(10));
        // Its first child is hidden once the last page has arrived.
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());

        menu.getChildAt(1).performClick();
        // Choosing the second type replaces the list with that type's two titles.
        waitFor("type 2", () -> titles().equals(asList("全市青少年游泳比赛开赛", "东城游泳馆举办业余联赛")));
    }

    @Test
    public void aUserCollectsAndUncollectsNewsAndIsToldWhenItIsNoLongerCollected() {
        login("13800000001");
        open();
        waitFor("page 1", () -> column(list, R.id.bt_collect).size() == 10);
        // Marks come from the server: user 1 already has the second news collected.
        assertEquals(asList("收藏", "已收藏", "收藏"), column(list, R.id.bt_collect).subList(0, 3));

        collect(0);
        waitFor("collected", () -> column(list, R.id.bt_collect).subList(0, 2).equals(asList("已收藏", "已收藏")));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is news "1", so the server now holds that collection.
        assertTrue(collected("1"));

        collect(1);
        waitFor("uncollected", () -> column(list, R.id.bt_collect).subList(0, 2).equals(asList("已收藏", "收藏")));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(collected("2"));

        // The record disappears on the server while the screen still shows row 0 as collected.
        server.store().list("userNews").clear(); // removed elsewhere (my collection)
        collect(0);
        waitFor("the server's answer", () -> "没有这条收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping sends an uncollect; the server refuses it and the button keeps its collected
        // label, so the mark only changes on success.
        assertEquals("已收藏", column(list, R.id.bt_collect).get(0));
    }
}
