/*
 * Checks where SdCardContext puts databases. Given a storage folder, openOrCreateDatabase writes
 * the file under that folder's default subfolder, and a plain read-only SQLite open of that file
 * finds the inserted row. Given an empty folder string, the file appears at the app's usual
 * database path instead.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdCardContextTest {
    /**
     * A fresh folder for each test, removed afterwards, so each database file starts out absent.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void databaseLivesUnderTheStorageFolder() {
        File root = new File(tmp.getRoot(), "conf");
        // The conf folder is never created by the test; the file found under it later shows the
        // context creates the folders it needs.
        SdCardContext ctx = new SdCardContext(RuntimeEnvironment.getApplication(), root.getPath());
        SQLiteDatabase db = ctx.openOrCreateDatabase("mg.gsd.1.0.db", 0, null);
        db.execSQL("CREATE TABLE t (v TEXT)");
        ContentValues row = new ContentValues();
        row.put("v", "x");
        db.insert("t", null, row);
        db.close();

        File file = new File(root, "default/mg.gsd.1.0.db");
        assertTrue(file.length() > 0);
        // Opening the file directly and read-only shows it is an ordinary SQLite file that holds
        // the committed row.
        SQLiteDatabase again = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = again.rawQuery("SELECT v FROM t", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("x", c.getString(0));
        }
        again.close();
    }

    @Test
    public void withoutAStorageFolderTheDatabaseOpensInTheAppsOwnPlace() {
        // An empty storage path selects the app's own database location.
        SdCardContext ctx = new SdCardContext(RuntimeEnvironment.getApplication(), "");
        SQLiteDatabase db = ctx.openOrCreateDatabase("nosd.db", 0, null);
        db.execSQL("CREATE TABLE t (v TEXT)");
        db.close();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("nosd.db").length() > 0);
    }
}
