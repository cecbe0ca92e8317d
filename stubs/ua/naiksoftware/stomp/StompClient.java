// Stand-in for StompProtocolAndroid's StompClient (JitPack only, not on Maven Central): STOMP 1.2 over okhttp3's WebSocket, with the connection's events and each topic's messages as RxJava Flowables.
package ua.naiksoftware.stomp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {

    public final String uri;
    public final OkHttpClient okHttpClient = new OkHttpClient();
    public final FlowableProcessor<LifecycleEvent> lifecycleStream = PublishProcessor.<LifecycleEvent>create().toSerialized();
    public final FlowableProcessor<StompMessage> messageStream = PublishProcessor.<StompMessage>create().toSerialized();
    /** Subscribed destinations and their subscription ids, sent again after each CONNECTED. */
    public final Map<String, String> subscriptions = new LinkedHashMap<>();
    public final Map<String, Flowable<StompMessage>> topics = new HashMap<>();
    public int clientHeartbeat;
    public int serverHeartbeat;
    public int nextSubscriptionId;
    public WebSocket webSocket;
    public boolean connected;
    public Disposable heartbeat;

    public StompClient(String uri) {
        this.uri = uri;
    }

    /** How often, in ms, this client offers to send heart-beats (0: never). */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** How often, in ms, this client asks the server for heart-beats (0: never). */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycleStream.onBackpressureBuffer();
    }

    /**
     * The MESSAGE frames of destination. The first subscriber sends SUBSCRIBE (at once, or on
     * CONNECTED), the last one to leave sends UNSUBSCRIBE.
     */
    public synchronized Flowable<StompMessage> topic(final String destination) {
        Flowable<StompMessage> topic = topics.get(destination);
        if (topic == null) {
            topic = messageStream
                    .filter(message -> destination.equals(message.findHeader("destination")))
                    .doOnSubscribe(subscription -> subscribe(destination))
                    .doFinally(() -> unsubscribe(destination))
                    .onBackpressureBuffer()
                    .share();
            topics.put(destination, topic);
        }
        return topic;
    }

    public synchronized void connect() {
        if (webSocket != null) {
            return;
        }
        webSocket = okHttpClient.newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("accept-version", "1.2");
                headers.put("host", response.request().url().host());
                headers.put("heart-beat", clientHeartbeat + "," + serverHeartbeat);
                socket.send(new StompMessage("CONNECT", headers, null).compile());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                StompMessage message = StompMessage.from(text);
                if (message == null) {
                    return;
                }
                if (message.getStompCommand().equals("CONNECTED")) {
                    connected(socket, message.findHeader("heart-beat"));
                } else if (message.getStompCommand().equals("MESSAGE")) {
                    messageStream.onNext(message);
                } else if (message.getStompCommand().equals("ERROR")) {
                    lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                            new Exception(message.findHeader("message"))));
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                closed(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                        t instanceof Exception ? (Exception) t : new Exception(t)));
                closed(socket);
            }
        });
    }

    /** Sends DISCONNECT and closes the socket; CLOSED follows when the server has closed too. */
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.send(new StompMessage("DISCONNECT", new LinkedHashMap<>(), null).compile());
            webSocket.close(1000, null);
        }
    }

    /**
     * Subscribes what is waiting and, where both sides agree (the larger of our offer and the
     * server's wish), starts sending an end-of-line as heart-beat.
     */
    public synchronized void connected(WebSocket socket, String serverHeartbeatHeader) {
        if (socket != webSocket) {
            return;
        }
        connected = true;
        for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
            sendSubscribe(subscription.getKey(), subscription.getValue());
        }
        int wanted = 0;
        if (serverHeartbeatHeader != null && serverHeartbeatHeader.contains(",")) {
            wanted = Integer.parseInt(serverHeartbeatHeader.split(",")[1].trim());
        }
        if (clientHeartbeat > 0 && wanted > 0) {
            heartbeat = Flowable.interval(Math.max(clientHeartbeat, wanted), TimeUnit.MILLISECONDS)
                    .subscribe(tick -> socket.send("\n"));
        }
    }

    public synchronized void closed(WebSocket socket) {
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        connected = false;
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
        lifecycleStream.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    public synchronized void subscribe(String destination) {
        String id = "sub-" + nextSubscriptionId++;
        subscriptions.put(destination, id);
        if (connected) {
            sendSubscribe(destination, id);
        }
    }

    public synchronized void unsubscribe(String destination) {
        String id = subscriptions.remove(destination);
        if (connected && id != null) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("id", id);
            webSocket.send(new StompMessage("UNSUBSCRIBE", headers, null).compile());
        }
    }

    public void sendSubscribe(String destination, String id) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", id);
        headers.put("destination", destination);
        headers.put("ack", "auto");
        webSocket.send(new StompMessage("SUBSCRIBE", headers, null).compile());
    }
}
