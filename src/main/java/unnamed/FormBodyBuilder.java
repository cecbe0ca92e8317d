/*
 * Collects name/value pairs in OkHttp's form encoder and wraps the finished form as an HttpBody
 * for HttpRequest.Builder's post, put or delete.
 */
package unnamed;

import com.squareup.okhttp.FormEncodingBuilder;

/**
 * Builds a url-encoded form body.
 */
public class FormBodyBuilder {

    public final FormEncodingBuilder builder = new FormEncodingBuilder();

    public FormBodyBuilder add(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public HttpBody build() {
        return new HttpBody(builder.build());
    }
}
