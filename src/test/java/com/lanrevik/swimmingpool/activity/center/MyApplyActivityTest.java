/*
 * Tests MyApplyActivity, the list of the logged-in user's class applications. The screen refuses
 * without a login, lists only that user's applications with their states and follows state changes
 * made in the server's store. It opens an application in MyApplyInfoActivity and pages through
 * more than ten. apply fills ApplyClassActivity's form with ApplyClassActivityTest's values and
 * submits it, so every listed application comes from a real submission.
 */
package com.lanrevik.swimmingpool.activity.center;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;
import com.lanrevik.swimmingpool.activity.main.ApplyClassActivity;
import com.lanrevik.swimmingpool.activity.main.ApplyClassActivityTest;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MyApplyActivityTest extends AppRun {

    /** Applies for the class through its form, as the logged-in user. */
    void apply(String trainId) {
        // The class is read from the store and turned into a Train with the app's Gson, then
        // handed to the form as the mode extra.
        Train train = FileUtil.getGson().fromJson(server.store().find("trains", "UID", trainId), Train.class);
        final ApplyClassActivity form = Robolectric.buildActivity(ApplyClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyClassActivity.class).putExtra("mode", train)).setup().get();
        // FIELDS and VALUES are parallel arrays: the i-th value goes into the i-th field id.
        for (int i = 0; i < ApplyClassActivityTest.FIELDS.length; i++) {
            ((EditText) form.findViewById(ApplyClassActivityTest.FIELDS[i])).setText(ApplyClassActivityTest.VALUES[i]);
        }
        form.submitClick(null);
        // The form starts another activity once the application has been sent, and the wait looks
        // for that start.
        waitFor("applied", () -> shadowOf(form).getNextStartedActivity() != null);
    }

    static List<String> texts(Activity a, int... ids) {
        List<String> texts = new ArrayList<String>();
        // The texts come back in the order the ids were given.
        for (int id : ids) {
            texts.add(((TextView) a.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** AppRun's login returns at once while another user is logged in: wait for this one. */
    static void loginAs(final String phone) {
        login(phone);
        waitFor("login as " + phone, () -> phone.equals(SwimmingpoolAppApplication.getUsers().getPhone()));
    }

    @Test
    public void listsOnlyTheUsersApplicationsWithTheirStateAndATapShowsOne() {
        // Without a login, the screen shows the login refusal toast.
        Robolectric.buildActivity(MyApplyActivity.class).setup();
        waitFor("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // An application by another user, which must not appear in this user's list.
        loginAs("13900000002");
        apply("2");
        loginAs("13800000001");
        apply("1");
        apply("12");
        ActivityController<MyApplyActivity> controller = Robolectric.buildActivity(MyApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class)).setup();
        MyApplyActivity mine = controller.get();
        final ListView list = (ListView) mine.findViewById(R.id.lv_apply);
        // Only user 1's two applications are listed, in this order; the other user's is left out.
        waitFor("my applications", () -> list.getAdapter() != null && column(list, R.id.tv_title).equals(asList("少儿游泳启蒙班", "成人游泳入门班")));
        assertEquals(asList("申请中", "申请中"), column(list, R.id.tv_status));

        // Changing operation on the stored records changes the state shown: 0 and 1 give the two
        // states asserted below.
        List<com.google.gson.JsonObject> courses = server.store().where("trainingCourses", "userId", "1");
        courses.get(0).addProperty("operation", 0);
        courses.get(1).addProperty("operation", 1);
        controller.pause().resume();
        waitFor("the new states", () -> column(list, R.id.tv_status).equals(asList("报名已满", "已接收")));

        shadowOf(list).performItemClick(2);
        MyApplyInfoActivity info = next(mine, MyApplyInfoActivity.class).get();
        assertEquals(asList("08月01号-08月30号", "18:00-19:30", "900", "8人", "张涛", "125cm", "母子", "报名成功！"), texts(info,
                R.id.tv_date, R.id.tv_time, R.id.tv_price, R.id.tv_nums, R.id.tv_caochname, R.id.tv_height, R.id.tv_gRef, R.id.tv_tips));
        assertEquals(R.drawable.x_07, shadowOf(((ImageView) info.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        for (int i = 0; i < 9; i++) { // 11 applications: two pages
            // deepCopy gives each insert its own copy of the first record instead of sharing one
            // object.
            server.store().insert("trainingCourses", "UID", courses.get(0).deepCopy());
        }
        controller.pause().resume();
        waitFor("page 1", () -> column(list, R.id.tv_title).size() == 10);
        list.setSelection(6);
        more(list);
        waitFor("page 2", () -> column(list, R.id.tv_title).size() == 11);
        assertEquals(6, list.getFirstVisiblePosition()); // the list stays where it was
        // A resume after paging reloads only page 1, so the count drops back to 10.
        controller.pause().resume();
        waitFor("page 1 again", () -> column(list, R.id.tv_title).size() == 10); // no row twice
    }
}
