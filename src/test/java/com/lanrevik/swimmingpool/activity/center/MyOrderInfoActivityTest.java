/*
 * Follows an order from my tickets into its detail screen. The unspent order shows its pool, time,
 * prices and payment type, and offers a refund. Asking for the refund sets the order to state 5 on
 * the server. Once the result is returned, the order appears in the refund tab. A spent order
 * hides the refund row.
 */
package com.lanrevik.swimmingpool.activity.center;

import static com.lanrevik.swimmingpool.activity.center.MyOrderActivityTest.waitForOrders;
import static com.lanrevik.swimmingpool.activity.coupon.CouponActivityTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import me.maxwin.view.XListView;

public class MyOrderInfoActivityTest extends AppRun {

    @Test
    public void anUnspentOrderAsksForItsRefundAndMyTicketsShowsTheRefundTab() {
        MyOrderActivity tickets = MyOrderActivityTest.open();
        XListView list = waitForOrders(tickets, asList("龙潭湖游泳馆", "朝阳体育馆游泳池"));
        // Position 2 is the second unspent order, one past the list header.
        shadowOf(list).performItemClick(2);
        ShadowActivity.IntentForResult asked = shadowOf(tickets).getNextStartedActivityForResult();
        // The details are built from the same intent the tap started, as the system would start
        // it.
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class, asked.intent).setup().get();
        assertEquals("订单详情", text(info, R.id.txt_top_title));
        assertEquals("朝阳体育馆游泳池", text(info, R.id.tv_swimmingName));
        assertEquals("06:30-21:30", text(info, R.id.tv_time));
        assertEquals("(15元)", text(info, R.id.tv_childPrice));
        assertEquals("75", text(info, R.id.tv_sumPrice));
        assertEquals("支付宝", text(info, R.id.tv_type));

        info.findViewById(R.id.rl_refound).performClick();
        // The store is read only after the screen finishes, so the server's answer has already
        // been handled.
        waitFor("the refund asked", info::isFinishing);
        assertEquals("5", server.store().find("customerOrders", "UIID", "1").get("OrderStates").getAsString());
        // Returning the result makes my tickets show the refund tab, which now lists three refund
        // orders, the newly refunded one last.
        shadowOf(tickets).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitForOrders(tickets, asList("西城青少年游泳馆", "海淀体育中心游泳馆", "朝阳体育馆游泳池"));
    }

    @Test
    public void aSpentOrderHasNoRefund() {
        MyOrderActivity tickets = MyOrderActivityTest.open();
        tickets.findViewById(R.id.spent).performClick();
        XListView list = waitForOrders(tickets, asList("海淀体育中心游泳馆", "朝阳体育馆游泳池"));
        // Position 1 is the first spent order, just past the header.
        shadowOf(list).performItemClick(1);
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class,
                shadowOf(tickets).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("微信", text(info, R.id.tv_type));
        // GONE rather than disabled, so a spent order shows no refund row at all.
        assertEquals(View.GONE, info.findViewById(R.id.rl_refound).getVisibility());
    }
}
