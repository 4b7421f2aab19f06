/*
 * Tests BaseActivity's shared screen behaviour through WrongLogin, a subclass whose loadData sends
 * a login with a wrong password. The tests cover the progress view while a request is pending, the
 * error and failure toasts, and the no-network answer for both GET and POST. They also cover the
 * application letting go of a destroyed screen, and swipe-back closing a screen. disconnect takes
 * the network away and hands back the earlier one, so that a test can restore it.
 */
package com.lanrevik.swimmingpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;

import com.lanrevik.swimmingpool.utils.MD5Util;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityTest extends AppRun {

    /** A screen that logs in with a wrong password while loading, and swipes back. */
    public static class WrongLogin extends BaseActivity {
        /**
         * The layout id and swipe-back are set in the constructor, before the activity is created.
         */
        public WrongLogin() {
            activity_LayoutId = R.layout.xzhuang_lay;
            setSwipeBack(true);
        }

        @Override
        protected void loadData() {
            RequestParams params = new RequestParams();
            params.put("option", "login");
            params.put("username", "13800000001");
            // The password is sent as an MD5 hash; 654321 differs from the seed password that
            // AppRun's login uses, so the server answers with an error.
            params.put("pwd", MD5Util.md5("654321"));
            client.getRequest("login", URL.URL_RegisterAndLogin, params, getActivityKey());
        }
    }

    WrongLogin open() {
        return Robolectric.buildActivity(WrongLogin.class).setup().get();
    }

    @Test
    public void theProgressShowsWhileLoadingAndErrorAnswersToastTheirMessage() {
        // Only create is run here, so the progress view can be checked before the answer arrives.
        WrongLogin screen = Robolectric.buildActivity(WrongLogin.class).create().get();
        assertNotNull(screen.findViewById(R.id.img_progress));
        // The progress view leaves the hierarchy once the answer has been handled.
        waitFor("the answer", () -> screen.findViewById(R.id.img_progress) == null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the proxied request fails, and the failure toast with its fixed
        // prefix is expected instead of an error message.
        server.stop();
        open();
        waitFor("the failure answer", () -> ShadowToast.getTextOfLatestToast().startsWith("数据加载失败"));
    }

    /** Takes the network away; returns the one there was. */
    static NetworkInfo disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        // The shadow is given a disconnected Wi-Fi network as the active one, so a connectivity
        // check finds no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        return was;
    }

    @Test
    public void withNoNetworkGetAndPostGiveTheScreenTheNoNetworkAnswer() throws Exception {
        disconnect();
        WrongLogin screen = open();
        // showedToast looks at every toast shown, not only the latest.
        waitFor("the no-network answer", () -> ShadowToast.showedToast("没有可用网络!"));
        // Clearing the toasts makes the next wait see only the answer to the POST.
        ShadowToast.reset();
        screen.client.postRequest("login", URL.URL_RegisterAndLogin, new RequestParams(), screen.getActivityKey());
        waitFor("the no-network answer to a post", () -> ShadowToast.showedToast("没有可用网络!"));

        // a 402 answer is shown whatever its Success says
        JSONObject answer = new JSONObject().put("body", new JSONObject().put("ErrorCode", 402).put("ErrorMsg", "网络已断开"));
        // The 402 message is posted straight to the screen's handler, with the error body as its
        // object, so no request is involved.
        Message.obtain(screen.getRoyaHandler(), 402, answer).sendToTarget();
        waitFor("the 402 message", () -> ShadowToast.showedToast("网络已断开"));
    }

    @Test
    public void withNoNetworkNothingReachesTheServerAndOnlyTheNoNetworkAnswerShows() {
        AtomicInteger sent = new AtomicInteger();
        // The route counts each request to the login path, so the test can tell whether any
        // reached the server.
        server.route("/Live/login", q -> sent.incrementAndGet());
        NetworkInfo network = disconnect();
        WrongLogin screen = open();
        screen.client.postRequest("login", URL.URL_RegisterAndLogin, new RequestParams(), screen.getActivityKey());
        // Two toasts are expected: one for loadData when the screen opens and one for the POST.
        waitFor("two no-network answers", () -> ShadowToast.shownToastCount() == 2);

        // Restores the saved network, so the next screen's loadData can reach the server.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        open();
        waitFor("the request with the network back", () -> sent.get() > 0);
        // Exactly one request arrived: the two made while offline never got there.
        assertEquals(1, sent.get());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aDestroyedScreenIsNoLongerHeldByTheApplication() throws Exception {
        ActivityController<WrongLogin> screen = Robolectric.buildActivity(WrongLogin.class).setup();
        SwimmingpoolAppApplication app = SwimmingpoolAppApplication.getContext();
        // activityList is private in the application and is reached by reflection.
        java.lang.reflect.Field activities = SwimmingpoolAppApplication.class.getDeclaredField("activityList");
        activities.setAccessible(true);
        assertTrue(((List<?>) activities.get(app)).contains(screen.get()));
        // Destroying through the controller runs onDestroy; afterwards neither the list nor the
        // activity map may still hold the screen.
        screen.destroy();
        assertFalse(((List<?>) activities.get(app)).contains(screen.get()));
        assertFalse(app.getActivityMap().containsValue(screen.get()));
    }

    @Test
    public void aSwipeToTheRightClosesTheScreen() {
        WrongLogin screen = open();
        View decor = screen.getWindow().getDecorView();
        // The swipe-back layout only exists after a layout pass, so the test waits until it is
        // there and has a width.
        waitFor("swipe-back attached", () -> screen.getLayout() != null && screen.getLayout().getWidth() > 0);
        // The swipe-back layout sits directly inside the decor view and holds the screen's
        // content.
        assertSame(decor, screen.getLayout().getParent());
        assertNotNull(screen.getLayout().findViewById(R.id.lay_content));

        // A 40 px drag to the right leaves the screen open, while the 280 px drag below closes it.
        drag(decor, 20, 200, 60, 205);
        assertFalse(screen.isFinishing());
        drag(decor, 20, 200, 300, 205);
        assertTrue(screen.isFinishing());
    }
}
