/*
 * Drives CloudUploader.upload with a listener that records every progress value and the final
 * result, then waits by pumping the main looper. One test round-trips a generated file through the
 * answered address; the other checks the failure reported for a file that does not exist.
 */
package app.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upload every server job starts with: the store keeps the file and answers the address it is
 * served at; progress and the result come on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUploaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Float> progress = new ArrayList<>();
    /**
     * Null until onUploadResult runs; holds success, error text and address in that order.
     */
    private Object[] result;

    private final UploadProgressListener listener = new UploadProgressListener() {
        @Override
        public void onUploadProgress(float p) {
            // Each callback asserts that it runs on the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            progress.add(p);
        }

        @Override
        public void onUploadResult(boolean isSuccess, String errorInfo, String url) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            result = new Object[]{isSuccess, errorInfo, url};
        }
    };

    private void awaitResult() throws InterruptedException {
        // Thirty-second deadline in nanoseconds.
        long end = System.nanoTime() + 30_000_000_000L;
        while (result == null && System.nanoTime() < end) {
            // Callbacks posted to the main looper run only when it is idled here, so without this
            // loop the result would never be set.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no upload result", result);
    }

    @Test
    public void theUploadedFileIsServedAtTheAnsweredAddress() throws Exception {
        File pdf = tmp.newFile("report.pdf");
        byte[] content = new byte[300_000];
        for (int i = 0; i < content.length; i++) {
            // A repeating byte pattern: index 9 gives 279, stored as 23, so a wrong or reordered
            // download fails the byte comparison.
            content[i] = (byte) (i * 31);
        }
        Files.write(pdf.toPath(), content);

        CloudUploader.getInstance(RuntimeEnvironment.getApplication()).upload(pdf.getPath(), "report", "pdf", listener);
        awaitResult();

        assertEquals(true, result[0]);
        String url = (String) result[2];
        assertTrue(url, url.endsWith("/report.pdf"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
        assertFalse(progress.isEmpty());
        // The last reported progress must be exactly 1 (delta 0).
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void aMissingFileFailsWithItsReason() throws Exception {
        CloudUploader.getInstance(RuntimeEnvironment.getApplication())
                .upload(new File(tmp.getRoot(), "gone.png").getPath(), "opinion", "x", "png", null, listener);
        awaitResult();

        // A file that does not exist must fail with the uploader's missing-file text and no
        // address.
        assertEquals(false, result[0]);
        assertEquals("文件不存在", result[1]);
        assertNull(result[2]);
    }
}
