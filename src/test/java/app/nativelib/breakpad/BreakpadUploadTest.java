/*
 * Starts a loopback HTTP server before each test that records each request's URI and proxy header,
 * unzips its gzip body and answers 201, then has BreakpadUploadPath send a symbol file to it, once
 * directly and once through proxy settings taken from system properties.
 */
package app.nativelib.breakpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uploads Breakpad symbol files to a loopback server, directly and through a proxy. */
@RunWith(RobolectricTestRunner.class)
public class BreakpadUploadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private byte[] body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            // String.valueOf turns an absent header into the text "null"; seen holds the URI
            // first, then this header.
            seen.add(String.valueOf(exchange.getRequestHeaders().getFirst("Proxy-Authorization")));
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The proxy properties are process-wide, so they are cleared here to keep them out of
        // later tests.
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword"}) {
            System.clearProperty(key);
        }
    }

    private File symbols(String text) throws Exception {
        File file = tmp.newFile("libfoo.so.sym");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadsTheGzippedFileUnderItsInfoId() throws Exception {
        // This file has an INFO CODE_ID line, and its id 00AA11BB, not the MODULE id, ends the
        // upload path.
        File file = symbols("MODULE Linux arm64 0123ABCD0 libfoo.so\nINFO CODE_ID 00AA11BB\nFILE 0 foo.c\n");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        new BreakpadUploadPath().upload(base, "1:42:android:ff", file);

        assertEquals("/v1/project/-/app/1:42:android:ff/upload/breakpad/00AA11BB", seen.get(0));
        // The body unzipped by the server must equal the file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(file.toPath()), body);
    }

    @Test
    public void goesThroughTheProxyOfTheSystemPropertiesUnderTheModuleId() throws Exception {
        // No INFO CODE_ID here, so the MODULE line's id 0123ABCD0 is expected in the path.
        File file = symbols("MODULE Linux arm64 0123ABCD0 libfoo.so\nFILE 0 foo.c\n");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.proxyUser", "u");
        System.setProperty("http.proxyPassword", "p");

        // A host under .invalid cannot be reached directly, so the request only arrives because
        // the proxy properties send it to the loopback server, which then sees the full address as
        // its request URI.
        new BreakpadUploadPath().upload("http://symbols.invalid", "1:42:android:ff", file);

        assertEquals("http://symbols.invalid/v1/project/-/app/1:42:android:ff/upload/breakpad/0123ABCD0", seen.get(0));
        // The proxy header is expected in Basic form, built from the user and password set above.
        assertEquals("Basic dTpw", seen.get(1));
    }
}
