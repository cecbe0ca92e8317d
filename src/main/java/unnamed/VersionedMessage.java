/*
 * Self-typed, comparable message contract that reports its initialization state and its unknown
 * fields.
 */
package unnamed;

public interface VersionedMessage<T extends VersionedMessage<T>> extends Comparable<T> {

    boolean isInitialized();

    FieldType getUnknownFields();
}
