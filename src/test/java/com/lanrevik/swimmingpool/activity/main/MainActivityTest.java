/*
 * Starts MainActivity and checks that its four tabs carry the expected tags and labels. It then
 * touches the last tab, "mycenter", as a visitor and expects LoginActivity to be the screen
 * started next. The test also confirms that Robolectric runs the app's own Application class.
 */
package com.lanrevik.swimmingpool.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.SwimmingpoolAppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppRun {

    @Test
    public void startsWithFourTabsAndSendsAVisitorOnMyTabToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SwimmingpoolAppApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        String[] tags = {"shouye", "youhui", "zixun", "mycenter"};
        String[] labels = {"首页", "优惠", "资讯", "我的"};
        // After the loop, my holds the indicator view of the last tag, "mycenter".
        View my = null;
        for (int i = 0; i < tags.length; i++) {
            View tab = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) tab.findViewById(R.id.tab_itme_txt)).getText().toString());
            my = tab;
        }
        long t = SystemClock.uptimeMillis();
        // The tab is reached through a single ACTION_UP touch at (5, 5), with matching down and
        // event times, rather than through performClick.
        my.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // next takes the screen the tab started, which must be LoginActivity.
        next(main, LoginActivity.class);
    }
}
