/*
 * Holds one OkHttp client that callers configure through the setters: timeouts, protocols, cookie
 * handler and interceptors. newCall turns an HttpRequest into a Call, and the Call's enqueue runs
 * it asynchronously. The enqueued call rewraps OkHttp's request or response for a
 * ResponseCallback. cancel stops every queued or running call whose request carries the given tag.
 */
package unnamed;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The OkHttp client under {@link HttpClient}.
 */
public class NetworkClient {

    public final OkHttpClient client = new OkHttpClient();

    public void connectTimeout(long timeout, TimeUnit unit) {
        client.setConnectTimeout(timeout, unit);
    }

    public void readTimeout(long timeout, TimeUnit unit) {
        client.setReadTimeout(timeout, unit);
    }

    public void writeTimeout(long timeout, TimeUnit unit) {
        client.setWriteTimeout(timeout, unit);
    }

    /**
     * The list replaces the client's protocols. OkHttp requires it to contain HTTP/1.1, so an
     * empty list is rejected with IllegalArgumentException.
     */
    public void protocols(List<HttpProtocol> protocols) {
        List<Protocol> list = new ArrayList<Protocol>();
        for (HttpProtocol protocol : protocols) {
            list.add(protocol.protocol);
        }
        client.setProtocols(list);
    }

    public void cookieHandler(CookieHandler cookieHandler) {
        client.setCookieHandler(cookieHandler);
    }

    /**
     * This is the client's own mutable list, so adding to it, for example a NetworkInterceptor,
     * affects calls made afterwards.
     */
    public List<Interceptor> interceptors() {
        return client.interceptors();
    }

    public Call newCall(HttpRequest request) {
        return new Call(client.newCall(request.request));
    }

    public void cancel(Object tag) {
        client.cancel(tag);
    }

    public static class Call {

        public final com.squareup.okhttp.Call call;

        public Call(com.squareup.okhttp.Call call) {
            this.call = call;
        }

        /**
         * Both callbacks run on OkHttp's dispatcher thread, not the main thread. onFailure means
         * no response arrived, while every HTTP status, error codes included, goes to onResponse.
         */
        public void enqueue(final ResponseCallback callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    callback.onFailure(new HttpRequest(request), e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The response body is left open for the callback to read and close.
                    callback.onResponse(new HttpResponse(response));
                }
            });
        }
    }
}
