/*
 * Builds a proxy config from JVM system properties, reading the http.* or https.* host, user,
 * password and port keys according to the proxy type. Any property that is not set stays null.
 */
package app.net.proxy;

import java.io.IOException;

public class SystemProxyProvider implements ProxyProvider {

    @Override
    public ProxyConfig getProxy(ProxyType proxyType) throws IOException {
        String host = null;
        String username = null;
        String password = null;
        Integer port = null;
        String portStr = null;

        // Other matches neither case, so every value stays null and the config is built from
        // nulls.
        switch (proxyType) {
            case HTTPS:
                host = System.getProperty(ProxyProperties.HTTPS_PROXY_HOST);
                username = System.getProperty(ProxyProperties.HTTPS_PROXY_USER);
                password = System.getProperty(ProxyProperties.HTTPS_PROXY_PASSWORD);
                portStr = System.getProperty(ProxyProperties.HTTPS_PROXY_PORT);
                break;
            case HTTP:
                host = System.getProperty(ProxyProperties.HTTP_PROXY_HOST);
                username = System.getProperty(ProxyProperties.HTTP_PROXY_USER);
                password = System.getProperty(ProxyProperties.HTTP_PROXY_PASSWORD);
                portStr = System.getProperty(ProxyProperties.HTTP_PROXY_PORT);
                break;
            default:
                break;
        }
        try {
            // The port is parsed only when present. "8080" becomes 8080, while "80a" throws
            // NumberFormatException, which is rethrown as an IOException so callers handle a
            // single exception type.
            if (portStr != null) {
                port = Integer.parseInt(portStr);
            }
        } catch (NumberFormatException fmtException) {
            throw new IOException("Crashlytics could not read proxy port string.");
        }

        return new ProxyConfig(host, port, username, password);
    }
}
