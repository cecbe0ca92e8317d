/*
 * An application-level OkHttp interceptor: it lets the request run through the rest of the chain,
 * then logs its method, URL and status code.
 */
package unnamed;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Logs each request with the status it got.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If proceed throws, nothing is logged and the exception reaches the caller.
        Response response = chain.proceed(request);
        LogUtil.log(request.method() + " " + request.urlString() + " -> " + response.code());
        return response;
    }
}
