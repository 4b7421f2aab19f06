/*
 * Tests the group-buy screen reached from a pool's detail page: it shows the pool's group text and
 * phone, and the phone opens a call dialog. open() goes through the detail screen's group-buy
 * entry, so the screen gets the intent the app builds. page() reads the HTML last loaded into the
 * web view and returns null until it arrives.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupBuyActivityTest extends AppRun {

    GroupBuyActivity open(String poolUid) {
        SwimmingDetailActivity detail = SwimmingDetailActivityTest.detail(server, poolUid).get();
        detail.findViewById(R.id.tv_groupBuying).performClick();
        return next(detail, GroupBuyActivity.class).get();
    }

    static String page(GroupBuyActivity g) {
        WebView web = (WebView) g.findViewById(R.id.wv_groupbuy);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsThePoolsGroupTextAndPhoneWhichOpensTheCallDialog() {
        GroupBuyActivity g = open("101");
        TextView phone = (TextView) g.findViewById(R.id.tv_phone);
        // The phone arrives with the server's answer, so the test waits for it before clicking.
        waitFor("the phone", () -> "010-65120038".equals(phone.getText().toString()));
        assertEquals("<p >20人以上团体票8折，需提前一天预约。</p>", page(g));

        phone.performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("010-65120038", ((TextView) call.findViewById(R.id.tv_tell)).getText().toString());
        // Confirming the dialog starts a call intent with a tel: URI of the same number.
        call.findViewById(R.id.bt_sure).performClick();
        Intent dial = shadowOf(g).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_CALL, "tel:010-65120038"), asList(dial.getAction(), dial.getDataString()));
    }

    @Test
    public void anImageInTheGroupTextKeepsItsSource() {
        // The group text of pool 102 is changed on the server before the screen asks for it.
        server.store().find("groupons", "UID", "402").addProperty("Description", "<img src=\"a.png\" alt=\"团\">");
        GroupBuyActivity g = open("102");
        waitFor("the text", () -> page(g) != null);
        // Width and height attributes are inserted after "<img", and src and alt stay as they
        // were.
        assertEquals("<img width=100% height=auto src=\"a.png\" alt=\"团\">", page(g));
    }

    @Test
    public void aPoolWithoutAGroupPhoneSaysSo() {
        GroupBuyActivity g = open("102");
        waitFor("the text", () -> page(g) != null);
        assertTrue(page(g).contains("50人以上团体票7折"));
        // Pool 102 has no group phone, so a click only shows a toast and opens no dialog.
        g.findViewById(R.id.tv_phone).performClick();
        assertEquals("该泳馆团购电话暂未开通！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
