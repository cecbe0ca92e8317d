/*
 * Index-based contract: read an item's type, or put an item, by index.
 */
package unnamed;

public interface ItemAccessor<T> {

    int getItemType(int index);

    int putItem(int index, T item);
}
