/*
 * Iterable whose iterator() delegates each call to IteratorProvider.newIterator().
 */
package unnamed;

import java.util.Iterator;

public final class ObjectIterable implements Iterable<Object> {

    @Override
    public final Iterator<Object> iterator() {
        return IteratorProvider.newIterator();
    }

}
