// Stand-in for the Play services GoogleApiClient API (no Google servers here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for Play services APIs. The stand-in services are local, so connecting always succeeds:
 * {@link #connect()} marks the client connected and posts onConnected to the main looper.
 */
public abstract class GoogleApiClient {

    /** Starts connecting; the connection callbacks hear of it on the main looper. */
    public abstract void connect();

    /** Disconnects the client. */
    public abstract void disconnect();

    /** Returns whether the client is connected. */
    public abstract boolean isConnected();

    /** Returns the Context the client was built with. */
    public abstract Context getContext();

    /** Called when the client connects or its connection is suspended. */
    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Called when the client fails to connect. */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a {@link GoogleApiClient}. */
    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds a listener for connection events. */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Accepted for compatibility; the stand-in never fails to connect, so it is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Accepted for compatibility; the stand-in client serves every API. */
        public Builder addApi(Api api) {
            return this;
        }

        /** Returns a new, unconnected client. */
        public GoogleApiClient build() {
            return new LocalClient(context, new ArrayList<>(callbacks));
        }
    }

    /** The client the builder makes: connecting needs no service. */
    private static final class LocalClient extends GoogleApiClient {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean connected;
        private int connectCount;

        LocalClient(Context context, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            if (connected) {
                return;
            }
            connected = true;
            int attempt = ++connectCount;
            mainHandler.post(() -> {
                // A disconnect (or a later connect) before this runs cancels the callback.
                if (!connected || attempt != connectCount) {
                    return;
                }
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
