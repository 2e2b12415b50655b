/*
 * Obtains the device position from the platform LocationManager, shifts each fix through
 * CoordTransform.transform, and keeps the result in static fields and in LocationParams.location
 * as a "longitude,latitude" string. The first startLocation call made with both location
 * permissions granted creates one shared manager and listener, and registers gps and network
 * updates every 15 seconds. Callers that arrive before the first fix are queued and answered once
 * when it comes. Later callers get the stored coordinates at once. A GpsStatus listener counts
 * satellites with signal, and that count chooses the "low power" error. stopLocation removes the
 * updates but keeps the manager.
 */
package heweather.com.weathernetsdk.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @function: 定位辅助类
 * 主模块需要具备该权限
 * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
 * <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
 */

public class LocationHelper {

    /**
     * Set by the GpsStatus listener on every GPS status event. It is read only to choose the "low
     * power" error.
     */
    private static boolean hasGpsFix;
    /**
     * Recomputed on every startLocation call from both permission checks.
     */
    private static boolean hasPermission;
    /**
     * Goes false after the first usable fix and is never set back to true here, so once a fix
     * exists every later caller is answered immediately from the stored coordinates.
     */
    private static boolean firstFix;
    /**
     * Created once and shared by all calls. Neither field is cleared by stopLocation, so a later
     * startLocation reuses them.
     */
    private static LocationManager locationManager;
    private static LocationListener locationListener;

    static {
        firstFix = true;
        hasGpsFix = false;
        hasPermission = false;
    }

    /**
     * Null until the first fix. They are read by startLocation only after firstFix is false, and
     * by then both have been set.
     */
    private static Double longitude;
    private static Double latitude;
    // Callers waiting for the first fix; each is answered once when it comes.
    private static final List<LocationCallback> waiting = new ArrayList<>();
    /**
     * Exactly one of the two methods is called per startLocation outcome, unless the callback is
     * left waiting for a fix that never arrives.
     */
    public interface LocationCallback {
        void getLocationXY(double longitude, double latitude);

        void getLocationError(String error);
    }

    public static void startLocation(final Context context, final LocationCallback callback) {
        if (locationManager == null) {
            // Without both permissions nothing is created, so a later call made after the
            // permissions are granted can still create the manager.
            if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                synchronized (LocationHelper.class) {
                    // Checked again under the class lock so that two threads passing the outer
                    // check together build only one manager and listener.
                    if (locationManager == null) {
                        locationManager = (LocationManager) context.getSystemService("location");
                        locationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(final Location location) {
                                //gps改变时给与用户地理位置
                                if (location != null) {
                                    final double[] shifted = CoordTransform.transform(location.getLongitude(), location.getLatitude());
                                    // Only a two-element result is used, read as [longitude,
                                    // latitude]. A null result or one of any other length leaves
                                    // the stored position unchanged.
                                    if (shifted != null && shifted.length == 2) {
                                        LocationHelper.longitude = shifted[0];
                                        LocationHelper.latitude = shifted[1];
                                        // A shifted fix of 116.4 and 39.9, for example, is stored
                                        // as "116.4,39.9".
                                        LocationParams.location = LocationHelper.longitude + "," + LocationHelper.latitude;
                                        // firstFix limits this listener to one round of callbacks,
                                        // to every caller that asked before it; later fixes only
                                        // refresh the stored coordinates.
                                        if (LocationHelper.firstFix) {
                                            LocationHelper.firstFix = false;
                                            for (LocationCallback waiter : waiting) {
                                                waiter.getLocationXY(LocationHelper.longitude, LocationHelper.latitude);
                                            }
                                            waiting.clear();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onProviderDisabled(final String provider) {
                            }

                            @Override
                            public void onProviderEnabled(final String provider) {
                                // startLocation registers only providers that are enabled at that
                                // moment, so a provider switched on later gets its updates here,
                                // with the same 15-second interval and 0-metre distance.
                                if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                                    if ("network".equals(provider)) {
                                        LocationHelper.locationManager.requestLocationUpdates("network", 15000L, 0.0f, LocationHelper.locationListener);
                                    } else if ("gps".equals(provider)) {
                                        LocationHelper.locationManager.requestLocationUpdates("gps", 15000L, 0.0f, LocationHelper.locationListener);
                                    }
                                }
                            }

                            @Override
                            public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                            }
                        };
                        final GpsStatus.Listener listener = new GpsStatus.Listener() {
                            @Override
                            public void onGpsStatusChanged(final int event) {
                                if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                                    // Four or more satellites with signal on a status event counts
                                    // as a fix. Any other event yields 0 and sets this flag back
                                    // to false.
                                    LocationHelper.hasGpsFix = (countSatellites(event, locationManager.getGpsStatus(null)) >= 4);
                                }
                            }
                        };
                        if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            try {
                                // The status listener is optional: if it is rejected, hasGpsFix
                                // stays false.
                                locationManager.addGpsStatusListener(listener);
                            } catch (UnsupportedOperationException e) {
                                // Apps targeting API 31+ may not use GpsStatus; satellites then stay uncounted.
                            }
                            if (locationManager.isProviderEnabled("gps")) {
                                locationManager.requestLocationUpdates("gps", 15000L, 0.0f, locationListener);
                            }
                            if (locationManager.isProviderEnabled("network")) {
                                locationManager.requestLocationUpdates("network", 15000L, 0.0f, locationListener);
                            }
                        }
                    }
                }
            } else {
                LocationHelper.hasPermission = false;
            }
        }
        // Checked again on every call, because the creation block above runs only while the
        // manager is still null.
        if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.hasPermission = true;
        } else {
            LocationHelper.hasPermission = false;
        }
        if (LocationHelper.hasPermission) {
            // Queued only until the first fix, and never twice for the same callback object.
            if (LocationHelper.firstFix && !waiting.contains(callback)) {
                waiting.add(callback);
            }
            // Registering the same listener again replaces its earlier request on that provider,
            // so repeated calls do not stack updates.
            final boolean gpsEnabled = locationManager.isProviderEnabled("gps");
            if (gpsEnabled) {
                locationManager.requestLocationUpdates("gps", 15000L, 0.0f, locationListener);
            }
            final boolean networkEnabled = locationManager.isProviderEnabled("network");
            if (networkEnabled) {
                locationManager.requestLocationUpdates("network", 15000L, 0.0f, locationListener);
            }
            // With no provider enabled the caller gets an error at once. A caller that arrives
            // after the first fix gets the stored position. Otherwise the caller waits for
            // onLocationChanged.
            if (!networkEnabled && !gpsEnabled) {
                callback.getLocationError(" GPS is error [ not open ] ");
            } else if (!LocationHelper.firstFix) {
                LocationParams.location = LocationHelper.longitude + "," + LocationHelper.latitude;
                callback.getLocationXY(LocationHelper.longitude, LocationHelper.latitude);
            } else if (!networkEnabled && !LocationHelper.hasGpsFix) {
                // The queued caller is told now when only gps is on and fewer than four satellites
                // have signal.
                callback.getLocationError(" GPS is error [ low power ] ");
            }
        } else {
            // Both permissions must be granted; without them the callback gets this error and is
            // not queued.
            callback.getLocationError(" GPS is error [ no access ] ");
        }
    }

    // Counts satellites with a non-zero signal on a satellite status event (4)
    private static int countSatellites(final int event, final GpsStatus gpsStatus) {
        int count = 0;
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            // The loop also stops once the count passes this maximum. For satellites with SNR
            // values 20, 0 and 31, the count is 2.
            int maxSatellites = gpsStatus.getMaxSatellites();
            final Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
            while (iterator.hasNext() && count <= maxSatellites) {
                if (iterator.next().getSnr() != 0.0f) {
                    ++count;
                }
            }
            return count;
        }
        // Events other than a satellite status event are not counted.
        return 0;
    }

    /**
     * Safe to call before any start because both fields are checked. It does not reset firstFix or
     * the waiting list.
     */
    public static void stopLocation() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
