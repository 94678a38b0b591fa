/*
 * Classifies a URL protocol or URI scheme as HTTP or HTTPS, ignoring case; any other value maps to
 * Other.
 */
package app.net.proxy;

import java.net.URI;
import java.net.URL;

public enum ProxyType {

    HTTP, HTTPS, Other;

    /**
     * "https" and "HTTPS" both give HTTPS, while "ftp" gives Other.
     */
    private static ProxyType parseType(String protocol) {
        if (protocol.equalsIgnoreCase("HTTP")) {
            return HTTP;
        } else if (protocol.equalsIgnoreCase("HTTPS")) {
            return HTTPS;
        } else {
            return Other;
        }
    }

    public static ProxyType getType(URL url) {
        return ProxyType.parseType(url.getProtocol());
    }

    public static ProxyType getType(URI uri) {
        return ProxyType.parseType(uri.getScheme());
    }
}
