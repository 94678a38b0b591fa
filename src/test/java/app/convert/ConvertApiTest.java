/*
 * Checks ConvertApi against error answers served by StandInServer. For each call, outcome flattens
 * the listener result into one string, so a single assertion checks both which callback ran and
 * its arguments. Also covers a download from an address with no file and rendering a PDF that does
 * not exist.
 */
package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The converter's error answers (a request it cannot use, an unknown task, an empty file list)
 * end in ConvertApi's error paths with the converter's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertApiTest {

    /** Which callback ran, with its arguments. */
    private static String outcome(java.util.function.Consumer<ConvertApi.ConvertListener> request) throws InterruptedException {
        // Each request gets one callback; the latch releases when any of the three fires.
        CountDownLatch done = new CountDownLatch(1);
        String[] got = new String[1];
        // Prefixes name the callback: success, error for onError, and api for onApiError followed
        // by code and message.
        request.accept(new ConvertApi.ConvertListener() {
            @Override
            public void onSuccess(String result) {
                got[0] = "success " + result;
                done.countDown();
            }

            @Override
            public void onError(String message) {
                got[0] = "error " + message;
                done.countDown();
            }

            @Override
            public void onApiError(String code, String message) {
                got[0] = "api " + code + " " + message;
                done.countDown();
            }
        });
        // Waits up to 120 s; getting no callback at all fails with no answer.
        assertTrue("no answer", done.await(120, TimeUnit.SECONDS));
        return got[0];
    }

    @Test
    public void answersTheConverterCannotGiveEndInTheErrorPaths() throws Exception {
        // putFile returns the address the server serves the bytes at; this text file is passed
        // where a PDF or document address is expected.
        String text = StandInServer.get().putFile("notes.txt", "not a pdf".getBytes("UTF-8"));
        assertEquals("error 文件不是PDF", outcome(l -> ConvertApi.convertPdf(0, text, "docx", l)));
        assertEquals("error 不支持的类型: png", outcome(l -> ConvertApi.convertDocument(text, "png", l)));
        // An empty file list gets an API error code rather than a plain error.
        assertEquals("api 100001 文件列表为空", outcome(l -> ConvertApi.submitFileList(50, new ArrayList<>(), "pdf", l)));
        assertEquals("api NotFound 任务不存在", outcome(l -> ConvertApi.queryTaskStatus("no-such-task", l)));
    }

    @Test
    public void aMissingResultFileEndsInOnErrorAndSavesNothing() throws Exception {
        // Serves a file, then swaps its name in the address so the URL points at a file the server
        // does not have.
        String gone = StandInServer.get().putFile("result.pdf", "%PDF-1.4".getBytes("UTF-8")).replace("result.pdf", "gone.pdf");
        File dir = Files.createTempDirectory("download").toFile();
        CountDownLatch done = new CountDownLatch(1);
        String[] got = new String[1];
        ConvertApi.downloadFile(new URL(gone), dir.getPath(), "out.pdf", new ConvertApi.DownloadListener() {
            @Override
            public void onComplete(File file) {
                got[0] = "complete";
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                got[0] = "error";
                done.countDown();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue("no answer", done.await(60, TimeUnit.SECONDS));
        assertEquals("error", got[0]);
        // A failed download must not leave a partial out.pdf in the target directory.
        assertFalse(new File(dir, "out.pdf").exists());
    }

    @Test
    public void aPdfThatCannotBeOpenedRendersToNoPicture() throws Exception {
        File gone = new File(Files.createTempDirectory("render").toFile(), "gone.pdf");
        // Rendering a missing file returns null instead of throwing.
        assertNull(ConvertUtils.renderPdfToBitmap(RuntimeEnvironment.getApplication(), gone));
    }
}
