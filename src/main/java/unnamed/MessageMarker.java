/*
 * Empty generic marker interface typed by a message class; it declares no methods.
 */
package unnamed;

public interface MessageMarker<MessageType> {

}
