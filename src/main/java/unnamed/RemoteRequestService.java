/*
 * Binder interface with two request calls taking a URL and a map; the second returns a String.
 */
package unnamed;

import android.os.IInterface;

import java.util.Map;

public interface RemoteRequestService extends IInterface {

    void sendRequest(String url, Map data);

    String sendRequestForResult(String url, Map data);

}
