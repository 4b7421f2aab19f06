/*
 * Covers MVPApplyActivity, the membership-card application form. Setup logs in, opens seed pool
 * 101 through SwimmingDetailActivityTest.detail, waits for its two card rows and taps the first.
 * It then takes the apply screen that the detail started. The tests check the card text loaded
 * into the WebView, that the phone field is prefilled with the logged-in phone, and that a full
 * form is stored on the server and closes the screen. They also check that empty fields shake and
 * send nothing.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.MVPCard;
import com.lanrevik.swimmingpool.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MVPApplyActivityTest extends AppRun {
    MVPApplyActivity apply;
    EditText name;
    EditText phone;

    @Before
    public void openTheFirstCardAsAUser() {
        login("13800000001");
        SwimmingDetailActivity detail = SwimmingDetailActivityTest.detail(server, "101").get();
        LinearLayout cards = (LinearLayout) detail.findViewById(R.id.linear_card);
        // The cards arrive from the server after the screen opens. Clicking child 0 before both
        // rows exist would reach a missing view.
        waitFor("the cards", () -> cards.getChildCount() == 2);
        cards.getChildAt(0).performClick();
        apply = next(detail, MVPApplyActivity.class).get();
        name = (EditText) apply.findViewById(R.id.et_name);
        phone = (EditText) apply.findViewById(R.id.et_phone);
    }

    @Test
    public void showsTheCardAndStoresAFullForm() {
        // Reads the markup the activity handed to loadDataWithBaseURL, so the assertion sees the
        // text as the activity rewrote it.
        String page = shadowOf((WebView) apply.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertEquals("<p >一年内不限次数游泳，可带一名儿童。</p>", page);
        assertEquals("13800000001", phone.getText().toString());
        name.setText("张小海");
        phone.setText("13700000003");
        assertTrue(apply.findViewById(R.id.btn_top_right).isShown());
        apply.findViewById(R.id.btn_top_right).performClick();
        waitFor("closed", () -> apply.isFinishing());
        assertEquals("已递交会员卡申请，申请成功后，我们会尽快联系您！", ShadowToast.getTextOfLatestToast());
        // The stored row carries the logged-in user's id "1" and the first card's id "301". Name
        // and phone are the edited values, not the prefilled phone.
        JsonObject stored = server.store().list("userMvpCards").get(0);
        assertEquals(asList("1", "301", "张小海", "13700000003"), asList(stored.get("UserId").getAsString(),
                stored.get("mVPCardId").getAsString(), stored.get("familyName").getAsString(), stored.get("phone").getAsString()));
    }

    @Test
    public void anImageInTheCardTextKeepsItsSource() {
        // The card is built straight from JSON with only a description. It is passed as the same
        // "mode" extra the detail uses, so this test needs neither login nor server.
        MVPCard card = FileUtil.getGson().fromJson("{'description': \"<img src='a.png'>\"}", MVPCard.class);
        apply = Robolectric.buildActivity(MVPApplyActivity.class, new Intent().putExtra("mode", card)).setup().get();
        String page = shadowOf((WebView) apply.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The img tag gains width=100% height=auto in front of its src, and the src itself is
        // unchanged.
        assertEquals("<img width=100% height=auto src='a.png'>", page);
    }

    @Test
    public void anEmptyNameOrPhoneShakesAndNothingIsSent() {
        // With both fields empty, only the name shakes. The check stops at the first empty field,
        // which is why phone has no animation yet.
        apply.findViewById(R.id.btn_top_right).performClick();
        assertEquals(apply.shake, name.getAnimation());
        assertNull(phone.getAnimation());
        name.setText("张小海");
        phone.setText("");
        apply.findViewById(R.id.btn_top_right).performClick();
        assertEquals(apply.shake, phone.getAnimation());
        // A refused form stores nothing and keeps the screen open.
        assertTrue(server.store().list("userMvpCards").isEmpty());
        assertFalse(apply.isFinishing());
    }
}
