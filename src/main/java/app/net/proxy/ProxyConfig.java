package app.net.proxy;

/**
 * Proxy settings for one scheme. Any field may be null when it was not configured; a null host
 * means no proxy.
 */
public class ProxyConfig {

    public final String host;
    public final Integer port;
    public final String username;
    public final String password;

    public ProxyConfig(String host, Integer port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }
}
