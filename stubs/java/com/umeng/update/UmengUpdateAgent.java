// Stand-in for the Umeng update SDK: there is no update server, so every check answers
// "no update" (status 1), posted to the main looper after update() returns.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static volatile UmengUpdateListener updateListener;
    private static volatile boolean updateOnlyWifi = true;
    private static volatile boolean updateAutoPopup = true;

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // the listener in place when the answer arrives, not when update() was called
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /**
     * Stored but never read: update() answers the same either way, while in the Umeng SDK true
     * limits checks to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** There is never an update to describe, so no dialog is shown. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
