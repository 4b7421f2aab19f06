/*
 * Base for the app's Robolectric tests. Before each test it starts a stub server on a free port
 * and points the JDK's HTTP proxy at it, so the app's requests land on that server; the server is
 * stopped after the test. Subclasses drive screens with the helpers: tabIntent and startTab open
 * the main activity and then a tab's activity, login fills and submits the login form, and next
 * starts whatever activity another one asked for. waitFor pumps the main looper until an
 * asynchronous answer has arrived, and the rest fake a location fix, read list rows and send touch
 * gestures.
 */
package com.lanrevik.swimmingpool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.activity.main.LoginActivity;
import com.lanrevik.swimmingpool.activity.main.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.StubServer;

/** Runs the app under Robolectric against the stub server, reached through the JDK's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Started fresh for each test in startServer and stopped in stopServer, so stored data does
     * not carry over between tests.
     */
    protected StubServer server;
    /**
     * Set only by tabIntent; it stays null in tests that never call it.
     */
    protected MainActivity main;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port, which is read back through port() for the proxy
        // setting.
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the application keeps its location client in a static: give each run this run's context
        SwimmingpoolAppApplication.mLocationClient = new LocationClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper and the clock run until the condition holds (answers come from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock on by 50 ms and runs whatever became due,
            // so delayed posts and answers handed to the main thread are delivered before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short real sleep gives the server and network threads time to answer between
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so a timeout ends the test with the given description.
        fail("timed out waiting for " + what);
    }

    /** Starts the app as the launcher does, then the tab's activity that the host's TabHost does not start. */
    protected <T extends Activity> T startTab(String tag, Class<T> type) {
        // setup runs the tab's activity from creation through resume, with the intent the tab spec
        // holds.
        return Robolectric.buildActivity(type, tabIntent(tag)).setup().get();
    }

    /** Starts the app as the launcher does and gives the intent of the tab's activity. */
    protected Intent tabIntent(String tag) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // The tab spec's content is read as the intent the TabHost would launch; callers start it
        // themselves.
        return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails both when nothing was started and when a different activity was; the null check
        // comes first, so getComponent is never called on null.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs in through LoginActivity as a user of the server's seed (password 123456). */
    protected static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.loginIn(null);
        // The condition matches on the phone, so it is already true if that user was logged in
        // before.
        waitFor("login", () -> SwimmingpoolAppApplication.getUsers() != null
                && phone.equals(SwimmingpoolAppApplication.getUsers().getPhone()));
    }

    /** The last verification code that the server sent to the phone by SMS. */
    protected String sms(String phone) {
        // Every sms record for the phone is fetched and the last one is taken as the latest; with
        // no record at all, get(-1) throws.
        List<JsonObject> sent = server.store().where("sms", "Phone", phone);
        return Store.str(sent.get(sent.size() - 1), "Code");
    }

    /** Gives the device a fix, and the geocoder an address with that city. */
    protected static void setFix(double lat, double lon, String city) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Sets the last known GPS location on the shadowed location manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        // The address line is the city followed by a fixed district suffix, and the locality is
        // the city alone.
        address.setAddressLine(0, city + "东城区");
        address.setLocality(city);
        address.setLatitude(lat);
        address.setLongitude(lon);
        // The location client keeps its geocoder in a private field named geocoder, reached by
        // reflection so that its shadow can be given the address. This reads the client installed
        // in startServer, so setFix must run after that.
        Field field = LocationClient.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        shadowOf((Geocoder) field.get(SwimmingpoolAppApplication.mLocationClient))
                .setFromLocation(Collections.singletonList(address));
    }

    /** The text of view id in each data row of a list (header and footer rows left out). */
    public static List<String> column(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter; unwrapping it leaves only the data
        // rows to read.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> texts = new ArrayList<String>();
        // A null adapter gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is inflated afresh with no convert view, so the text comes from the
            // adapter's current data rather than from what is on screen.
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the list's load-more footer. */
    public static void more(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Uses the adapter as the list reports it, so when a footer is added the last position is
        // that footer; performClick on the fresh view runs its click listener.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    /** A finger dragging a view from (x0, y0) to (x1, y1) in a few steps. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t, as the events of one gesture must; only their event times
        // advance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves go to evenly spaced points. For example, from x 20 to 300 they land at
            // 76, 132, 188, 244 and 300, at 20 ms steps.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        // The up comes at t+120, 20 ms after the last move at t+100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
