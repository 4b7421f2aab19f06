// Stand-in for the Baidu location SDK: geofence client. The app only constructs it, so it only keeps the context.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    private final Context context;

    public GeofenceClient(Context context) {
        this.context = context;
    }
}
