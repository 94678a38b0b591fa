/*
 * Covers helpers the screens use for imported documents, device identity, the clipboard and
 * permissions. The import test follows one Word file from a content uri to a copy in the app's
 * files folder, describes it as a WorksFileBean, and copies it into the work folder. It then shows
 * that a 50 MB file is refused with a toast. The other tests check that the device id is generated
 * once and kept in preferences, and that the permission screen gets its reasons and permission
 * list as extras. They also check that a refused runtime permission is recorded under the caller's
 * key.
 */
package app.file.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.permission.PermissionActivity;

import app.util2.FileUtils;
import app.util2.SpUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The file, device and permission helpers as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * One application instance shared by every test method of this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedDocumentIsImportedDescribedAndCopiedToTheWorkFolder() throws Exception {
        // the system picker hands over a Word file as a content uri
        File doc = new File(Environment.getExternalStorageDirectory(), "Download/report.docx");
        doc.getParentFile().mkdirs();
        // The content is 7 bytes, which is the size the bean's detail reports further down.
        Files.write(doc.toPath(), "PK word".getBytes());
        // FileProvider turns the file into a content uri, as a picker would hand it over; the
        // authority must match the provider the app declares.
        Uri uri = FileProvider.getUriForFile(app, "com.mg.gsd.fileprovider", doc);

        // getPathFromUri copies the content into the files folder under its display name and
        // returns the copy's path, as the byte comparison confirms.
        String path = FileHandleUtils.getPathFromUri(app, uri);
        assertEquals(new File(app.getFilesDir(), "report.docx").getPath(), path);
        assertArrayEquals("PK word".getBytes(), Files.readAllBytes(new File(path).toPath()));

        // A .docx import gets file type 2 and status 0; its stored file name is generated but
        // keeps the extension.
        WorksFileBean bean = FileHandleUtils.createImportedBean(path);
        assertEquals("report.docx", bean.getName());
        assertEquals(2, bean.getFileType());
        assertEquals(0, bean.getStatus());
        assertTrue(bean.getFileName().endsWith(".docx"));
        // copyFile returns true on success; the target path is derived from the bean by
        // getFilePath.
        assertTrue(FileHandleUtils.copyFile(path, FileHandleUtils.getFilePath(bean)));
        assertTrue(new File(FileHandleUtils.getFilePath(bean)).isFile());
        // the import list's row: shown name, then the file's time and size
        assertEquals("report.docx", bean.getTitle());
        // The detail is the size: 7 bytes formats as 7B.
        assertEquals("7B", bean.getDetail());
        // The time is the copy's last-modified time, formatted the way FileUtils does it.
        assertEquals(FileUtils.getLastModifiedString(FileHandleUtils.getFilePath(bean)), bean.getTime());

        // 50 MB and more is refused with a message
        File big = new File(app.getFilesDir(), "big.pdf");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of exactly 50 × 1024 × 1024 = 52,428,800 bytes without
            // writing data; the limit is inclusive, so this size is refused.
            raf.setLength(50L * 1024 * 1024);
        }
        assertFalse(FileHandleUtils.copyFile(big.getPath(), new File(app.getFilesDir(), "copy.pdf").getPath()));
        // The toast is posted to the main looper, so it only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.file_too_large), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdIsKeptAndPermissionScreenGetsItsReasons() {
        // Removing the stored id forces a new one; the second call must return the same 32
        // characters, read back from preferences.
        SpUtils.remove(app, "device_id");
        String id = AppHelper.getDeviceId(app);
        assertEquals(32, id.length());
        assertEquals(id, AppHelper.getDeviceId(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> tips = new ArrayList<>(Arrays.asList("存储权限用于保存图片!"));
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.MANAGE_EXTERNAL_STORAGE));
        AppHelper.startPermissionActivity(activity, tips, permissions);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tips, started.getStringArrayListExtra("tips"));
        assertEquals(permissions, started.getStringArrayListExtra("permissions"));
    }

    @Test
    public void clipboardAndPermissionChecks() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("url", "https://v.example/abc"));
        assertEquals("https://v.example/abc", SupportHelper.readClipboardText());

        // The permission is not granted at this point.
        assertFalse(PermissionUtils.hasPermission(app, Manifest.permission.RECORD_AUDIO));
        // a refusal is remembered under the screen's key
        PermissionUtils.requestPermissionsWithCallback(app, new String[]{Manifest.permission.RECORD_AUDIO}, "refuse_record", null);
        assertTrue((boolean) SpUtils.get(app, "refuse_record", false));
        // A grant through the application shadow is seen by hasPermission right away.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionUtils.hasPermission(app, Manifest.permission.RECORD_AUDIO));
    }
}
