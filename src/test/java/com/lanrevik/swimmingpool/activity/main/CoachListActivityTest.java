/*
 * Tests the coach screen. In pool mode it shows a gallery of the pool's coaches; in coach mode it
 * shows only the coach whose id came with the intent. Each mode shows the chosen coach's intro,
 * photos and classes. open() builds the screen from pool 1 with the given type and optional coach
 * id. shown() folds the intro, the number of visible photos and the class names into one string,
 * so a wait can compare the whole coach at once.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CoachListActivityTest extends AppRun {
    CoachListActivity coaches;

    /**
     * A null coachId leaves the extra out, which is how pool mode is opened.
     */
    void open(String type, String coachId) {
        SwimmingPool pool = FileUtil.getGson().fromJson(server.store().find("pools", "UIID", "1"), SwimmingPool.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachListActivity.class).putExtra("mode", pool).putExtra("type", type);
        if (coachId != null) {
            intent.putExtra("coachId", coachId);
        }
        coaches = Robolectric.buildActivity(CoachListActivity.class, intent).setup().get();
    }

    /** The shown coach: the description's text, the photos shown and the classes. */
    String shown() {
        WebView intro = (WebView) coaches.findViewById(R.id.wv_coach);
        LinearLayout images = (LinearLayout) coaches.findViewById(R.id.linear_images);
        int photos = 0;
        // Only visible image slots count, since hidden slots stay children of the layout.
        for (int i = 0; i < images.getChildCount(); i++) {
            photos += images.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        ListView classes = (ListView) coaches.findViewById(R.id.lv_pxb);
        // Until the intro is loaded this is empty. After that it reads, for example, the intro
        // HTML, then " 2 ", then the class names in List.toString form.
        return shadowOf(intro).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(intro).getLastLoadDataWithBaseURL().data + " " + photos + " " + column(classes, R.id.tv_name);
    }

    @Test
    public void theGalleryShowsThePoolsCoachesAndTheChosenOnesPhotosIntroAndClasses() {
        open("swimmingpool", null);
        waitFor("the first coach", () -> shown().equals("<p>王海，国家一级游泳运动员，执教十年。</p> 2 "
                + asList("少儿游泳启蒙班", "少儿自由泳班", "成人自由泳班", "亲子游泳班", "蝶泳专项班", "周末成人班")));
        Gallery gallery = (Gallery) coaches.findViewById(R.id.gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Selecting the next gallery item reloads the intro, photos and classes for that coach.
        gallery.setSelection(gallery.getSelectedItemPosition() + 1);
        waitFor("the second coach", () -> shown().equals("<p>李静，擅长少儿游泳启蒙。</p> 3 "
                + asList("少儿蛙泳提高班", "成人蛙泳速成班", "暑期少儿集训班", "仰泳专项班", "青少年竞技班")));

        shadowOf((ListView) coaches.findViewById(R.id.lv_pxb)).performItemClick(1);
        Intent asked = shadowOf(coaches).getNextStartedActivity();
        assertEquals(ApplyInfoActivity.class.getName(), asked.getComponent().getClassName());
        // Class row 1 opens the detail of class "4", with the pool passed as "sMode".
        assertEquals("4", ((Train) asked.getSerializableExtra("mode")).getUID());
        assertEquals("101", ((SwimmingPool) asked.getSerializableExtra("sMode")).getUID());
    }

    @Test
    public void anImageInTheIntroKeepsItsSource() {
        // The coach record is changed on the server before the screen asks for it.
        server.store().find("coaches", "UID", "202").addProperty("ExtInfo", "<p><img alt=\"李静\" src=\"a.png\"></p>");
        open("coach", "202");
        // The shown intro gets width and height attributes inserted after "<img", while alt and
        // src keep their values and order.
        waitFor("the coach", () -> shown().startsWith("<p><img width=100% height=auto alt=\"李静\" src=\"a.png\"></p> "));
    }

    @Test
    public void withACoachIdOnlyThatCoachIsShown() {
        open("coach", "202");
        waitFor("the coach", () -> shown().startsWith("<p>李静，擅长少儿游泳启蒙。</p> 3 "));
        // With a coach id the gallery is hidden and a single head image is shown instead.
        assertEquals(View.GONE, coaches.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, coaches.findViewById(R.id.iv_coachHead).getVisibility());
        shadowOf((ListView) coaches.findViewById(R.id.lv_pxb)).performItemClick(0);
        // In this mode a class tap starts nothing.
        assertNull(shadowOf(coaches).getNextStartedActivity());
    }
}
