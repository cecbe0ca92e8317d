package unnamed;

import java.io.IOException;

/**
 * Result of an enqueued call, on OkHttp's dispatcher thread.
 */
public interface ResponseCallback {

    void onFailure(HttpRequest request, IOException e);

    void onResponse(HttpResponse response) throws IOException;
}
