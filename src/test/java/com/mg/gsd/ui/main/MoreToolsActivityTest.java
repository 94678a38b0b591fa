/*
 * Sets up one saved work, a one-second MP3 named 旧名 with its database row. Each test then opens
 * the more-tools panel for it the way a list screen would, through MoreToolsActivity.start and the
 * intent that call starts. Renaming must leave exactly one row with the new name and path and move
 * the file; deleting must remove the row and finish the panel.
 */
package com.mg.gsd.ui.main;

import static com.mg.gsd.ui.ToolScreens.make;
import static com.mg.gsd.ui.ToolScreens.save;
import static com.mg.gsd.ui.ToolScreens.signedIn;
import static com.mg.gsd.ui.ToolScreens.tapText;
import static com.mg.gsd.ui.ToolScreens.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.my.mylib.player.bean.Mp3Info;

import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 29: the more-tools panel of a work renames it (a copy under the new name) or deletes its row. */
@RunWith(RobolectricTestRunner.class)
public class MoreToolsActivityTest {
    private MediaItem work;

    @Before
    public void aWork() throws Exception {
        signedIn();
        // A real one-second file, so the rename has something on disk to act on.
        make(new File(StoragePaths.getWorksPath(), "旧名.mp3"), "-f", "lavfi", "-i", "sine=d=1");
        work = new MediaItem();
        work.setPath(StoragePaths.getWorksPath());
        work.setName("旧名");
        work.setFormat(".mp3");
        work.setType(2);
        DbManager.getInstance().insertWork(work);
    }

    private MoreToolsActivity open() {
        Activity list = Robolectric.setupActivity(Activity.class);
        Mp3Info info = new Mp3Info();
        // The panel gets only the row's id, taken from the first stored work.
        info.setId(works().get(0).getId());
        MoreToolsActivity.start(list, info);
        return Robolectric.buildActivity(MoreToolsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void renameSavesTheWorkUnderTheNewName() throws Exception {
        MoreToolsActivity panel = open();
        tapText(panel.getWindow().getDecorView(), "重命名");
        save("新名");

        // the rows as stored, not the session's cached entities
        DbManager.getDaoSession(DbManager.getInstance()).clearIdentityScopes();
        // One row, not two: the rename changes the existing row.
        assertEquals(1, works().size());
        assertEquals("新名", works().get(0).getName());
        assertEquals(new File(StoragePaths.getWorksPath(), "新名.mp3").getPath(), works().get(0).getFullPath());
        assertTrue(new File(works().get(0).getFullPath()).isFile());
        assertFalse(new File(StoragePaths.getWorksPath(), "旧名.mp3").exists());
    }

    @Test
    public void deleteRemovesTheWork() throws Exception {
        MoreToolsActivity panel = open();
        tapText(panel.getWindow().getDecorView(), "删除");

        // The row is gone right after the tap, with no confirmation step in between.
        assertEquals(0, works().size());
        assertTrue(panel.isFinishing());
    }
}
