/*
 * Walks pool "1"'s class list through paging, a row tap and a refresh. The first page fills ten
 * rows. A tap on the footer loads the one remaining class and hides the footer's hint. A tap on a
 * row starts ApplyInfoActivity with that class and its pool. A pull-down refresh whose answer has
 * no Data empties the list. Each step waits for the asynchronous answer before asserting.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.mode.Train;
import com.lanrevik.swimmingpool.utils.FileUtil;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TrainingClassListActivityTest extends AppRun {

    @Test
    public void listsThePoolsClassesByPagesAndATapOpensTheClass() {
        SwimmingPool pool = FileUtil.getGson().fromJson(server.store().find("pools", "UIID", "1"), SwimmingPool.class);
        TrainingClassListActivity classes = Robolectric.buildActivity(TrainingClassListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainingClassListActivity.class).putExtra("mode", pool)).setup().get();
        final XListView list = (XListView) classes.findViewById(R.id.xListView);
        waitFor("page 1", () -> column(list, R.id.tv_name).size() == 10);
        assertEquals(asList("少儿游泳启蒙班", "少儿蛙泳提高班"), column(list, R.id.tv_name).subList(0, 2));
        assertEquals(" ￥650.0", column(list, R.id.tv_money).get(1));
        assertEquals("11人班", column(list, R.id.tv_nums).get(1));
        assertEquals("1", column(list, R.id.tv_interesting).get(1));

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the wrapping adapter's last position, and getView returns the footer view
        // itself rather than a new one, so the same view can be checked after each load.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        waitFor("page 2", () -> column(list, R.id.tv_name).size() == 11);
        assertEquals("周末成人班", column(list, R.id.tv_name).get(10));
        // The footer's first child is its hint, which the list hides only through
        // setPullLoadEnable(false), so after the short second page loading more is switched off.
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());

        // Position 0 is the refresh header, so position 2 is the second class, whose UID is "2".
        shadowOf(list).performItemClick(2);
        Intent asked = shadowOf(classes).getNextStartedActivity();
        assertEquals(ApplyInfoActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("2", ((Train) asked.getSerializableExtra("mode")).getUID());
        assertEquals("101", ((SwimmingPool) asked.getSerializableExtra("sMode")).getUID());

        server.api("train/getTrainBySwimmingPoolId", q -> null); // an answer without Data
        // The header grows by the pull divided by 1.8, so 390 pixels give at most about 216, which
        // must pass the 60 dp refresh height for the release to start onRefresh.
        drag(list, 100, 10, 100, 400);
        // Both must hold together: the refresh without Data leaves no rows, and the footer's hint
        // stays hidden afterwards.
        waitFor("the refresh to end", () -> column(list, R.id.tv_name).isEmpty()
                && ((ViewGroup) footer).getChildAt(0).getVisibility() == View.GONE);
    }
}
