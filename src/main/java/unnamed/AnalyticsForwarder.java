/*
 * Passes every call of b straight to the delegate's onEvent with the same origin, name, params and
 * timestamp.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.AppMeasurement;

public final class AnalyticsForwarder implements AppMeasurement.b {

    public EventListenerService delegate;

    public AnalyticsForwarder(MeasurementBridge analytics, EventListenerService delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void b(String origin, String name, Bundle params, long timestamp) {
        try {
            this.delegate.onEvent(origin, name, params, timestamp);
        } catch (RemoteException e) {
            // A RemoteException from the delegate is rethrown unchecked, so the caller of b never
            // has to handle a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
