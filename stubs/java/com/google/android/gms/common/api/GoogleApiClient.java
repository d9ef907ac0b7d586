// Stand-in for Play services' GoogleApiClient (play-services-base's client needs the Play services app): only its connection-failed listener type.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
