/*
 * Turns an IBinder into a FitnessStatusCallback: null stays null, an object in the same process
 * that implements the interface is returned directly, and any other binder is wrapped in
 * FitnessStatusCallbackProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class StatusCallbackStub extends BinderStub implements FitnessStatusCallback {
    public static FitnessStatusCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IStatusCallback");
        if (localInterface instanceof FitnessStatusCallback) {
            return (FitnessStatusCallback) localInterface;
        }
        return new FitnessStatusCallbackProxy(binder);
    }
}
