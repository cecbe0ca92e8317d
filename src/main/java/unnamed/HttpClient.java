/*
 * Wraps a shared NetworkClient behind a process-wide singleton to send GET, POST, PUT and DELETE
 * requests and hand results back on the main thread. Public methods build an HttpRequest (query
 * string, form body or JSON body, optional headers, and a tag for cancelling) and pass it to
 * execute. execute calls onRequestBefore, enqueues the call and routes the outcome through
 * deliverSuccess, deliverError or deliverFailure. Those post to a Handler on the main looper, so
 * HttpCallback methods run on the main thread. Successful bodies are returned as a String or
 * parsed with Gson into the callback's mType.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * Bound to the main looper in the constructor; every callback delivery is posted through it.
     */
    public Handler handler;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile HttpClient instance;

    /**
     * Static, yet assigned in the constructor: each new HttpClient replaces the client that every
     * instance, and cancel, uses.
     */
    public static NetworkClient httpClient;

    public Gson gson;

    /**
     * getInstance creates the instance at most once. The unlocked check skips locking after the
     * first call, and the second check inside the lock stops two threads that both saw null from
     * each creating one. Only the first caller's Context is used.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets connect, read and write timeouts of 10, 60 and 30 seconds, limits protocols to
     * HTTP/1.1, stores cookies through AppCookieStore accepting all of them, and adds
     * NetworkInterceptor to the interceptor list.
     */
    public HttpClient(Context context) {
        httpClient = new NetworkClient();
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.protocols(Arrays.asList(HttpProtocol.HTTP_1_1));
        httpClient.cookieHandler(new CookieManager(new AppCookieStore(context), CookiePolicy.ACCEPT_ALL));
        httpClient.interceptors().add(new NetworkInterceptor());
        gson = new Gson();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The tag serves as both the request URL and the cancel key, so cancel(tag) with the same
     * string stops the request.
     */
    public void get(String tag, Map<String, String> params, HttpCallback callback) {
        this.getWithKey(tag, tag, params, callback);
    }

    /**
     * Same as get but with a separate cancel key; no headers are added.
     */
    public void getWithKey(String tag, String key, Map<String, String> params, HttpCallback callback) {
        this.getWithKeyAndHeaders(tag, key, params, null, callback);
    }

    public void getWithHeaderMap(String tag, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        this.getWithKeyAndHeaders(tag, tag, params, headers, callback);
    }

    public void post(String tag, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        HttpRequest request = buildRequestWithHeaders(tag, tag, params, headers, HttpMethod.POST);
        this.execute(request, callback);
    }

    public void getWithKeyAndHeaders(String tag, String key, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        HttpRequest request = buildRequestWithHeaders(tag, key, params, headers, HttpMethod.GET);
        this.execute(request, callback);
    }

    /**
     * Adds an Authorization header built from the "token" preference (empty default), plus time
     * zone, locale and Accept-Language headers. The request tag is the final URL including the
     * query, so cancel needs that full string.
     */
    public void getWithParams(Context context, String url, Map<String, String> params, HttpCallback callback) {
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        Map headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + PreferenceUtil.getString(context, "token", ""));
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", Locale.getDefault().toString());
        headers.put("Accept-Language", "en-US");
        if (headers.size() > 0) {
            addHeaders(headers, requestBuilder);
        }
        if (params != null && params.size() > 0) {
            url = url + buildQueryString(params);
        }
        requestBuilder.url(url);
        requestBuilder.get();
        requestBuilder.tag(url);
        this.execute(requestBuilder.build(), callback);
    }

    /**
     * Like getWithParams, but the query comes as a ready-made string and is appended unchanged
     * when non-empty.
     */
    public void getWithHeaders(Context context, String url, String paramStr, HttpCallback callback) {
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        Map headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + PreferenceUtil.getString(context, "token", ""));
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", Locale.getDefault().toString());
        headers.put("Accept-Language", "en-US");
        if (headers.size() > 0) {
            addHeaders(headers, requestBuilder);
        }
        if (!TextUtils.isEmpty(paramStr)) {
            url = url + paramStr;
        }
        requestBuilder.url(url);
        requestBuilder.get();
        requestBuilder.tag(url);
        this.execute(requestBuilder.build(), callback);
    }


    /**
     * Sends jsonBody as a POST with the same token, time zone, locale and language headers plus a
     * JSON content type; the URL doubles as the cancel tag.
     */
    public void postJson(Context context, String url, String jsonBody, HttpCallback callback) {
        Map headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + PreferenceUtil.getString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", Locale.getDefault().toString());
        headers.put("Accept-Language", "en-US");
        HttpRequest request = buildBodyRequest(url, url, jsonBody, headers, HttpMethod.POST);
        this.execute(request, callback);
    }

    /**
     * Identical to postJson except that the body is sent with PUT.
     */
    public void putJson(Context context, String url, String jsonBody, HttpCallback callback) {
        Map headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + PreferenceUtil.getString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", Locale.getDefault().toString());
        headers.put("Accept-Language", "en-US");
        HttpRequest request = buildBodyRequest(url, url, jsonBody, headers, HttpMethod.PUT);
        this.execute(request, callback);
    }

    /**
     * Posts params as a form body to url, tagged with key for cancelling.
     */
    public void postWithKey(String url, String key, Map<String, String> params, HttpCallback callback) {
        HttpRequest request = buildRequestWithKey(url, key, params, HttpMethod.POST);
        this.execute(request, callback);
    }

    // Every parameter is appended as "&key=value", the value URL-encoded as UTF-8
    public final String buildQueryString(Map<String, String> params) {
        // No '?' is inserted, so the result starts with '&': {q: "a b"} gives "&q=a+b", since
        // URLEncoder turns spaces into '+'. Keys are not encoded, and a null map gives an empty
        // string.
        StringBuilder paramsBuffer = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramsBuffer.append("&");
                try {
                    paramsBuffer.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this only rewraps a checked
                    // exception that the encode call declares.
                    throw new IllegalStateException(e);
                }
            }
        }

        String logParams = "params->" + paramsBuffer.toString();
        return paramsBuffer.toString();
    }

    /**
     * Sends jsonBody with the DELETE method and the same headers as postJson.
     */
    public void delete(Context context, String url, String jsonBody, HttpCallback callback) {
        Map headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + PreferenceUtil.getString(context, "token", ""));
        headers.put("content-Type", "application/json");
        headers.put("Time-Zone", TimeZone.getDefault().getID());
        headers.put("locale", Locale.getDefault().toString());
        headers.put("Accept-Language", "en-US");
        HttpRequest request = buildBodyRequest(url, url, jsonBody, headers, HttpMethod.DELETE);
        this.execute(request, callback);
    }

    /**
     * The tag is both the URL and the cancel key, and no headers are added.
     */
    public final HttpRequest buildRequest(String tag, Map<String, String> params, HttpMethod method) {
        return buildRequestWithKey(tag, tag, params, method);
    }

    public final HttpRequest buildRequestWithKey(String tag, String key, Map<String, String> params, HttpMethod method) {
        return buildRequestWithHeaders(tag, key, params, null, method);
    }


    /**
     * Applies headers first, then sets the URL and method: GET appends the query to tag, and POST
     * sends params as a form body to tag. Only these two methods are handled here; the PUT and
     * DELETE requests in this class go through buildBodyRequest. key becomes the request tag.
     */
    public final HttpRequest buildRequestWithHeaders(String tag, String key, Map<String, String> params, Map<String, String> headers, HttpMethod method) {
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        if (headers != null && headers.size() > 0) {
            addHeaders(headers, requestBuilder);
        }

        if (method == HttpMethod.GET) {
            requestBuilder.url(params != null && params.size() > 0 ? tag + buildQueryString(params) : tag);
            requestBuilder.get();
        } else if (method == HttpMethod.POST) {
            requestBuilder.url(tag);
            HttpBody formBody = buildFormBody(params);
            requestBuilder.post(formBody);
        }
        requestBuilder.tag(key);
        return requestBuilder.build();

    }

    /**
     * Wraps json in a UTF-8 JSON body and attaches it with the chosen method; tag is the URL and
     * key the cancel tag.
     */
    public final HttpRequest buildBodyRequest(String tag, String key, String json, Map<String, String> headers, HttpMethod method) {
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        if (headers != null && headers.size() > 0) {
            addHeaders(headers, requestBuilder);
        }
        requestBuilder.url(tag);
        ContentType mediaType = ContentType.parse("application/json; charset=utf-8");

        HttpBody body = HttpBody.create(mediaType, json);
        // The body is first set as POST, then replaced according to the method
        requestBuilder.post(body);
        if (method == HttpMethod.POST) {
            requestBuilder.post(body);
        } else if (method == HttpMethod.PUT) {
            requestBuilder.put(body);
        } else if (method == HttpMethod.DELETE) {
            requestBuilder.delete(body);
        }
        requestBuilder.tag(key);
        return requestBuilder.build();

    }

    /**
     * Adds each map entry as a form field in the map's iteration order; a null map adds no fields.
     */
    public final HttpBody buildFormBody(Map<String, String> params) {
        FormBodyBuilder builder = new FormBodyBuilder();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Copies each entry onto the builder; a null map adds nothing.
     */
    public final void addHeaders(Map<String, String> headers, HttpRequest.Builder requestBuilder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                requestBuilder.addHeader(key, value);
            }
        }
    }

    /**
     * onRequestBefore runs on the calling thread before the call is enqueued; the network outcome
     * reaches the callback later through the deliver methods.
     */
    public final void execute(HttpRequest request, final HttpCallback callback) {
        callback.onRequestBefore();

        httpClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest request, IOException e) {
                deliverFailure(request, callback, e);
            }

            @Override
            public void onResponse(HttpResponse response) throws IOException {

                if (response.isSuccessful()) {
                    // The body is read fully into a String before deciding how to deliver it.
                    String responseBody = response.body().string();

                    // When the callback asks for String, the raw body is passed through. Any other
                    // mType is parsed by Gson, and a parse failure is reported as an error that
                    // carries the response.
                    if (callback.mType == String.class) {
                        deliverSuccess(response, responseBody, callback);
                    } else {
                        try {
                            Object object = gson.fromJson(responseBody, (Type) callback.mType);
                            deliverSuccess(response, object, callback);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            deliverError(response, callback, e);
                        }
                    }
                } else {
                    // A response that is not successful becomes an error whose message is the
                    // response message.
                    deliverError(response, callback, new Exception(response.message()));
                }
            }
        });

    }

    /**
     * Cancels calls on the shared client whose tag matches, that is, the key or URL the request
     * was built with.
     */
    public void cancel(String tag) {
        httpClient.cancel(tag);
    }

    /**
     * Posts to the main looper so onSuccess runs on the main thread.
     */
    public final void deliverSuccess(final HttpResponse response, final Object object, final HttpCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, object);
            }
        });
    }

    /**
     * The HTTP status passed to onError comes from response.code().
     */
    public final void deliverError(final HttpResponse response, final HttpCallback callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response, response.code(), e);
            }
        });
    }

    /**
     * Used when no response arrived; the request and the exception are passed to onFailure on the
     * main thread.
     */
    public final void deliverFailure(final HttpRequest request, final HttpCallback callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * GET and POST are built by buildRequestWithHeaders; POST, PUT and DELETE by buildBodyRequest.
     */
    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }
}
