/*
 * Wraps an OkHttp MediaType. parse keeps whatever MediaType.parse returns, including null for
 * malformed text.
 */
package unnamed;

import com.squareup.okhttp.MediaType;

/**
 * An OkHttp media type.
 */
public class ContentType {

    public final MediaType mediaType;

    public ContentType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static ContentType parse(String type) {
        return new ContentType(MediaType.parse(type));
    }
}
