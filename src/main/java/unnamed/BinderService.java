/*
 * Marker interface over IInterface for binder-backed types; it adds no methods.
 */
package unnamed;

import android.os.IInterface;

public interface BinderService extends IInterface {}
