/*
 * Checks the personal centre tab for the first seed user. It shows the user's name and a head
 * image fetched from the server. The user row opens MyInfoActivity, and each labelled entry opens
 * its own screen. The service phone dialog places a call and closes.
 */
package com.lanrevik.swimmingpool.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MycenterActivityTest extends AppRun {

    @Test
    public void showsTheUserOpensEachEntryAndCallsTheServicePhone() {
        login("13800000001");
        MycenterActivity center = startTab("mycenter", MycenterActivity.class);
        TextView name = (TextView) center.findViewById(R.id.tv_name);
        assertEquals("小海豚", name.getText().toString());
        ImageView head = (ImageView) center.findViewById(R.id.iv_head);
        // A drawable not made from a resource reports -1, so this waits until an image from the
        // server's data has replaced any resource image.
        waitFor("the head from the server", () -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);

        ((View) name.getParent()).performClick();
        assertEquals(MyInfoActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // labels and screens are parallel: the text of each entry and the screen it must open.
        String[] labels = {"我的泳券", "我的报名", "我的活动", "我的收藏", "服务条款", "意见反馈"};
        Class<?>[] screens = {MyOrderActivity.class, MyApplyActivity.class, MyActionActivity.class, MyCollectActivity.class,
                ServiceTermsActivity.class, SuggestionActivity.class};
        // found is never cleared, so each search appends to it, and found.get(i) is the view just
        // found for label i. This holds only while each label matches exactly one view.
        ArrayList<View> found = new ArrayList<View>();
        for (int i = 0; i < labels.length; i++) {
            center.getWindow().getDecorView().findViewsWithText(found, labels[i], View.FIND_VIEWS_WITH_TEXT);
            found.get(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }

        center.findViewById(R.id.tv_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-820-6688", ((TextView) dialog.findViewById(R.id.tv_tell)).getText().toString());
        // The sure button both starts the call and dismisses the dialog, as the last check shows.
        dialog.findViewById(R.id.bt_sure).performClick();
        Intent call = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-6688", call.getDataString());
        assertFalse(dialog.isShowing());
    }
}
