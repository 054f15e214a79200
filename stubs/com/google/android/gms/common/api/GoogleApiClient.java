/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base; Google Fit's service
 * can't be reached here). It keeps the APIs and scopes it is built with, lets an activity manage
 * one client per id (as enableAutoManage does), and connects on the main thread's next turn,
 * unless it is disconnected first.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The clients that each activity manages, by client id. */
    private static final Map<FragmentActivity, Map<Integer, GoogleApiClient>> MANAGED = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Api> apis = new ArrayList<>();
    private final List<Scope> scopes = new ArrayList<>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    public static final class Builder {

        private final GoogleApiClient client = new GoogleApiClient();
        private FragmentActivity manager;
        private int clientId;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            client.scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /**
         * This stub only records the activity and id. The library also connects and disconnects
         * the client as the activity starts and stops, and reports failures to the listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener listener) {
            manager = activity;
            this.clientId = clientId;
            return this;
        }

        public GoogleApiClient build() {
            if (client.apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            if (manager != null) {
                Map<Integer, GoogleApiClient> managed = MANAGED.computeIfAbsent(manager, a -> new HashMap<>());
                if (managed.containsKey(clientId)) {
                    throw new IllegalStateException("Already managing a GoogleApiClient with id " + clientId);
                }
                managed.put(clientId, client);
            }
            return client;
        }
    }

    /**
     * This stub always connects on the main thread's next turn. No failure or suspension is ever
     * reported.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        main.post(() -> {
            if (connecting) {
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    /**
     * This stub only drops the client from the activity's map. The library also disconnects it.
     */
    public void stopAutoManage(FragmentActivity activity) {
        Map<Integer, GoogleApiClient> managed = MANAGED.get(activity);
        if (managed != null) {
            managed.values().remove(this);
        }
    }
}
