// Stand-in for the Play services fused location provider (no Google servers here).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves fused locations from Android's LocationManager of the client's context: every enabled
 * provider feeds the listener. Calls with an unconnected client do nothing (or return null).
 */
final class LocationManagerFusedLocationApi implements FusedLocationProviderApi {

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();

    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        // Play services throws IllegalStateException for an unconnected client; this stub returns
        // quietly.
        if (!client.isConnected()) {
            return;
        }
        // A second request for the same listener replaces the first.
        stop(forwarders.remove(listener));
        LocationManager manager = locationManager(client);
        Forwarder forwarder = new Forwarder(client, manager, listener);
        forwarders.put(listener, forwarder);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder,
                    Looper.getMainLooper());
        }
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        if (!client.isConnected()) {
            return;
        }
        stop(forwarders.remove(listener));
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            return null;
        }
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void stop(Forwarder forwarder) {
        if (forwarder != null) {
            forwarder.manager.removeUpdates(forwarder);
        }
    }

    /** Passes each fix on to one Play services listener. */
    private final class Forwarder implements android.location.LocationListener {

        final LocationManager manager;
        private final GoogleApiClient client;
        private final LocationListener listener;
        private Location last;

        Forwarder(GoogleApiClient client, LocationManager manager, LocationListener listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Updates end when the client disconnects.
            if (!client.isConnected()) {
                manager.removeUpdates(this);
                forwarders.remove(listener, this);
                return;
            }
            // The passive provider repeats every other provider's fix; pass each fix on once.
            if (last != null && sameFix(last, location)) {
                return;
            }
            last = new Location(location);
            listener.onLocationChanged(location);
        }

        private boolean sameFix(Location a, Location b) {
            return a.getTime() == b.getTime()
                    && a.getLatitude() == b.getLatitude()
                    && a.getLongitude() == b.getLongitude()
                    && String.valueOf(a.getProvider()).equals(String.valueOf(b.getProvider()));
        }
    }
}
