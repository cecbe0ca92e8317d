// Stand-in for the factory of the app's STOMP client (its library is not to be had): makes a StompClient over okhttp3.
package unnamed;

public class StompClientFactory {

    public enum ClientType {
        OKHTTP
    }

    /** A client for the websocket at url (ws://, wss://, http:// or https://); nothing connects until connect(). */
    public static StompClient create(ClientType clientType, String url) {
        return new StompClient(url);
    }
}
