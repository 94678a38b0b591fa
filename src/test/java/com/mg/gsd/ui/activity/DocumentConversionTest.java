/*
 * Robolectric tests that drive the document tools from the import list to a saved work. Each test
 * builds ImportFileBaseActivity with a title, an import type and a conversion type. It feeds
 * documents in by answering the ACTION_GET_CONTENT request, ticks rows and presses the convert
 * button, then builds StartProcessingActivity from the intent the list started. The helpers must
 * run in order: signedIn, then picked (which calls addDocument), then the processing screen, then
 * save, then idleUntil on works(). Results are checked on works(), the WorksFileDao rows, the last
 * toast and the output files themselves (page counts, docx entries).
 */
package com.mg.gsd.ui.activity;

import static app.ui.Screens.find;
import static com.mg.gsd.ui.ToolScreens.contentUri;
import static com.mg.gsd.ui.ToolScreens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.lastToast;
import static com.mg.gsd.ui.ToolScreens.pages;
import static com.mg.gsd.ui.ToolScreens.pdf;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapRow;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.R;

import app.config2.StoragePaths;
import app.db.DbManager;
import app.dialog.ConfirmDialog2;
import app.file.util.FileHandleUtils;
import app.media.data.MediaItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 20-22: a document is added to the import list from the system's file chooser, picked and
 * converted by the converter server (the stand-in, LibreOffice); the result is saved as a work.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentConversionTest {

    /**
     * Runs one whole conversion and returns the new work. It asserts that the list started a
     * screen, builds that screen, saves the result under name and waits until works() holds
     * exactly one more entry. The final lookup returns the first work whose name equals name, so
     * callers pass a distinct name per run; if no work matches, get() throws
     * NoSuchElementException.
     */
    private static MediaItem convert(String title, int importType, int type, File document, String name) throws Exception {
        signedIn();
        ImportFileBaseActivity list = picked(title, importType, type, document);
        Intent processing = shadowOf(list).getNextStartedActivity();
        assertNotNull(processing);
        // The count is taken before the processing screen exists, so the wait below cannot be met
        // by works from earlier calls. For example, the loop in the fourth-conversion test waits
        // for sizes 1, 2 and 3 in turn.
        int before = works().size();
        Robolectric.buildActivity(StartProcessingActivity.class, processing).setup();
        save(name);
        idleUntil(() -> works().size() == before + 1);
        return works().stream().filter(w -> name.equals(w.getName())).findFirst().get();
    }

    /** The import list of a tool, the document added and ticked, its convert button pressed. */
    private static ImportFileBaseActivity picked(String title, int importType, int type, File document) {
        // The extras choose the list and the conversion; callers pass the same title/type pairs
        // they use elsewhere, such as "PDF转Word" with 1/0 and "TXT转PDF" with 0/34.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportFileBaseActivity.class)
                .putExtra("naviTitle", title).putExtra("importType", importType).putExtra("otherToPDFType", type);
        ImportFileBaseActivity list = Robolectric.buildActivity(ImportFileBaseActivity.class, intent).setup().get();
        // The document has to be in the list before row 0 can be ticked; with a single document,
        // row 0 is that document.
        addDocument(list, document);
        tapRow(list.findViewById(R.id.file_lv), 0);
        // The click starts the next screen, which the caller reads with getNextStartedActivity, so
        // nothing may consume that intent in between.
        list.findViewById(R.id.file_botto_btn).performClick();
        return list;
    }

    /**
     * Answers the add button's file chooser the way the system would. Running the main looper lets
     * any posted launch happen before the request is read. The request must be ACTION_GET_CONTENT.
     * The reply carries result code -1 (Activity.RESULT_OK) and a content Uri for the file. Each
     * call consumes one started-for-result intent, so two calls add two documents.
     */
    private static void addDocument(ImportFileBaseActivity list, File document) {
        list.findViewById(R.id.file_add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(list).receiveResult(chooser.intent, -1, new Intent().setData(contentUri(document)));
    }

    /** Job 23: several PDFs are joined into one by the converter (the batch list, import type 2). */
    @Test
    public void pdfsAreJoinedIntoOne() throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportFileBaseActivity.class)
                .putExtra("naviTitle", "PDF合并").putExtra("importType", 2).putExtra("otherToPDFType", 50);
        ImportFileBaseActivity list = Robolectric.buildActivity(ImportFileBaseActivity.class, intent).setup().get();
        // The first PDF is given two page texts and the second one, so a correct join has 2 + 1 =
        // 3 pages.
        addDocument(list, pdf(new File(Environment.getExternalStorageDirectory(), "Download/甲.pdf"), "甲一", "甲二"));
        addDocument(list, pdf(new File(Environment.getExternalStorageDirectory(), "Download/乙.pdf"), "乙一"));
        // Both rows are ticked so that both documents go into the one batch.
        tapRow(list.findViewById(R.id.file_lv), 0);
        tapRow(list.findViewById(R.id.file_lv), 1);
        list.findViewById(R.id.file_botto_btn).performClick();

        StartProcessingActivity processing = Robolectric.buildActivity(StartProcessingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The processing screen finishing is the sign that the join has completed.
        idleUntil(processing::isFinishing);
        WorksFileBean joined = null;
        // Reads the DAO directly rather than works() and keeps the last row with status 2 and a
        // non-zero length. An empty or unfinished output therefore leaves joined null.
        for (WorksFileBean bean : DbManager.getInstance().getWorksFileDao().loadAll()) {
            if (bean.getStatus() == 2 && bean.getFileLength() > 0) {
                joined = bean;
            }
        }
        assertNotNull(joined);
        assertEquals(3, pages(new File(FileHandleUtils.getFilePath(joined))));
    }

    /** A search narrows the list: the row tapped in it is the document converted. */
    @Test
    public void theRowTappedInASearchIsTheDocumentConverted() throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportFileBaseActivity.class)
                .putExtra("naviTitle", "PDF转Word").putExtra("importType", 1).putExtra("otherToPDFType", 0);
        ImportFileBaseActivity list = Robolectric.buildActivity(ImportFileBaseActivity.class, intent).setup().get();
        addDocument(list, pdf(new File(Environment.getExternalStorageDirectory(), "Download/甲.pdf"), "甲一"));
        addDocument(list, pdf(new File(Environment.getExternalStorageDirectory(), "Download/乙.pdf"), "乙一"));
        // Only "甲.pdf" matches the search, so the wait below ends when the filtered adapter shows
        // that one row.
        list.mEtSearch.setText("甲");
        idleUntil(() -> list.listView.getAdapter().getCount() == 1);
        // Row 0 now refers to the filtered adapter; the assertions check that the started intent
        // carries that filtered document.
        tapRow(list.findViewById(R.id.file_lv), 0);
        list.findViewById(R.id.file_botto_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The list hands the ticked files to the next screen as a parcelable list under "list";
        // exactly one entry, named "甲.pdf", is expected.
        ArrayList<WorksFileBean> taken = shadowOf(list).getNextStartedActivity().getParcelableArrayListExtra("list");
        assertEquals(1, taken.size());
        assertEquals("甲.pdf", taken.get(0).getName());
    }

    /** OK tapped while the document is still being converted starts no second conversion. */
    @Test
    public void okDuringTheConversionStartsNoSecond() throws Exception {
        signedIn();
        File txt = new File(Environment.getExternalStorageDirectory(), "Download/一次.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), "一次".getBytes(StandardCharsets.UTF_8));
        ImportFileBaseActivity list = picked("TXT转PDF", 0, 34, txt);
        StartProcessingActivity processing = Robolectric.buildActivity(StartProcessingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // OK is pressed while the conversion is still running and must only show the waiting
        // toast.
        processing.findViewById(R.id.btn_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("正在转换，请耐心等待", lastToast());
        save("一次文档");
        // Waits for the single work that this one conversion produces.
        idleUntil(() -> works().size() == 1);
    }

    /** A document the converter cannot read ends in its message and no work. */
    @Test
    public void unreadableDocumentIsReported() throws Exception {
        signedIn();
        File bad = new File(Environment.getExternalStorageDirectory(), "Download/坏.pdf");
        bad.getParentFile().mkdirs();
        // The bytes are plain text written under a .pdf name, so the converter fails on them.
        Files.write(bad.toPath(), "not a pdf".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportFileBaseActivity.class)
                .putExtra("naviTitle", "PDF转Word").putExtra("importType", 1).putExtra("otherToPDFType", 0);
        ImportFileBaseActivity list = Robolectric.buildActivity(ImportFileBaseActivity.class, intent).setup().get();
        addDocument(list, bad);
        tapRow(list.findViewById(R.id.file_lv), 0);
        list.findViewById(R.id.file_botto_btn).performClick();
        StartProcessingActivity processing = Robolectric.buildActivity(StartProcessingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // Waits for the converter's error toast, which contains "PDF".
        idleUntil(() -> lastToast().contains("PDF"));
        assertEquals(0, works().size());
        // On failure the processing screen stays open and no work is saved.
        assertEquals(false, processing.isFinishing());
    }

    /** A user without VIP has the remote config's 3 free tries: the 4th conversion asks for VIP and uploads nothing. */
    @Test
    public void theFourthConversionOfAUserWithoutVipIsRefused() throws Exception {
        File txt = new File(Environment.getExternalStorageDirectory(), "Download/试用.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), "试用".getBytes(StandardCharsets.UTF_8));
        // Three full conversions, each with its own name ("试用1" to "试用3"), so every lookup in
        // convert finds its own work; convert signs in on each call.
        for (int i = 1; i <= 3; i++) {
            convert("TXT转PDF", 0, 34, txt, "试用" + i);
        }

        ImportFileBaseActivity list = picked("TXT转PDF", 0, 34, txt);
        // On the fourth attempt the list shows a ConfirmDialog2 instead of moving on.
        idleUntil(() -> find(list.getSupportFragmentManager(), ConfirmDialog2.class) != null);
        // the file chooser is all it started: no processing screen, so no upload
        for (Intent started; (started = shadowOf(list).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        }
        // The refused attempt adds no work to the three already made.
        assertEquals(3, works().size());
    }

    @Test
    public void pdfBecomesAWordDocument() throws Exception {
        // The source is a two-page PDF. The work must land in the works path as "<saved
        // name>.docx", and the action must be 38.
        File pdf = pdf(new File(Environment.getExternalStorageDirectory(), "Download/合同.pdf"), "第一条 合同内容", "第二条 付款");
        MediaItem work = convert("PDF转Word", 1, 0, pdf, "合同文档");

        File docx = new File(StoragePaths.getWorksPath(), "合同文档.docx");
        assertEquals(docx.getPath(), work.getFullPath());
        // A .docx file is a zip package whose main part is word/document.xml; try-with-resources
        // closes the ZipFile.
        try (ZipFile zip = new ZipFile(docx)) {
            assertNotNull(zip.getEntry("word/document.xml"));
        }
        assertEquals(38, work.getAction());
    }

    @Test
    public void textBecomesAPdf() throws Exception {
        File txt = new File(Environment.getExternalStorageDirectory(), "Download/说明.txt");
        txt.getParentFile().mkdirs();
        // Two short lines of text fit on one page, hence the page count of 1 below.
        Files.write(txt.toPath(), "转换说明\n第二行".getBytes(StandardCharsets.UTF_8));
        MediaItem work = convert("TXT转PDF", 0, 34, txt, "说明文档");

        File pdf = new File(StoragePaths.getWorksPath(), "说明文档.pdf");
        assertEquals(pdf.getPath(), work.getFullPath());
        assertEquals(1, pages(pdf));
    }
}
