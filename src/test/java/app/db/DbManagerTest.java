/*
 * Exercises DbManager against a real database file under Robolectric. open() resets the
 * process-wide state and then re-initialises DbManager over the app's files folder before each
 * test, and close() resets it again afterwards. The tests store works with their video, audio and
 * image parts and read them back by id and by type. They show that the work list is empty while no
 * user id is set, that profile writes depend on the all-files storage permission, and that the
 * document table can be queried through its generated DAO. Because DbManager and AppInit keep
 * state between tests, every test depends on open() running reset() before init.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.biz.db.entities.WorksFileBeanDao;
import com.mg.gsd.ui.ToolScreens;
import com.my.mylib.BaseApplication;

import app.config2.AppInit;
import app.media.data.AudioData;
import app.media.data.ImageData;
import app.media.data.KeyData;
import app.media.data.MediaItem;
import app.media.data.UserData;
import app.media.data.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The works, user, key and document stores as the screens use them through DbManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DbManagerTest {
    /**
     * The application Robolectric builds for each test; its files folder is the storage root
     * handed to DbManager.init.
     */
    private Application app;
    private DbManager db;

    /** DbManager and AppInit are process-wide singletons: each test starts without them. */
    private static void reset() throws Exception {
        // Setting the user id back to 0 matters because getWorks returns an empty list while the
        // id is 0, as the first test checks before signing in.
        ToolScreens.forgetDatabase();
        AppInit.getInstance().setUserId(0);
    }

    @Before
    public void open() throws Exception {
        // The reset comes before init so that init works from a forgotten database rather than the
        // instance a previous test opened.
        reset();
        app = RuntimeEnvironment.getApplication();
        DbManager.init(app, app.getFilesDir().getPath());
        db = DbManager.getInstance();
    }

    @After
    public void close() throws Exception {
        // Resetting here as well keeps the user id and the open database from leaking into
        // whatever test runs next in the same process.
        reset();
    }

    /**
     * Builds an unsaved work in /works/ with an .mp4 format, so getFullPath later gives
     * /works/<name>.mp4; type decides whether queryTypeOneWorks or queryTypeTwoWorks lists it,
     * while the action code and description are the same for every work.
     */
    private static MediaItem work(String name, int type) {
        MediaItem item = new MediaItem();
        item.setName(name);
        item.setPath("/works/");
        item.setFormat(".mp4");
        item.setType(type);
        item.setAction(26);
        item.setDescription("视频格式转换");
        return item;
    }

    @Test
    public void worksAreStoredWithTheirPartsAndListedNewestFirst() throws Exception {
        // The expected path is the parent folder of the app's database path plus default/, which
        // is where DbManager was made to put its file.
        File file = new File(app.getDatabasePath("mg.gsd.1.0.db").getParentFile(), "default/mg.gsd.1.0.db");
        assertTrue("the database lives under <databases>/default", file.exists());

        // Collects the action of every broadcast received, so the count after the inserts shows
        // one broadcast per inserted work.
        List<String> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("gsd_add_work_data"));

        // Only the first work carries parts: one video, one audio and one image, which are later
        // read back through its id.
        MediaItem first = work("first", 1);
        VideoData video = new VideoData();
        video.setName("clip");
        video.setPath("/clips/clip.mp4");
        first.setVideoData(Collections.singletonList(video));
        AudioData audio = new AudioData();
        audio.setTitle("voice");
        first.setAudioData(Collections.singletonList(audio));
        ImageData image = new ImageData();
        image.setImagePath("/pics/a.png");
        first.setImageData(Collections.singletonList(image));
        db.insertWork(first);
        // The short sleeps keep the three inserts apart in time so their creation order is
        // distinct and the newest-first order checked below is fixed.
        Thread.sleep(5);
        db.insertWork(work("second", 1));
        Thread.sleep(5);
        db.insertWork(work("other", 2));
        // The broadcasts are delivered on the main looper, so it has to be idled before counting;
        // three inserts give three broadcasts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, broadcasts.size());

        // insertWork writes the generated id back into the same MediaItem object, which is why it
        // can be read from first here.
        long id = first.getId();
        assertEquals("/clips/clip.mp4", db.queryVideos(id).get(0).getPath());
        assertEquals("voice", db.queryAudios(id).get(0).getTitle());
        assertEquals("/pics/a.png", db.queryImages(id).get(0).getImagePath());
        // The full path joins path, name and format: /works/ + first + .mp4.
        assertEquals("/works/first.mp4", db.getWorkById(id).getFullPath());

        // Two works have type 1, and the one inserted later (second) comes first.
        List<MediaItem> videos = db.queryTypeOneWorks();
        assertEquals("second", videos.get(0).getName());
        assertEquals("first", videos.get(1).getName());
        assertEquals(1, db.queryTypeTwoWorks().size());

        // the work lists show nothing until a user is signed in
        assertTrue(db.getWorks().isEmpty());
        // With a user id set, all three works appear newest first, so other, inserted last, leads
        // the list.
        AppInit.getInstance().setUserId(7);
        List<MediaItem> all = db.getWorks();
        assertEquals(3, all.size());
        assertEquals("other", all.get(0).getName());

        MediaItem renamed = db.getWorkById(id);
        renamed.setName("renamed");
        // The renamed object is written back by its id; after deleting it, getWorkById returns
        // null and the list drops from 3 to 2.
        db.updateWork(renamed);
        assertEquals("renamed", db.getWorkById(id).getName());
        db.deleteWorkById(id);
        assertNull(db.getWorkById(id));
        assertEquals(2, db.getWorks().size());
    }

    /** The app's all-files access, as the user switches it in the system settings. */
    private void allFilesAccess(boolean allowed) {
        if (allowed) {
            // The grant or denial goes through the application's shadow, which is what the
            // permission check behind updateUser sees.
            shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void userAndKeyStoresFallBackToDefaultsAndWriteOnlyWithStorage() throws Exception {
        // No user row exists for id 5 yet, so getUser returns a default object with user id 0
        // instead of null.
        assertEquals(0, db.getUser(5).getUserid());
        UserData user = new UserData();
        user.setUserid(5);
        user.setName("阿明");
        db.insertUser(user);
        assertEquals("阿明", db.getUser(5).getName());

        KeyData key = new KeyData();
        key.setUserid(5);
        key.setLocalCoins(3);
        // Key rows are looked up by user id in the same way as users.
        db.insertKey(key);
        assertEquals(3, db.getKey(5).getLocalCoins());

        // without storage access the profile write is skipped (reads below go to the rows, not
        // the session's cached objects)
        allFilesAccess(false);
        UserData changed = db.getUser(5);
        changed.setName("new");
        db.updateUser(changed);
        // Clearing the session's identity scopes drops the cached entity objects, so the next
        // getUser reads the stored row; without it the lookup could return the same changed object
        // and show the new name even though the write was skipped.
        DbManager.getDaoSession(db).clearIdentityScopes();
        assertEquals("阿明", db.getUser(5).getName());
        // A fresh object is read after the cache clear and given the new name again before the
        // permitted update.
        changed = db.getUser(5);
        changed.setName("new");

        allFilesAccess(true);
        // With access granted, the same update now reaches the row.
        db.updateUser(changed);
        DbManager.getDaoSession(db).clearIdentityScopes();
        assertEquals("new", db.getUser(5).getName());
        KeyData coins = db.getKey(5);
        coins.setLocalCoins(9);
        // The key update is checked the same way, after a cache clear: its coins go from 3 to 9.
        db.updateKey(coins);
        DbManager.getDaoSession(db).clearIdentityScopes();
        assertEquals(9, db.getKey(5).getLocalCoins());

        // sign-out clears the user and works but keeps the keys
        db.clearAll(user);
        // After clearAll the user lookup falls back to the default with id 0 again, while the key
        // row still holds 9 coins.
        assertEquals(0, db.getUser(5).getUserid());
        assertEquals(9, db.getKey(5).getLocalCoins());
    }

    @Test
    public void documentFilesAreFoundByNameIdAndPassword() throws Exception {
        // The document table is used directly through its DAO, not through helper methods of
        // DbManager.
        WorksFileBeanDao files = db.getWorksFileDao();
        WorksFileBean plain = new WorksFileBean();
        plain.setFileName("a.pdf");
        plain.setFileType(1);
        plain.setFileSize(1234);
        // insert fills the generated file id into plain, which the id query further down relies
        // on.
        files.insert(plain);
        WorksFileBean locked = new WorksFileBean();
        locked.setFileName("b.pdf");
        // Only this row gets a password; the first row's password column is left unset.
        locked.setPassword("secret");
        files.insert(locked);

        // unique() returns the single matching row and throws if more than one row matches, so the
        // file names used here must stay distinct.
        WorksFileBean found = files.queryBuilder().where(WorksFileBeanDao.Properties.FileName.eq("a.pdf")).unique();
        assertEquals(1234, found.getFileSize());
        found.setStatus(2);
        files.update(found);
        assertEquals(2, files.queryBuilder().where(WorksFileBeanDao.Properties.FileId.eq(plain.getFileId())).unique().getStatus());

        List<WorksFileBean> withPassword = files.queryBuilder()
                .where(new WhereCondition.StringCondition("length(PASSWORD) > 0")).list();
        assertEquals(1, withPassword.size());
        assertEquals("b.pdf", withPassword.get(0).getFileName());
        assertNotNull(withPassword.get(0).getFileId());
    }
}
