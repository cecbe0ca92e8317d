/*
 * Abstract BaseConfig whose value is a Collection of T; the constructor hands all four arguments
 * unchanged to BaseConfig.
 */
package unnamed;

import java.util.Collection;

public abstract class CollectionConfig<T> extends BaseConfig<Collection<T>> {
    public CollectionConfig(String str, Collection<String> collection, Collection<String> collection2, int i) {
        super(str, collection, collection2, i);
    }
}
