/*
 * Opens each of the two seeded refund orders from the refund tab and checks the refund screen:
 * price, payment type and which stage is highlighted. The stage is read from the drawable resource
 * that each step's background was created from. A refunding order and a refunded one swap the two
 * drawables between the steps.
 */
package com.lanrevik.swimmingpool.activity.center;

import static com.lanrevik.swimmingpool.activity.center.MyOrderActivityTest.waitForOrders;
import static com.lanrevik.swimmingpool.activity.coupon.CouponActivityTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyRefoundActivityTest extends AppRun {

    MyRefoundActivity refund(MyOrderActivity tickets, XListView list, int row) {
        // The position is row + 1 to skip the list's header.
        shadowOf(list).performItemClick(row + 1);
        // Refunds are started without a result, so the plain next started intent is the one to
        // build from.
        return Robolectric.buildActivity(MyRefoundActivity.class, shadowOf(tickets).getNextStartedActivity()).setup().get();
    }

    int background(MyRefoundActivity refund, int id) {
        // getCreatedFromResId gives the resource id the background came from, which identifies the
        // highlight without comparing images.
        return shadowOf(refund.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aRefundShowsItsOrderAndWhetherItIsRefundingOrRefunded() {
        MyOrderActivity tickets = MyOrderActivityTest.open();
        waitForOrders(tickets, asList("龙潭湖游泳馆", "朝阳体育馆游泳池"));
        tickets.findViewById(R.id.refundOrder).performClick();
        XListView list = waitForOrders(tickets, asList("西城青少年游泳馆", "海淀体育中心游泳馆"));

        MyRefoundActivity refunding = refund(tickets, list, 0);
        assertEquals("25元/90分钟", text(refunding, R.id.tv_price));
        assertEquals("支付宝", text(refunding, R.id.tv_type));
        assertEquals(R.drawable.refounding, background(refunding, R.id.rl_refounding));
        assertEquals(R.drawable.refounded, background(refunding, R.id.rl_refounded));

        MyRefoundActivity refunded = refund(tickets, list, 1);
        assertEquals("微信", text(refunded, R.id.tv_type));
        // The swapped drawables mark the second order as past the refunding stage.
        assertEquals(R.drawable.refounding, background(refunded, R.id.rl_refounded));
        assertEquals(R.drawable.refounded, background(refunded, R.id.rl_refounding));
    }
}
