// Stand-in for StompProtocolAndroid's Stomp factory (JitPack only, not on Maven Central): makes a STOMP client over okhttp3.
package ua.naiksoftware.stomp;

public class Stomp {

    public enum ConnectionProvider {
        OKHTTP
    }

    /**
     * A client for the websocket at uri (ws://, wss://, http:// or https://); nothing connects
     * until connect().
     */
    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(uri);
    }
}
