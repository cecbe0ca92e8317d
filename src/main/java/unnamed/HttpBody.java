/*
 * Wraps an OkHttp RequestBody so HttpRequest.Builder can pass it on; create encodes a string under
 * the media type that ContentType holds.
 */
package unnamed;

import com.squareup.okhttp.RequestBody;

/**
 * An OkHttp request body.
 */
public class HttpBody {

    public final RequestBody body;

    public HttpBody(RequestBody body) {
        this.body = body;
    }

    public static HttpBody create(ContentType contentType, String content) {
        return new HttpBody(RequestBody.create(contentType.mediaType, content));
    }
}
