// Stand-in for the Umeng analytics SDK: there is no analytics service here, so page
// resume/pause reports are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
        // no analytics service: nothing to report
    }

    public static void onPause(Context context) {
        // no analytics service: nothing to report
    }
}
