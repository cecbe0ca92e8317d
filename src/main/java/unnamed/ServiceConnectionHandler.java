/*
 * Completes a ServiceClient's connection attempt. On failure it notifies the client's failed
 * listener, if one is set, and then the client itself. On success it accepts the binder only if
 * its interface descriptor equals the one the client expects. It then wraps the binder with
 * createServiceInterface and records it through replaceConnectionState before calling onConnected
 * with the client's connection hint.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.BinderThread;

import com.google.android.gms.common.ConnectionResult;

public final class ServiceConnectionHandler extends ServiceResultCallback {

    public ServiceClient client;
    public IBinder binder;

    @BinderThread
    public ServiceConnectionHandler(ServiceClient client, int status, IBinder binder, Bundle bundle) {
        super(client, status, bundle);
        this.client = client;
        this.binder = binder;
    }

    @Override
    public final void handleFailure(ConnectionResult newResult) {
        if (ServiceClient.getFailedListener(this.client) != null) {
            ServiceClient.getFailedListener(this.client).onConnectionFailed(newResult);
        }

        this.client.onConnectionFailed(newResult);
    }

    @Override
    public final boolean handleSuccess() {
        try {
            String descriptor = this.binder.getInterfaceDescriptor();
            if (!this.client.getServiceDescriptor().equals(descriptor)) {
                String expected = this.client.getServiceDescriptor();
                // 34 is the combined length of the two fixed pieces: "service descriptor mismatch:
                // " (29) and " vs. " (5).
                int length = String.valueOf(expected).length() + 34 + String.valueOf(descriptor).length();
                StringBuilder message = new StringBuilder(length);
                message.append("service descriptor mismatch: ");
                message.append(expected);
                message.append(" vs. ");
                message.append(descriptor);
                message.toString();
                return false;
            } else {
                IInterface client = this.client.createServiceInterface(this.binder);
                if (client != null) {
                    // The move from state 2 is tried first, and the move from 3 only if that
                    // fails. If neither succeeds, nothing is reported and false is returned.
                    if (ServiceClient.replaceConnectionState(this.client, 2, 4, client)
                            || ServiceClient.replaceConnectionState(this.client, 3, 4, client)) {
                        // The stored connection result is cleared to null before onConnected runs.
                        ServiceClient.setLocalConnectionResult(this.client, (ConnectionResult) null);
                        Bundle bundle = this.client.getConnectionHint();
                        if (ServiceClient.getConnectionCallbacks(this.client) != null) {
                            ServiceClient.getConnectionCallbacks(this.client).onConnected(bundle);
                        }
                        return true;
                    }
                }

                return false;
            }
        } catch (RemoteException e) {
            // A failure to read the descriptor over the binder counts as an unsuccessful
            // connection.
            return false;
        }
    }
}
