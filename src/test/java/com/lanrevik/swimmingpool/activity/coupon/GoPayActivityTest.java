/*
 * Goes from a promotion's booking screen to payment for the first seed user. booking picks a row
 * and waits for its ticket status, goPay opens GoPayActivity, and Billing.setPaidForTests decides
 * whether payment succeeds. A paid order becomes an unspent ticket and the app moves to my
 * tickets. An unpaid one stays in state 1 on the server. The After method turns paid off, so one
 * test's success cannot carry into the next.
 */
package com.lanrevik.swimmingpool.activity.coupon;

import static com.lanrevik.swimmingpool.activity.coupon.CouponActivityTest.book;
import static com.lanrevik.swimmingpool.activity.coupon.CouponActivityTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.activity.center.MyOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.maxwin.view.XListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pay.Billing;

public class GoPayActivityTest extends AppRun {

    @After
    public void unpaid() {
        Billing.setPaidForTests(false);
    }

    /** The booking screen of the promotion in that row, for the logged-in first seed user. */
    PredetermineActivity booking(int row, String status) {
        login("13800000001");
        final PredetermineActivity booking = book(startTab("youhui", CouponActivity.class), row);
        // The status comes with the server's reply, so the booking screen is returned only once it
        // shows the expected one.
        waitFor(status, () -> status.equals(text(booking, R.id.tv_status)));
        return booking;
    }

    GoPayActivity goPay(PredetermineActivity booking) {
        booking.goPay(null);
        return next(booking, GoPayActivity.class).get();
    }

    int checked(GoPayActivity pay, int id) {
        // Returns the resource id of the check icon, which shows whether that payment way is
        // selected.
        return shadowOf(((ImageView) pay.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The order the server made after the seed's ten. */
    JsonObject newOrder() {
        // The seed holds ten orders, so the first order a test creates gets UIID 11 and a second
        // would get 12.
        return server.store().find("customerOrders", "UIID", "11");
    }

    @Test
    public void showsTheOrderAndAPaidOrderBecomesUnspentInMyTickets() {
        PredetermineActivity booking = booking(0, "票数充足");
        // Two adults and one child, at the 30 price on the detail screen and the 15 child price on
        // the order screen, give 2 × 30 + 15 = 75, the total checked below.
        booking.adultAddClick(null);
        booking.adultAddClick(null);
        booking.childAddClick(null);
        GoPayActivity pay = goPay(booking);
        assertEquals("朝阳体育馆游泳池 单次游泳票", text(pay, R.id.tv_content));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(pay, R.id.tv_date));
        assertEquals("06:30-21:30", text(pay, R.id.tv_time));
        assertEquals("75", text(pay, R.id.tv_sumPrice));
        // Alipay is selected by default.
        assertEquals(R.drawable.btn_check_on_normal, checked(pay, R.id.iv_alipay));

        ((View) pay.findViewById(R.id.iv_wxpay).getParent()).performClick();
        // Clicking the row around the WeChat icon moves the check away from Alipay.
        assertEquals(R.drawable.btn_check_off_normal, checked(pay, R.id.iv_alipay));
        assertEquals(R.drawable.btn_check_on_normal, checked(pay, R.id.iv_wxpay));
        Billing.setPaidForTests(true);
        pay.pay(null);
        waitFor("paid", pay::isFinishing);
        // State 2 is the paid state that my tickets lists as unspent, and PurchaseType 2 follows
        // the WeChat choice.
        assertEquals("2", newOrder().get("OrderStates").getAsString());
        assertEquals("2", newOrder().get("PurchaseType").getAsString());

        // After paying, the app opens my tickets, where the new order is listed ahead of the two
        // seeded unspent ones.
        MyOrderActivity tickets = next(pay, MyOrderActivity.class).get();
        XListView list = (XListView) tickets.findViewById(R.id.lv_ticket);
        waitFor("the new order", () -> list.getAdapter() != null && column(list, R.id.tv_price).size() == 3);
        assertEquals(asList("朝阳体育馆游泳池", "龙潭湖游泳馆", "朝阳体育馆游泳池"), column(list, R.id.tv_title));
    }

    @Test
    public void anUnpaidOrderStaysUnpaidAndMoreThanTheSeatsLeftIsRefused() {
        // Row 1 is the pool with 9 of its 10 seats sold today, so one seat is left.
        PredetermineActivity booking = booking(1, "票数紧张");
        ((LinearLayout) booking.findViewById(R.id.linaer_date)).getChildAt(1).performClick();
        // The second date button moves the booking to the next day, whose status is read again
        // from the server.
        waitFor("tomorrow", () -> "票数充足".equals(text(booking, R.id.tv_status)));
        booking.adultAddClick(null);
        GoPayActivity pay = goPay(booking);
        pay.pay(null);
        waitFor("unpaid", () -> "支付未完成，订单未付款".equals(ShadowToast.getTextOfLatestToast()));
        // State 1 is unpaid. The order was made on the server even though payment did not finish.
        assertEquals("1", newOrder().get("OrderStates").getAsString());
        assertFalse(pay.isFinishing());
        // No my-tickets screen is started for an unpaid order.
        assertNull(shadowOf(pay).getNextStartedActivity());

        // the counts stay when the day changes: 2 for today's single seat are refused before payment
        booking.adultAddClick(null);
        ((LinearLayout) booking.findViewById(R.id.linaer_date)).getChildAt(0).performClick();
        waitFor("today", () -> "票数紧张".equals(text(booking, R.id.tv_status)));
        // Two adults against today's single seat make goPay refuse locally, so no payment screen
        // starts.
        booking.goPay(null);
        assertNull(shadowOf(booking).getNextStartedActivity());
        waitFor("refused", () -> "票数不足".equals(ShadowToast.getTextOfLatestToast()));
        // UIID 12 would be the order after the unpaid 11, so its absence shows the refusal came
        // before any order was made.
        assertNull(server.store().find("customerOrders", "UIID", "12"));
    }
}
