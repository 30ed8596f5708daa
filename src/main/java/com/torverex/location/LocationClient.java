/*
 * Delivers one location to a LocationListener, either before requestLocation returns or later on
 * the main thread. requestLocation first scans the last known fix of every enabled provider and
 * hands over the newest one by fix time. Failing that, it starts updates from GPS, or else from
 * the network provider. The first update or the timeout, whichever comes first, ends the request.
 * openLocationSettings is separate and only opens the system screen from any context.
 */
package com.torverex.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * One location fix from Android's LocationManager: the newest known one, or else one fresh fix from
 * an enabled provider. The listener gets null when there is none (no provider, no permission, or
 * no fix within {@link #TIMEOUT_MS}).
 */
public class LocationClient {
    /**
     * Thirty seconds, counted on the uptime clock in the timeout post below.
     */
    static final long TIMEOUT_MS = 30000;

    private final LocationManager manager;
    /**
     * Main-thread handler that carries the timeout; the update listener is the post's token, so
     * the first answer can cancel exactly that post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocation(final LocationListener listener) {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                // The newer fix by getTime wins: a fix stamped 1000 ms replaces one stamped 900
                // ms, and providers that throw or return null are skipped.
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException ignored) {
                // no permission for this provider
            }
        }
        if (best != null) {
            listener.onLocationChanged(best);
            return;
        }
        // GPS is preferred over the network provider; with neither enabled no fresh fix is
        // possible and null is delivered at once.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            listener.onLocationChanged(null);
            return;
        }
        final android.location.LocationListener update = new android.location.LocationListener() {
            // Guards the single answer, so a late update after the timeout, or a timeout after an
            // update, is ignored.
            private boolean answered;

            @Override
            public void onLocationChanged(Location location) {
                if (!answered) {
                    answered = true;
                    manager.removeUpdates(this);
                    // Cancels the pending timeout, which was posted with this listener as its
                    // token.
                    handler.removeCallbacksAndMessages(this);
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Zero time and distance ask for every update; callbacks arrive on the main looper,
            // the same thread as the timeout, so answered needs no locking.
            manager.requestLocationUpdates(provider, 0, 0, update, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener.onLocationChanged(null);
            return;
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Ends the request through the same path as a real update, so updates are removed
                // and the listener receives null.
                update.onLocationChanged((Location) null);
            }
        }, update, android.os.SystemClock.uptimeMillis() + TIMEOUT_MS);
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface LocationListener {
        void onLocationChanged(Location location);
    }
}
