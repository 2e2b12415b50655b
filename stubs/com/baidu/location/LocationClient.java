/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served) class LocationClient: while
 * started it passes the device's fixes from Android's LocationManager (network; GPS when the option
 * opens it, else the fixes others get, passive) to its listeners on the main thread, shifted from
 * WGS-84 into the coordinate type of the option. The last known fix, if any, is passed on start.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubdata.Geo;
import stubdata.Post;

public class LocationClient {
    private static boolean agreed;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final List<LocationListener> requests = new ArrayList<>();
    private Location lastDelivered;

    public LocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean isAgree) {
        agreed = isAgree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location last = null;
        for (String provider : providers()) {
            try {
                if (!lm.isProviderEnabled(provider)) {
                    continue;
                }
                LocationListener request = this::deliver;
                // A scan span under 1000 ms gives updates about every second here, while Baidu's
                // client locates only once for such a span.
                lm.requestLocationUpdates(provider, Math.max(1000, option.getScanSpan()), 0, request, Looper.getMainLooper());
                requests.add(request);
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fixes from it
            }
        }
        if (last != null) {
            final Location first = last;
            Post.toMain(() -> deliver(first));
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener request : requests) {
            if (lm != null) {
                lm.removeUpdates(request);
            }
        }
        requests.clear();
    }

    private List<String> providers() {
        List<String> p = new ArrayList<>();
        p.add(LocationManager.NETWORK_PROVIDER);
        // without GPS of its own the client still takes the fixes others get (passive)
        p.add(option.isOpenGps() ? LocationManager.GPS_PROVIDER : LocationManager.PASSIVE_PROVIDER);
        return p;
    }

    private void deliver(Location l) {
        if (!started || (lastDelivered != null && lastDelivered.getTime() == l.getTime()
                && String.valueOf(lastDelivered.getProvider()).equals(l.getProvider()))) {
            return; // not started, or the same fix again (passive echoes the network's)
        }
        lastDelivered = l;
        String type = option.getCoorType() == null ? "gcj02" : option.getCoorType().toLowerCase();
        double[] p = {l.getLatitude(), l.getLongitude()};
        if (!type.equals("wgs84")) {
            p = Geo.wgsToGcj(p[0], p[1]);
            if (type.startsWith("bd09")) {
                p = Geo.gcjToBd(p[0], p[1]);
            }
        }
        BDLocation fix = new BDLocation();
        fix.setLatitude(p[0]);
        fix.setLongitude(p[1]);
        fix.setRadius(l.hasAccuracy() ? l.getAccuracy() : 0);
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        fix.setCoorType(type);
        fix.setTime(l.getTime());
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
