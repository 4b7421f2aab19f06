/*
 * Tests the promotions tab. It lists pools for the first promotion type, each with a ticket status
 * drawn from today's orders and seats. A pool's detail screen shows its price, address,
 * description and phone. The footer loads the next page, and the menu switches to another type.
 * text, promotions and book are shared by the order and payment tests. book walks from the list
 * through the detail screen and the buy step to reach the booking screen.
 */
package com.lanrevik.swimmingpool.activity.coupon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import java.util.List;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CouponActivityTest extends AppRun {
    /**
     * The ten pools on the first type's first page, in list order. The footer test expects an
     * eleventh row after these once page 2 loads.
     */
    static final List<String> TYPE1_PAGE1 = asList("朝阳体育馆游泳池", "海淀体育中心游泳馆", "西城青少年游泳馆",
            "丰台体育中心游泳馆", "龙潭湖游泳馆", "石景山游泳馆", "通州运河游泳馆", "南锣鼓巷游泳俱乐部", "亚运村游泳馆", "浦东游泳馆");

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The promotions list once it shows the expected pools. */
    static XListView promotions(CouponActivity coupon, List<String> names) {
        final XListView list = (XListView) coupon.findViewById(R.id.lv_ticket);
        // The adapter is null before the first load, so it is checked before the rows are read.
        waitFor("promotions " + names, () -> list.getAdapter() != null && column(list, R.id.tv_name).equals(names));
        return list;
    }

    /** Taps the promotion in the tab, then buys on its detail screen: the booking screen it opens. */
    static PredetermineActivity book(CouponActivity coupon, int row) {
        // The position is row + 1 to skip the list's header.
        shadowOf(promotions(coupon, TYPE1_PAGE1)).performItemClick(row + 1);
        BuyHomeActivity buy = next(coupon, BuyHomeActivity.class).get();
        buy.goToBuy(null);
        return next(buy, PredetermineActivity.class).get();
    }

    @Test
    public void listsTheFirstTypesPromotionsWithTheirTicketStatusAndATapOpensTheDetail() {
        CouponActivity coupon = startTab("youhui", CouponActivity.class);
        XListView list = promotions(coupon, TYPE1_PAGE1);
        // The type menu has three children. The footer test taps the second one to switch type.
        assertEquals(3, ((LinearLayout) coupon.findViewById(R.id.linear_menu)).getChildCount());
        // today's paid orders (unpaid and refunded ones left out): 3 of 20, 9 of 10 (exactly 10% left), 10 of 10; no seats
        assertEquals(asList("票数充足", "票数紧张", "票已售罄", "暂未开售", "票数充足"), column(list, R.id.tv_tip).subList(0, 5));

        shadowOf(list).performItemClick(1);
        BuyHomeActivity buy = next(coupon, BuyHomeActivity.class).get();
        assertEquals("朝阳体育馆游泳池", text(buy, R.id.txt_top_title));
        assertEquals("30", text(buy, R.id.tv_price));
        assertEquals("45", text(buy, R.id.tv_listPrice));
        assertEquals("北京市朝阳区潘家园路12号", text(buy, R.id.tv_address));
        // The description is HTML loaded into the WebView, so it is checked through the data it
        // was loaded with.
        assertTrue(shadowOf((WebView) buy.findViewById(R.id.wv_buy_homne)).getLastLoadDataWithBaseURL().data.contains("单次游泳票，凭券入场"));

        buy.callPhone(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("010-65120111", ((TextView) dialog.findViewById(R.id.tv_tell)).getText().toString());
        dialog.findViewById(R.id.bt_sure).performClick();
        Intent call = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65120111", call.getDataString());

        buy.goToBuy(null);
        next(buy, PredetermineActivity.class);
    }

    @Test
    public void theFooterLoadsTheNextPageAndAnotherTypeListsItsOwn() {
        CouponActivity coupon = startTab("youhui", CouponActivity.class);
        XListView list = promotions(coupon, TYPE1_PAGE1);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the adapter's last item, so getView at count - 1 returns it, and clicking
        // it asks for the next page.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        list.setSelection(6);
        footer.performClick();
        waitFor("page 2", () -> column(list, R.id.tv_name).size() == 11);
        assertEquals(6, list.getFirstVisiblePosition()); // the list stays where it was
        assertEquals("朝阳体育馆游泳池", column(list, R.id.tv_name).get(10));
        // The footer's first child is hidden once the second page, only one row long, has loaded.
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());

        ((LinearLayout) coupon.findViewById(R.id.linear_menu)).getChildAt(1).performClick();
        // The second type reloads the same list with its single promotion.
        promotions(coupon, asList("奥林匹克森林公园露天泳池"));
    }
}
