/*
 * Checks that the terms screen shows the HTML from the server's terms record in its WebView. terms
 * builds a fresh activity on each call and returns the data passed to loadDataWithBaseURL, so a
 * test can change the store first.
 */
package com.lanrevik.swimmingpool.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceTermsActivityTest extends AppRun {

    String terms() {
        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.wv_suggestion);
        // This stays null until the server's reply has been loaded into the WebView.
        waitFor("the terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheTermsTheServerHolds() {
        assertTrue(terms().contains("预订的泳票当日有效"));
    }

    @Test
    public void anImageInTheTermsKeepsItsSource() {
        server.store().find("terms", "ID", "1").addProperty("Description", "<p><img src=\"a.png\"></p>");
        // The img tag gains width=100% and height=auto ahead of its src, so images fit the view's
        // width while the src is unchanged.
        assertEquals("<p><img width=100% height=auto src=\"a.png\"></p>", terms());
    }
}
