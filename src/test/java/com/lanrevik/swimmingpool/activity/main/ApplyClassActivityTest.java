/*
 * Tests the training-class application form: a full form is stored as pending and then shows in
 * the user's applications, and each empty field is refused in order. open() builds the form with
 * the class record read from the test server's store, passed the same way the previous screen
 * passes it. FIELDS and VALUES are shared by both tests and fill the form field by field.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.activity.center.MyApplyActivity;
import com.lanrevik.swimmingpool.activity.center.MyApplyInfoActivity;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApplyClassActivityTest extends AppRun {
    /**
     * FIELDS and VALUES are parallel: VALUES[i] goes into FIELDS[i], and the order is the order
     * the form checks them, which the second test relies on.
     */
    public static final int[] FIELDS = {R.id.et_name, R.id.et_age, R.id.et_height, R.id.et_guardianname, R.id.et_guardianref, R.id.et_phone};
    public static final String[] VALUES = {"小明", "7", "125", "王芳", "母子", "13800000009"};

    /** The form for class 1, opened with the intent ApplyInfoActivity builds. */
    ApplyClassActivity open() {
        // The app's own Gson turns the stored JSON into a Train, so field names map as the app
        // expects.
        Train train = FileUtil.getGson().fromJson(server.store().find("trains", "UID", "1"), Train.class);
        return Robolectric.buildActivity(ApplyClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyClassActivity.class).putExtra("mode", train)).setup().get();
    }

    @Test
    public void aFullFormIsStoredAsApplyingAndListedInMyApplications() {
        login("13800000001");
        ApplyClassActivity form = open();
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        // Choosing girl is stored as sex "2".
        form.findViewById(R.id.bt_girl).performClick();
        form.submitClick(null);
        // The form starts the next activity only after the server has answered, so that start is
        // the signal to go on.
        waitFor("the answer", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("申请报名成功!待审核中。成功报名后，我们将以短信通知您！", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().find("trainingCourses", "userId", "1");
        // Operation "-1" marks the application as pending; the list later shows it with the
        // pending status.
        assertEquals("-1", stored.get("operation").getAsString());
        assertEquals("2", stored.get("sex").getAsString());
        assertEquals("母子", stored.get("guardianRef").getAsString());

        // next() opens the activity the form started, here the user's applications.
        MyApplyActivity mine = next(form, MyApplyActivity.class).get();
        final ListView list = (ListView) mine.findViewById(R.id.lv_apply);
        waitFor("my application", () -> list.getAdapter() != null && column(list, R.id.tv_title).equals(asList("少儿游泳启蒙班")));
        assertEquals(asList("申请中"), column(list, R.id.tv_status));
        assertEquals(asList("2015-07-01"), column(list, R.id.tv_date));
        shadowOf(list).performItemClick(1);
        MyApplyInfoActivity info = next(mine, MyApplyInfoActivity.class).get();
        assertEquals("报名信息核实中，敬请等待...", ((TextView) info.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals("小明", ((TextView) info.findViewById(R.id.tv_studentname)).getText().toString());
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsMessageAndTheServerWantsALogin() {
        String[] messages = {"请输入昵称！", "请输入年龄！", "请输入身高！", "请输入监护人姓名！", "请输入与监护人关系！", "请输入手机号！"};
        ApplyClassActivity form = open();
        // Each pass submits with only the fields before i filled, so the toast names field i; for
        // example on the first pass every field is empty and the name message shows. Field i is
        // then filled for the next pass.
        for (int i = 0; i < FIELDS.length; i++) {
            form.submitClick(null);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i > 0) {
                assertSame(form.shake, form.findViewById(FIELDS[i]).getAnimation());
            }
            ((EditText) form.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        form.submitClick(null);
        // Once every field is filled, the request reaches the server, which refuses it without a
        // login; nothing is stored and no activity starts.
        waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, server.store().list("trainingCourses").size());
    }
}
