/*
 * Exercises PdfBuilder with real bitmaps under native graphics. Pictures and bitmaps become PDFs
 * whose page counts are checked; then merge, per-page split and password protection are checked
 * with OpenPDF's PdfReader. Builder results arrive through a callback that stores the bean in
 * made.
 */
package app.convert;

import static com.mg.gsd.ui.ToolScreens.pages;
import static com.mg.gsd.ui.ToolScreens.pdf;
import static com.mg.gsd.ui.ToolScreens.picture;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.mg.biz.db.entities.WorksFileBean;

import ad.report.AppConstants;
import app.file.util.FileHandleUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 25: the local PDF library (OpenPDF): pictures to pages, merge, split, password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfBuilderTest {

    /**
     * Set by the builder callbacks; the asserts read it right after each call, so the callbacks
     * must run before the call returns.
     */
    private static WorksFileBean made;

    @Test
    public void picturesBecomeOnePagedPdfAndTallBitmapsAreSliced() throws Exception {
        signedIn();
        PdfBuilder.createPdfFromImages(new String[]{picture("p1.png", "200x300", "red").getPath(),
                picture("p2.png", "300x200", "blue").getPath()}, (code, bean) -> made = bean);
        assertNotNull(made);
        // One page per picture, found in the PDF directory under the bean's file name.
        assertEquals(2, pages(new File(AppConstants.pdfDirPath, made.getFileName())));

        Bitmap tall = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.GREEN);
        // Cleared so that a callback that never runs cannot leave the previous bean in place.
        made = null;
        PdfBuilder.createPdfFromBitmap(tall, (code, bean) -> made = bean);
        // 300 / (1.4 * 100) rounds up to 3 slices
        assertEquals(3, pages(new File(AppConstants.pdfDirPath, made.getFileName())));

        // 31 / (1.4 * 11) rounds up to 3 slices; the last starts at 30 and is 1 pixel high
        Bitmap narrow = Bitmap.createBitmap(11, 31, Bitmap.Config.ARGB_8888);
        narrow.eraseColor(Color.GREEN);
        made = null;
        PdfBuilder.createPdfFromBitmap(narrow, (code, bean) -> made = bean);
        assertEquals(3, pages(new File(AppConstants.pdfDirPath, made.getFileName())));
    }

    @Test
    public void mergeSplitAndPassword() throws Exception {
        signedIn();
        File dir = new File(AppConstants.pdfDirPath);
        File a = pdf(new File(dir, "a.pdf"), "一", "二"), b = pdf(new File(dir, "b.pdf"), "三");
        File merged = new File(dir, "merged.pdf");
        PdfBuilder.mergePdfPages(new String[]{a.getPath(), b.getPath()}, merged.getPath());
        // a.pdf brings two pages and b.pdf one, so the merge has three.
        assertEquals(3, pages(merged));

        List<WorksFileBean> parts = PdfBuilder.splitPdf(merged.getPath());
        // Splitting gives one file per page; the third file holds the single last page.
        assertEquals(3, parts.size());
        assertEquals(1, pages(new File(FileHandleUtils.getFilePath(parts.get(2)))));

        File locked = new File(dir, "locked.pdf"), open = new File(dir, "open.pdf");
        PdfBuilder.encryptPdf(a.getPath(), locked.getPath(), "1234");
        try {
            // Opening without a password must throw BadPasswordException; reaching the next line
            // fails the test.
            new PdfReader(locked.getPath());
            throw new AssertionError("opened without the password");
        } catch (BadPasswordException expected) {
        }
        // With the right password the file opens and reports 128-bit standard encryption.
        assertEquals(PdfWriter.STANDARD_ENCRYPTION_128, new PdfReader(locked.getPath(), "1234".getBytes()).getCryptoMode());
        // decryptPdf returns -1 for a wrong password and 200 on success, after which the opened
        // copy keeps a.pdf's two pages.
        assertEquals(-1, PdfBuilder.decryptPdf(locked.getPath(), "0000", open.getPath()));
        assertEquals(200, PdfBuilder.decryptPdf(locked.getPath(), "1234", open.getPath()));
        assertEquals(2, pages(open));
    }
}
