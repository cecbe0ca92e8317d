/*
 * Transport contract whose send takes a request object and returns the reply typed as
 * responseClass; init may throw SocketException.
 */
package com.priteren.environment.en.configwifi.aplink.v1;

import java.io.IOException;
import java.net.SocketException;

public interface IApLinkSender {

    void init() throws SocketException;

    void destroy();

    <T> T send(Object request, Class<T> responseClass) throws IOException, InterruptedException;
}
