/*
 * Wraps an OkHttp Request. The nested Builder forwards each call to OkHttp's Request.Builder and
 * returns itself so calls chain, and build wraps the result for NetworkClient.newCall.
 */
package unnamed;

import com.squareup.okhttp.Request;

/**
 * An OkHttp request as the app's HTTP layer hands it around.
 */
public class HttpRequest {

    public final Request request;

    public HttpRequest(Request request) {
        this.request = request;
    }

    public static class Builder {

        public final Request.Builder builder = new Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder get() {
            builder.get();
            return this;
        }

        public Builder post(HttpBody body) {
            builder.post(body.body);
            return this;
        }

        public Builder put(HttpBody body) {
            builder.put(body.body);
            return this;
        }

        public Builder delete(HttpBody body) {
            builder.delete(body.body);
            return this;
        }

        /**
         * NetworkClient.cancel matches on this tag, so requests meant to be cancelled together
         * should share one tag.
         */
        public Builder tag(Object tag) {
            builder.tag(tag);
            return this;
        }

        /**
         * A header already set under the same name is kept, and this adds another line for it.
         */
        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /**
         * OkHttp's build throws IllegalStateException if no URL was set first.
         */
        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
