package unnamed;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

/**
 * An OkHttp response as the app's HTTP layer hands it around; code() and getCode() are the
 * HTTP status.
 */
public class HttpResponse {

    public final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public int getCode() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String message() {
        return response.message();
    }

    public ResponseBody body() {
        return response.body();
    }
}
