/*
 * Tests BaseListActivity and BaseListAdapter through PoolList, which loads the server's pool
 * search a page at a time and shows each pool name as a DOM text node. loadData turns the list's
 * start offset into a page number. notifyDataChanged hands that page and the server's MaxPage to
 * the adapter, moves start on by the rows received and ends the load-more state. The tests cover
 * the no-data footer, paging by scrolling, reloading from the start and the adapter's item
 * helpers.
 */
package com.lanrevik.swimmingpool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BaseListActivityTest extends AppRun {

    /** The pools whose names contain {@link #name}, a page of {@link #limit} at a time, as DOM text nodes. */
    public static class PoolList extends BaseListActivity<Node> {
        /**
         * Static, so a test can set it before the activity exists and change it before a reload;
         * open always sets it, since it otherwise keeps its value between tests.
         */
        static String name = "";

        public PoolList() {
            activity_LayoutId = R.layout.xzhuang_lay;
        }

        @Override
        protected BaseListAdapter<Node> getAdapter() {
            return new BaseListAdapter<Node>(this, R.layout.activity_changecity_item) {
                @Override
                protected Object setupViewHold(View convertView) {
                    // The row's city TextView serves as its view holder and is passed back as
                    // viewHold.
                    return convertView.findViewById(R.id.tv_city);
                }

                @Override
                protected void setViewContent(View view, Node object, int position, Object viewHold) {
                    ((TextView) viewHold).setText(object.getTextContent());
                }
            };
        }

        @Override
        protected void loadData() {
            RequestParams params = new RequestParams();
            params.put("swimmingPoolName", name);
            // Page numbers start at 1: with a limit of 10, start 0 gives page 1 and start 10 gives
            // page 2.
            params.put("page", String.valueOf(start / limit + 1));
            params.put("pageCount", String.valueOf(limit));
            client.getRequest("pools", URL.URL_getSwimmingPoolBySearch, params, getActivityKey());
        }

        @Override
        public void notifyDataChanged(JSONObject object) {
            // The base class handles the answer first, before the rows are built.
            super.notifyDataChanged(object);
            JSONObject data = object.optJSONObject("body").optJSONObject("Data");
            JSONArray items = data.optJSONArray("Items");
            List<Node> nodes = new ArrayList<Node>();
            try {
                // An empty DOM document serves only to create text nodes; any parser setup error
                // becomes an IllegalStateException.
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                for (int i = 0; i < items.length(); i++) {
                    nodes.add(doc.createTextNode(items.optJSONObject(i).optString("SwimmingPoolName")));
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The page is computed from start before start moves on, so it matches the page that
            // was just requested.
            adapter.notifyDataChanged(nodes, start / limit + 1, data.optInt("MaxPage"));
            // Start advances by the rows actually received; for example, 10 then 6 gives 16, the
            // next offset.
            start += items.length();
            // Ends the load-more state, so the list can ask for the next page.
            onLoadMoreComplete();
        }
    }

    PoolList open(String name) {
        // Set before the build, so the first loadData during setup sends this name.
        PoolList.name = name;
        return Robolectric.buildActivity(PoolList.class).setup().get();
    }

    static List<String> names(PoolList screen) {
        return column(screen.listView, R.id.tv_city);
    }

    @Test
    public void anEmptyAnswerShowsTheNoDataRowAndAReloadFromTheStartRemovesIt() {
        PoolList screen = open("无此泳池");
        waitFor("the answer", () -> screen.findViewById(R.id.img_progress) == null);
        // An empty answer leaves only the no-data footer on the list.
        assertEquals(1, screen.listView.getFooterViewsCount());
        assertNotNull(screen.listView.findViewById(R.id.no_data_lay));
        // Dragging up over the empty list must not add a load-more footer.
        drag(screen.listView, 100, 300, 100, 50);
        // One second of looper time lets any load-more triggered by the drag run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no load-more while empty", 1, screen.listView.getFooterViewsCount());

        PoolList.name = "游泳馆";
        // A reload starts again from the first page with the new name, and the no-data footer goes
        // once rows arrive.
        screen.reloadata();
        waitFor("pools", () -> names(screen).size() == 10);
        assertEquals(0, screen.listView.getFooterViewsCount());
        assertNull(screen.listView.findViewById(R.id.no_data_lay));
    }

    @Test
    public void scrollingToTheLastRowLoadsTheNextPageAndReloadStartsAgain() {
        PoolList screen = open("");
        waitFor("page 1", () -> names(screen).size() == 10);
        assertEquals(1, screen.adapter.getCurrenPage());
        // MaxPage gives two pages for the search's 16 pools: 10 on the first and 6 on the second.
        assertEquals(2, screen.adapter.getSumPage());

        ListView list = screen.listView;
        // Scrolling to the end asks for page 2; once the last page is in, the load-more footer is
        // removed.
        drag(list, 100, 400, 100, 50);
        waitFor("page 2", () -> names(screen).size() == 16);
        assertEquals("天河体育中心游泳场", names(screen).get(15));
        assertEquals(2, screen.adapter.getCurrenPage());
        assertEquals(0, list.getFooterViewsCount());

        // reloadata replaces the rows instead of appending, so the first page comes back in the
        // server's order.
        screen.reloadata();
        waitFor("page 1 again", () -> names(screen).size() == 10);
        assertEquals(asList("东城游泳馆", "王府井游泳中心"), names(screen).subList(0, 2));
    }

    @Test
    public void theAdapterFindsRemovesAndCopiesItems() {
        PoolList screen = open("");
        waitFor("page 1", () -> names(screen).size() == 10);
        BaseListAdapter<Node> adapter = screen.adapter;
        Node second = adapter.getItem(1);
        assertEquals(1, adapter.index(second));
        adapter.removeItem(second);
        assertEquals(-1, adapter.index(second));
        // After the earlier removal nine items remain at positions 0 to 8, so index 9 is out of
        // range and removes nothing; only the removal at 0 counts, which leaves 8.
        adapter.removeItemByIndex(9);
        adapter.removeItemByIndex(0);
        assertEquals(8, adapter.getCount());
        // getData(n) gives the first n items, and all of them when n exceeds the count, as
        // getData(20) shows.
        assertEquals("朝阳体育馆游泳池", adapter.getData(3).get(0).getTextContent());
        assertEquals(3, adapter.getData(3).size());
        assertEquals(8, adapter.getData(20).size());
        // add appends at the end, which is index 8 of the nine.
        adapter.add(second);
        assertEquals(8, adapter.index(second));
    }
}
