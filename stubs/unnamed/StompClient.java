// Stand-in for the app's STOMP client (its library is not to be had): STOMP 1.2 over okhttp3's WebSocket, with the
// connection's events and each topic's frames as RxJava Flowables.
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class StompClient {

    /** A change of the connection. */
    public static class Event {

        public enum Type {
            OPENED, CLOSED, ERROR
        }

        public final Type type;
        public final Exception exception;

        public Event(Type type, Exception exception) {
            this.type = type;
            this.exception = exception;
        }

        public Type getType() {
            return type;
        }

        public Exception getException() {
            return exception;
        }
    }

    /** One STOMP 1.2 frame: the command line, header lines "name:value", an empty line, the body and a NUL. */
    public static class Frame {

        public final String command;
        public final Map<String, String> headers;
        public final String body;

        public Frame(String command, Map<String, String> headers, String body) {
            this.command = command;
            this.headers = headers;
            this.body = body;
        }

        public String getPayload() {
            return body;
        }

        public String header(String name) {
            return headers.get(name);
        }

        public String text() {
            StringBuilder text = new StringBuilder(command).append('\n');
            for (Map.Entry<String, String> header : headers.entrySet()) {
                text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            }
            text.append('\n');
            if (body != null) {
                text.append(body);
            }
            return text.append('\u0000').toString();
        }

        /**
         * The frame in data, or null for a heart-beat (end-of-line characters only). The first header of a
         * repeated name counts, as STOMP 1.2 says.
         */
        public static Frame parse(String data) {
            String frame = data.replaceFirst("^[\r\n]+", "");
            if (frame.isEmpty()) {
                return null;
            }
            int end = frame.indexOf('\u0000');
            if (end >= 0) {
                frame = frame.substring(0, end);
            }
            Matcher blank = Pattern.compile("\r?\n\r?\n").matcher(frame);
            boolean found = blank.find();
            String head = found ? frame.substring(0, blank.start()) : frame;
            String body = found ? frame.substring(blank.end()) : "";
            String[] lines = head.split("\r?\n");
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                    headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
                }
            }
            return new Frame(lines[0].trim(), headers, body);
        }
    }

    public final String url;
    /** The okhttp3 client's settings: its connect and read timeouts. */
    public final OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
    public final FlowableProcessor<Event> events = PublishProcessor.<Event>create().toSerialized();
    public final FlowableProcessor<Frame> messages = PublishProcessor.<Frame>create().toSerialized();
    /** Subscribed destinations and their subscription ids, sent again after each CONNECTED. */
    public final Map<String, String> subscriptions = new LinkedHashMap<>();
    public final Map<String, Flowable<Frame>> topics = new HashMap<>();
    public int clientHeartbeat;
    public int serverHeartbeat;
    public int nextSubscriptionId;
    public WebSocket webSocket;
    public boolean connected;
    public Disposable heartbeat;

    public StompClient(String url) {
        this.url = url;
    }

    /** How often, in ms, this client offers to send heart-beats (0: never). */
    public void setClientHeartbeat(int ms) {
        clientHeartbeat = ms;
    }

    /** How often, in ms, this client asks the server for heart-beats (0: never). */
    public void setServerHeartbeat(int ms) {
        serverHeartbeat = ms;
    }

    /** How long, in ms, the websocket's connection may take to open (0: no limit). */
    public void setConnectTimeout(int ms) {
        okHttp.connectTimeout(ms, TimeUnit.MILLISECONDS);
    }

    /** How long, in ms, a read of the websocket's handshake may wait (0: no limit). */
    public void setReadTimeout(int ms) {
        okHttp.readTimeout(ms, TimeUnit.MILLISECONDS);
    }

    public Flowable<Event> lifecycle() {
        return events.onBackpressureBuffer();
    }

    /**
     * The MESSAGE frames of destination. The first subscriber sends SUBSCRIBE (at once, or on CONNECTED), the
     * last one to leave sends UNSUBSCRIBE.
     */
    public synchronized Flowable<Frame> topic(final String destination) {
        Flowable<Frame> topic = topics.get(destination);
        if (topic == null) {
            topic = messages
                    .filter(message -> destination.equals(message.header("destination")))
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
        webSocket = okHttp.build().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                events.onNext(new Event(Event.Type.OPENED, null));
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("accept-version", "1.2");
                headers.put("host", response.request().url().host());
                headers.put("heart-beat", clientHeartbeat + "," + serverHeartbeat);
                socket.send(new Frame("CONNECT", headers, null).text());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                Frame frame = Frame.parse(text);
                if (frame == null) {
                    return;
                }
                if (frame.command.equals("CONNECTED")) {
                    connected(socket, frame.header("heart-beat"));
                } else if (frame.command.equals("MESSAGE")) {
                    messages.onNext(frame);
                } else if (frame.command.equals("ERROR")) {
                    events.onNext(new Event(Event.Type.ERROR, new Exception(frame.header("message"))));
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
                events.onNext(new Event(Event.Type.ERROR, t instanceof Exception ? (Exception) t : new Exception(t)));
                closed(socket);
            }
        });
    }

    /** Sends DISCONNECT and closes the socket; CLOSED follows when the server has closed too. */
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.send(new Frame("DISCONNECT", new LinkedHashMap<>(), null).text());
            webSocket.close(1000, null);
        }
    }

    /**
     * Subscribes what is waiting and, where both sides agree (the larger of our offer and the server's wish),
     * starts sending an end-of-line as heart-beat.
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
        events.onNext(new Event(Event.Type.CLOSED, null));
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
            webSocket.send(new Frame("UNSUBSCRIBE", headers, null).text());
        }
    }

    public void sendSubscribe(String destination, String id) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("id", id);
        headers.put("destination", destination);
        headers.put("ack", "auto");
        webSocket.send(new Frame("SUBSCRIBE", headers, null).text());
    }
}
