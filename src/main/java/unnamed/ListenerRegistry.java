/*
 * Keeps RegistryListener objects in an ArrayList that addListener appends to in call order,
 * including duplicates and null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class ListenerRegistry {

    public final Collection<RegistryListener> listeners = new ArrayList<>();

    public ListenerRegistry() {
        new ArrayList<>();
        new ArrayList<>();
    }

    public final void addListener(RegistryListener listener) {
        this.listeners.add(listener);
    }
}
