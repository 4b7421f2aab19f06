package com.lanrevik.swimmingpool.activity.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceTermsActivityTest extends AppRun {

    @Test
    public void showsTheTermsTheServerHolds() {
        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class).setup().get();
        WebView web = (WebView) terms.findViewById(R.id.wv_suggestion);
        waitFor("the terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("预订的泳票当日有效"));
    }
}
