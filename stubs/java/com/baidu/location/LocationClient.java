// Stand-in for the Baidu location SDK: location client backed by Android's own LocationManager
// (last known fix) and Geocoder (address). Results are delivered on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final Geocoder geocoder; // one instance, so settings made on it (e.g. by a test) persist
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started = false;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts checking; safe to call from any thread. Does nothing if already started. */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        handler.post(checkTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(checkTask);
    }

    // Runs on the main thread: one check, delivery if there is a fix, then the next check if scanning.
    private void check() {
        if (!started) {
            return;
        }
        LocationClientOption opt = option;
        Location fix = lastKnownFix(opt.getLocationMode());
        // Without a fix no listener is called at all, while the Baidu SDK still calls back with a
        // location whose type is an error code.
        if (fix != null) {
            BDLocation result = new BDLocation(fix.getLatitude(), fix.getLongitude());
            if (opt.isNeedAddress()) {
                fillAddress(result);
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(result);
            }
        }
        if (!started) {
            return; // a listener stopped us
        }
        // Any positive span repeats here, while the Baidu SDK treats a span under 1000 ms as a
        // single request.
        if (opt.getScanSpan() > 0) {
            handler.postDelayed(checkTask, opt.getScanSpan());
        } else {
            started = false; // one-shot request done; a later start() checks again
        }
    }

    private Location lastKnownFix(LocationClientOption.LocationMode mode) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers;
        if (mode == LocationClientOption.LocationMode.Device_Sensors) {
            providers = new String[] { LocationManager.GPS_PROVIDER };
        } else if (mode == LocationClientOption.LocationMode.Battery_Saving) {
            providers = new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
        } else {
            providers = new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER };
        }
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                // no location permission: treat as no fix
            } catch (IllegalArgumentException e) {
                // provider not present on this device
            }
        }
        return null;
    }

    private void fillAddress(BDLocation result) {
        try {
            List<Address> addresses = geocoder.getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            if (address.getMaxAddressLineIndex() >= 0) {
                result.setAddrStr(address.getAddressLine(0));
            }
            String city = address.getLocality();
            result.setCity(city != null ? city : address.getAdminArea());
        } catch (IOException e) {
            // geocoder service unavailable: deliver the fix without an address
        } catch (IllegalArgumentException e) {
            // coordinates out of range: deliver the fix without an address
        }
    }
}
