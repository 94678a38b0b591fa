package app.upload;

import app.net.error.NetworkException;
import app.net.proxy.ProxyConfig;
import app.net.proxy.ProxyType;
import app.net.proxy.SystemProxyProvider;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

/**
 * Uploads a file gzipped to a URL made from a format with three %s slots: the server's base URL,
 * the app id and the file's description (describeFile). The proxy comes from the JVM's proxy
 * system properties for the URL's scheme.
 */
public abstract class GzipUploader {

    private final String urlFormat;

    public GzipUploader(String urlFormat) {
        this.urlFormat = urlFormat;
    }

    /**
     * The last part of the upload path, naming the file on the server.
     */
    public abstract String describeFile(File file) throws IOException;

    public void upload(String baseUrl, String appId, File file) throws IOException {
        URL url = new URL(String.format(urlFormat, baseUrl, appId, describeFile(file)));
        ProxyConfig proxy = new SystemProxyProvider().getProxy(ProxyType.getType(url));
        HttpURLConnection connection;
        if (proxy.host == null) {
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        } else {
            int port = proxy.port != null ? proxy.port : url.getDefaultPort();
            connection = (HttpURLConnection) url.openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host, port)));
            if (proxy.username != null) {
                String credentials = proxy.username + ":" + (proxy.password == null ? "" : proxy.password);
                connection.setRequestProperty("Proxy-Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
        }
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = new GZIPOutputStream(connection.getOutputStream())) {
                Files.copy(file.toPath(), out);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new NetworkException("Upload of " + file.getName() + " failed: HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
