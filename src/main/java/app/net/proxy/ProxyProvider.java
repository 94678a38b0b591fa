/*
 * Looks up the proxy configuration for a proxy type; the lookup may fail with an IOException.
 */
package app.net.proxy;

import java.io.IOException;

public interface ProxyProvider {

    public ProxyConfig getProxy(ProxyType proxyType) throws IOException;
}
