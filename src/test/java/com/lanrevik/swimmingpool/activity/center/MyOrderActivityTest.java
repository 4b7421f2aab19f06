/*
 * Checks the my-tickets screen. Each of its three tabs (unspent, spent and refund) reloads
 * lv_ticket with the first seed user's orders in that state. A tap opens order details for a
 * result, or opens the refund screen, and more appends a second page. open and waitForOrders are
 * shared with the order-info and refund tests, so all three start from the same loaded list.
 */
package com.lanrevik.swimmingpool.activity.center;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.OrderMode;

import java.util.List;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MyOrderActivityTest extends AppRun {

    /** My tickets as the personal centre opens it, for the first seed user. */
    static MyOrderActivity open() {
        login("13800000001");
        return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
    }

    static XListView waitForOrders(MyOrderActivity tickets, final List<String> pools) {
        final XListView list = (XListView) tickets.findViewById(R.id.lv_ticket);
        // The adapter is null until the first load sets it, so it is checked before column reads
        // the rows.
        waitFor("orders " + pools, () -> list.getAdapter() != null && column(list, R.id.tv_title).equals(pools));
        return list;
    }

    @Test
    public void eachTabListsTheUsersOrdersInItsStatesPagedAndATapOpensTheOrderOrTheRefund() {
        MyOrderActivity tickets = open();
        XListView list = waitForOrders(tickets, asList("龙潭湖游泳馆", "朝阳体育馆游泳池"));
        assertEquals(asList("未消费", "未消费"), column(list, R.id.tv_status));
        // Positions are shifted by one for the list's header, so position 2 is the second order.
        shadowOf(list).performItemClick(2);
        ShadowActivity.IntentForResult info = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(MyOrderInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        // The details screen is opened for a result under request code 1001.
        assertEquals(1001, info.requestCode);

        tickets.findViewById(R.id.spent).performClick();
        list = waitForOrders(tickets, asList("海淀体育中心游泳馆", "朝阳体育馆游泳池"));
        assertEquals(asList("已消费", "已消费"), column(list, R.id.tv_status));

        tickets.findViewById(R.id.refundOrder).performClick();
        list = waitForOrders(tickets, asList("西城青少年游泳馆", "海淀体育中心游泳馆"));
        assertEquals(asList("退款单", "退款单"), column(list, R.id.tv_status));
        shadowOf(list).performItemClick(1);
        Intent refund = shadowOf(tickets).getNextStartedActivity();
        assertEquals(MyRefoundActivity.class.getName(), refund.getComponent().getClassName());
        // Status 5 is the state the order-info test sees an order move to once its refund is
        // asked.
        assertEquals("5", ((OrderMode) refund.getSerializableExtra("mode")).getStatus());

        for (int i = 0; i < 100; i++) { // 102 unspent orders: two pages of 100
            // A copy of order 1 with its key removed gets a fresh UIID from insert, so this adds
            // 100 more unspent orders of the same user and pool.
            JsonObject copy = server.store().find("customerOrders", "UIID", "1").deepCopy();
            copy.remove("UIID");
            server.store().insert("customerOrders", "UIID", copy);
        }
        // Tapping the unspent tab again reloads from page one, so the new rows are included.
        tickets.findViewById(R.id.nospending).performClick();
        XListView unspent = (XListView) tickets.findViewById(R.id.lv_ticket);
        waitFor("page 1", () -> column(unspent, R.id.tv_title).size() == 100);
        // Scrolling to position 6 before loading more lets the check below show that the appended
        // page keeps the scroll position.
        unspent.setSelection(6);
        more(unspent);
        waitFor("page 2", () -> column(unspent, R.id.tv_title).size() == 102);
        assertEquals(6, unspent.getFirstVisiblePosition()); // the list stays where it was
        // Rows 100 and 101 are the two original orders, so the 100 copies are listed ahead of
        // them.
        assertEquals(asList("龙潭湖游泳馆", "朝阳体育馆游泳池"), column(unspent, R.id.tv_title).subList(100, 102));
    }
}
