/*
 * Tests the ticket booking screen reached from a row of the coupon tab: the ticket's labels, the
 * adult and child counters, the total price, the seven-day strip and the hand-off to payment or
 * login. Each test calls open(), which opens the booking activity through CouponActivityTest.book
 * and stores it in the shared booking field. It then waits for the status label before touching
 * the counters, because the seat state arrives after the screen opens and the counters are checked
 * against it. day() switches the date the same way and must only run after open().
 */
package com.lanrevik.swimmingpool.activity.coupon;

import static com.lanrevik.swimmingpool.activity.coupon.CouponActivityTest.book;
import static com.lanrevik.swimmingpool.activity.coupon.CouponActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.activity.main.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PredetermineActivityTest extends AppRun {
    /**
     * Set by open() and read by day() and every assertion, so open must come first in each test.
     */
    PredetermineActivity booking;

    /**
     * Runs before every test, so each test starts with no user; tests that need one call login
     * themselves, and the visitor tests rely on this to be sent to LoginActivity.
     */
    @Before
    public void visitor() {
        SwimmingpoolAppApplication.setUsers(null);
    }

    /**
     * row is the position in the coupon list; the status text passed in is both the expected label
     * and the label to wait for.
     */
    void open(int row, String status) {
        booking = book(startTab("youhui", CouponActivity.class), row);
        waitFor(status, () -> status.equals(text(booking, R.id.tv_status)));
    }

    /**
     * Clicks the i-th child of the date strip and waits for that day's status, since each day
     * loads its own seat state.
     */
    void day(int i, String status) {
        ((LinearLayout) booking.findViewById(R.id.linaer_date)).getChildAt(i).performClick();
        waitFor("day " + i + " " + status, () -> status.equals(text(booking, R.id.tv_status)));
    }

    @Test
    public void showsTodaysTicketCountsTheTotalAndGoesToPay() {
        login("13800000001");
        open(0, "票数充足");
        assertEquals("单次游泳票", text(booking, R.id.tv_name));
        assertEquals("06:30-21:30", text(booking, R.id.tv_time));
        assertEquals("30元/120分钟", text(booking, R.id.tv_price));
        booking.adultAddClick(null);
        booking.adultAddClick(null);
        booking.childAddClick(null);
        // Two adults at 30 plus one child give 75, so the child ticket costs 15 here.
        assertEquals("75", text(booking, R.id.tv_sumPrice));

        booking.goPay(null);
        Intent pay = shadowOf(booking).getNextStartedActivity();
        assertEquals(GoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of reading as zero.
        assertEquals(2, pay.getIntExtra("ticketOfAdult", -1));
        assertEquals(1, pay.getIntExtra("ticketOfChild", -1));
    }

    @Test
    public void countsStayWithinTheSeatsLeftAndAboveZeroAndAnEmptyOrderIsRefused() {
        open(1, "票数紧张"); // 1 of 10 seats left today
        assertEquals("40元/不限时", text(booking, R.id.tv_price));
        // With one seat left, the second adult is refused with the not-enough toast and the count
        // stays at 1.
        booking.adultAddClick(null);
        booking.adultAddClick(null);
        assertEquals("票数不足", ShadowToast.getTextOfLatestToast());
        // The child counter shares the same seat limit, so with the one seat taken by an adult it
        // stays at 0.
        booking.childAddClick(null);
        assertEquals("1", text(booking, R.id.tv_adultNums));
        assertEquals("0", text(booking, R.id.tv_childNums));
        assertEquals("40", text(booking, R.id.tv_sumPrice));

        // A counter already at 0 is not lowered; it shows a toast and starts an animation on that
        // count's view.
        booking.childDiffClick(null);
        assertEquals("不能再减少票数", ShadowToast.getTextOfLatestToast());
        assertNotNull(booking.findViewById(R.id.tv_childNums).getAnimation());
        booking.adultDiffClick(null);
        // With both counts at zero the total is 0, and goPay refuses before starting any activity.
        assertEquals("0", text(booking, R.id.tv_sumPrice));
        booking.goPay(null);
        assertEquals("请选择票的购买数量！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void countsChosenOnAnotherDayAreCheckedAgainstTheSeatsLeftOnPay() {
        login("13800000001");
        open(1, "票数紧张"); // 1 of 10 seats left today
        // Day 1 has enough seats, so both adult taps are accepted there.
        day(1, "票数充足");
        booking.adultAddClick(null);
        booking.adultAddClick(null);
        // Back on today, which has one seat, the two adults chosen earlier are checked again on
        // pay and refused with the not-enough toast.
        day(0, "票数紧张");
        booking.goPay(null);
        assertEquals("票数不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(booking).getNextStartedActivity());
    }

    @Test
    public void eachDayHasItsOwnCountsAClosedDayOnlyWarnsAndAVisitorLogsInFirst() {
        open(1, "票数紧张");
        LinearLayout days = (LinearLayout) booking.findViewById(R.id.linaer_date);
        // Seven days are shown, but only the first three get click listeners.
        assertEquals(7, days.getChildCount());
        assertTrue(days.getChildAt(2).hasOnClickListeners());
        assertFalse(days.getChildAt(3).hasOnClickListeners()); // sold 3 days ahead only
        day(1, "票数充足");
        booking.adultAddClick(null);
        booking.adultAddClick(null);
        assertEquals("2", text(booking, R.id.tv_adultNums));
        booking.goPay(null);
        // A visitor with valid counts is sent to LoginActivity instead of payment.
        assertEquals(LoginActivity.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());

        // A closed day only repeats its status as a toast on pay and starts nothing.
        day(2, "该天的售票已关闭");
        booking.goPay(null);
        assertEquals("该天的售票已关闭", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(booking).getNextStartedActivity());
    }
}
