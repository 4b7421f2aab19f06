/*
 * Tests the home tab's pool list, which XListView shows with a header and a load-more footer. It
 * checks the type menu, row details, search, location, city choice, sorts, paging and
 * pull-to-refresh. open() starts the tab and sets the home and list fields that the helpers read;
 * names() takes the name column, and waitForNames waits until it equals the expected list, since
 * every change arrives as a server answer. Some tests set a location with setFix before open, or
 * replace the test server's search handler, so the app meets late or empty answers.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.maxwin.view.XListView;

import org.junit.Test;

import stubserver.PoolApi;

public class HomeActivityTest extends AppRun {
    /**
     * The first page of type 1, as every test expects after open(); disabled pools of that type
     * are absent.
     */
    static final List<String> TYPE1_PAGE1 = asList("东城游泳馆", "王府井游泳中心", "朝阳体育馆游泳池", "海淀体育中心游泳馆",
            "西城青少年游泳馆", "丰台体育中心游泳馆", "龙潭湖游泳馆", "石景山游泳馆", "通州运河游泳馆");

    HomeActivity home;
    XListView list;

    void open() {
        home = startTab("shouye", HomeActivity.class);
        list = (XListView) home.findViewById(R.id.xListView);
    }

    List<String> names() {
        return column(list, R.id.tv_SwimmingPoolName);
    }

    void waitForNames(final List<String> expected) {
        waitFor("list " + expected, () -> names().equals(expected));
    }

    /**
     * Built by the wrapped adapter, so i is a data position and the footer and header are not
     * counted.
     */
    View row(int i) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /**
     * The water-quality icon is compared by the resource it was created from.
     */
    int mark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_waterQuality)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheFirstTypeWithoutDisabledPoolsThenTheChosenType() {
        open();
        waitForNames(TYPE1_PAGE1);
        LinearLayout menu = (LinearLayout) home.findViewById(R.id.ll_swimming);
        assertEquals(3, menu.getChildCount());
        assertEquals("室外泳池", ((TextView) menu.getChildAt(1).findViewById(R.id.tv_swimmingName)).getText().toString());
        View first = row(0);
        assertEquals("北京市东城区东单北大街18号", ((TextView) first.findViewById(R.id.tv_Position)).getText().toString());
        // A five-star pool gives the rating bar a progress of 5.
        assertEquals(5, ((RatingBar) first.findViewById(R.id.rb_star)).getProgress());
        // The rows show different water-quality icons, one resource for each state.
        assertEquals(R.drawable.icon_mark_y, mark(first));
        assertEquals(R.drawable.icon_mark_l, mark(row(1)));
        assertEquals(R.drawable.icon_mark_z, mark(row(2)));
        assertEquals(R.drawable.icon_mark_n, mark(row(6)));

        menu.getChildAt(1).performClick();
        waitForNames(asList("奥林匹克森林公园露天泳池", "天河体育中心游泳场"));
    }

    @Test
    public void searchListsMatchingNamesAndClearingListsAllAgain() {
        open();
        waitForNames(TYPE1_PAGE1);
        EditText search = (EditText) home.findViewById(R.id.et_swimmingname);
        search.setText("体育");
        // Typing filters by name, here the three pools whose names contain the query.
        waitForNames(asList("朝阳体育馆游泳池", "海淀体育中心游泳馆", "丰台体育中心游泳馆"));
        search.setText("");
        // Clearing the text brings back the whole first page.
        waitForNames(TYPE1_PAGE1);
    }

    @Test
    public void anEarlierSearchAnsweredLastIsNotShown() throws Exception {
        open();
        waitForNames(TYPE1_PAGE1);
        AtomicBoolean held = new AtomicBoolean(true);
        AtomicBoolean arrived = new AtomicBoolean();
        AtomicBoolean answered = new AtomicBoolean();
        // The search handler is replaced so that the answer to the first query is held back until
        // the test lets it go; other queries are answered at once by the normal search.
        server.api("swimmingpool/getSwimmingPoolBySearch.json", q -> {
            if ("体育".equals(q.get("swimmingPoolName"))) {
                arrived.set(true);
                while (held.get()) { // this answer comes after the next search's
                    // The wait on the store releases its lock in 50 ms steps while holding back
                    // the answer.
                    server.store().wait(50); // lets the server take other requests meanwhile
                }
                answered.set(true);
            }
            return PoolApi.search(server.store(), q);
        });
        EditText search = (EditText) home.findViewById(R.id.et_swimmingname);
        search.setText("体育");
        // The second search is typed only once the first has reached the server, so both are in
        // flight together.
        waitFor("the first search to reach the server", arrived::get);
        search.setText("东城");
        waitForNames(asList("东城游泳馆"));
        // Letting the first answer go makes it arrive after the second one.
        held.set(false);
        waitFor("the earlier answer", answered::get);
        for (int i = 0; i < 20; i++) { // a second for it to reach the screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The late answer of the earlier search is dropped and the later result stays.
        assertEquals(asList("东城游泳馆"), names());
    }

    @Test
    public void theFixSetsTheCityAndTheSortsReorderTheList() throws Exception {
        // The location's city is "北京市"; the area label drops the last character and shows "北京".
        setFix(39.9042, 116.4074, "北京市");
        open();
        waitFor("the city from the fix", () -> "北京".equals(((TextView) home.findViewById(R.id.tv_area)).getText().toString()));
        // Distances are filled only once the location is known, so sorting waits for them.
        waitFor("distances", () -> !names().isEmpty() && !column(list, R.id.tv_Distance).get(0).isEmpty());

        home.findViewById(R.id.tv_distance).performClick();
        waitForNames(asList("南锣鼓巷游泳俱乐部", "王府井游泳中心", "东城游泳馆", "龙潭湖游泳馆", "西城青少年游泳馆",
                "朝阳体育馆游泳池", "亚运村游泳馆", "海淀体育中心游泳馆", "丰台体育中心游泳馆"));
        // Short distances show in meters and longer ones in kilometers with one decimal, for
        // example 300m, 800m and 2.4km.
        assertEquals(asList("300m", "800m", "2.4km"), column(list, R.id.tv_Distance).subList(0, 3));

        home.findViewById(R.id.tv_water).performClick();
        // The water-quality sort reorders the same pools.
        waitForNames(asList("东城游泳馆", "海淀体育中心游泳馆", "通州运河游泳馆", "王府井游泳中心", "西城青少年游泳馆",
                "石景山游泳馆", "亚运村游泳馆", "朝阳体育馆游泳池", "丰台体育中心游泳馆"));

        home.findViewById(R.id.tv_population).performClick();
        // The population sort gives a list of ten names.
        waitForNames(asList("通州运河游泳馆", "朝阳体育馆游泳池", "丰台体育中心游泳馆", "东城游泳馆", "亚运村游泳馆",
                "海淀体育中心游泳馆", "石景山游泳馆", "王府井游泳中心", "西城青少年游泳馆", "龙潭湖游泳馆"));
    }

    static String area(HomeActivity h) {
        return ((TextView) h.findViewById(R.id.tv_area)).getText().toString();
    }

    @Test
    public void aLaterLookupReachesOnlyTheScreenThatAskedForIt() throws Exception {
        setFix(39.9042, 116.4074, "北京市");
        open();
        HomeActivity first = home;
        waitFor("the first fix", () -> "北京".equals(area(first)));
        // A second screen opened with another location gets its own city.
        setFix(31.2304, 121.4737, "上海市");
        open();
        waitFor("the second fix", () -> "上海".equals(area(home)));
        // The first screen keeps its city, since each lookup answer goes only to the screen that
        // asked.
        assertEquals("北京", area(first));
    }

    @Test
    public void anotherCityChosenInTheCityListListsThatCitysPools() {
        open();
        waitForNames(TYPE1_PAGE1);
        home.findViewById(R.id.tv_area).performClick();
        // The area label starts the city list for a result; the test builds that activity from the
        // same intent.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        CityChageActivity cities = org.robolectric.Robolectric.buildActivity(CityChageActivity.class, asked).setup().get();
        final android.widget.ListView cityList = (android.widget.ListView) cities.findViewById(R.id.lv_city);
        waitFor("cities", () -> column(cityList, R.id.tv_city).equals(asList("北京", "上海", "广州")));
        shadowOf(cityList).performItemClick(1);
        // Choosing a city finishes with result code 1000, which the home screen reads when the
        // result is delivered.
        assertEquals(1000, shadowOf(cities).getResultCode());
        shadowOf(home).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海", ((TextView) home.findViewById(R.id.tv_area)).getText().toString());
        // The list reloads for the chosen city.
        waitForNames(asList("浦东游泳馆"));
    }

    @Test
    public void theFooterLoadsTheNextPageUntilTheLastAndPullingDownOrAnotherTypeStartsAtPageOne() {
        open();
        waitForNames(TYPE1_PAGE1);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the adapter's last item; clicking it loads page 2, which adds three names
        // for 12.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.performClick();
        waitFor("page 2", () -> names().size() == 12);
        assertEquals(asList("南锣鼓巷游泳俱乐部", "亚运村游泳馆", "浦东游泳馆"), names().subList(9, 12));
        // The footer's first child is hidden once the last page is in.
        assertEquals(View.GONE, ((android.view.ViewGroup) footer).getChildAt(0).getVisibility());

        // Dragging down refreshes and starts again at page one.
        drag(list, 100, 10, 100, 400);
        waitForNames(TYPE1_PAGE1);

        // Loading more keeps the scroll position, so the first visible row is still 6.
        list.setSelection(6);
        footer.performClick();
        waitFor("page 2 again", () -> names().size() == 12);
        assertEquals(6, list.getFirstVisiblePosition()); // the list stays where it was
        ((LinearLayout) home.findViewById(R.id.ll_swimming)).getChildAt(1).performClick();
        waitForNames(asList("奥林匹克森林公园露天泳池", "天河体育中心游泳场"));

        // A handler returning null makes the server answer without Data.
        server.api("swimmingpool/getSwimmingPoolBySearch.json", q -> null); // an answer without Data
        drag(list, 100, 10, 100, 400);
        // A refresh with that answer ends with an empty list and the footer hidden.
        waitFor("the refresh to end", () -> names().isEmpty()
                && ((android.view.ViewGroup) footer).getChildAt(0).getVisibility() == View.GONE);
    }
}
