package unnamed;

import com.squareup.okhttp.Protocol;

/**
 * The HTTP protocols the client may offer.
 */
public enum HttpProtocol {
    HTTP_1_1(Protocol.HTTP_1_1);

    public final Protocol protocol;

    HttpProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
}
