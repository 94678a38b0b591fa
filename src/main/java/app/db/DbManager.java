/*
 * Holds the app's single greenDAO session over an SQLCipher-encrypted database. It offers
 * DAO-backed queries and writes for works with their video, audio and image children, and for
 * users, keys and work files. init must run first: it picks the directory that holds the
 * platform's default path for the database name. The constructor then opens the database through
 * DbOpenHelper wrapped in SdCardContext, caches one DAO per table and registers
 * PermissionReceiver, which retries a failed open when the permission broadcast arrives. Lookups
 * that find no user or key return shared default objects with user id zero.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.mg.biz.db.entities.AudioDataDao;
import com.mg.biz.db.entities.ImageDataDao;
import com.mg.biz.db.entities.KeyDataDao;
import com.mg.biz.db.entities.UserDataDao;
import com.mg.biz.db.entities.VideoDataDao;
import com.mg.biz.db.entities.WorkDataDao;
import com.mg.biz.db.entities.WorksFileBeanDao;
import com.my.mylib.BaseApplication;

import app.config2.AppInit;
import app.log.core.Logger;
import app.media.data.AudioData;
import app.media.data.DaoMaster;
import app.media.data.DaoSession;
import app.media.data.ImageData;
import app.media.data.KeyData;
import app.media.data.MediaItem;
import app.media.data.UserData;
import app.media.data.VideoData;
import app.util.CommonHelper;
import app.util2.DeviceUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.EncryptedDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DbManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile DbManager instance = null;
    private static DaoMaster globalSession = null;
    /**
     * Static, and set by initDatabase before the encrypted open is attempted, so
     * PermissionReceiver can still use it after that open throws. Both getEncrypted*Database
     * methods use it and ignore their context and name arguments.
     */
    private static DaoMaster.SchemaHelper openHelper;
    private String rootDir;

    private Context appContext;
    public PermissionReceiver receiver;
    /**
     * Stays null until an encrypted open succeeds. initDatabase and PermissionReceiver both check
     * it to decide whether to open.
     */
    public Database database;

    private WorkDataDao workDao;    //作品数据操作dao
    private VideoDataDao videoDao;//视频数据操作dao
    private AudioDataDao audioDao;//音频数据操作dao
    private UserDataDao userDao;
    private KeyDataDao keyDao;
    private ImageDataDao imageDao;
    private WorksFileBeanDao worksFileDao;
    private static final String TAG = "b";
    private DaoSession daoSession;
    /**
     * getUser and getKey return these objects when no row matches, so every such caller shares
     * them; clearAll resets their ids and coins.
     */
    private UserData defaultUser;
    private KeyData defaultKey;
    //数据库名
    private static final String DB_NAME = "mg.gsd.1.0.db";
    /**
     * Passed to every encrypted open, both in initDatabase and in PermissionReceiver. An existing
     * file can only be opened with the same value.
     */
    private static final String dbPassword = "PLACEHOLDER_DB_PASSWORD";
    private static final int DB_VERSION = 1;
    public static final boolean DEBUG_MODE = true;
    private String dbDir;

    public List<VideoData> queryVideos(long parentId) {
        return videoDao.queryBuilder().where(VideoDataDao.Properties.ParentId.eq(parentId)).list();
    }

    public List<MediaItem> queryTypeTwoWorks() {
        return workDao.queryBuilder().where(WorkDataDao.Properties.Type.eq(2)).orderDesc(WorkDataDao.Properties.UpdateTime).list();
    }

    public WorksFileBeanDao getWorksFileDao() {
        return worksFileDao;
    }

    public Database getEncryptedDatabase(Context context, String name, String password) {
        return openHelper.getEncryptedWritableDb(password);
    }

    /**
     * Filters on the primary key, so at most one row is expected. Returns that row, or null when
     * none matches.
     */
    public MediaItem getWorkById(Long id) {
        List<MediaItem> works = workDao.queryBuilder().where(WorkDataDao.Properties.Id.eq(id)).orderDesc(WorkDataDao.Properties.UpdateTime).list();
        if (works != null && works.size() > 0) {
            return works.get(0);
        }
        return null;
    }

    public void updateWork(MediaItem data) {
        workDao.update(data);
    }

    public void updateKey(KeyData data) {
        // Skipped silently when DeviceUtils reports storage not ready; updateUser uses the same
        // check.
        if(DeviceUtils.isStorageReady(BaseApplication.getInstance())){
            keyDao.update(data);
        }
    }

    public void updateUser(UserData data) {
        if(DeviceUtils.isStorageReady(BaseApplication.getInstance())){
            userDao.update(data);
        }
    }

    public void insertKey(KeyData data) {
        if (keyDao != null) {
            // insertOrReplace returns the row id, which is only logged here.
            Logger.debug("insert keyData="+keyDao.insertOrReplace(data));
        }
    }

    public void insertUser(UserData data) {
        if (userDao != null) {
            // Upserts the row, then reads it back by userid only to log what getUser now returns.
            Logger.debug("insert userDao="+userDao.insertOrReplace(data));
            Object user = getUser(data.getUserid());
            Logger.debug("insert value ="+user);
        }
    }

    /**
     * Stamps the current time, upserts the work, then sets each child video, audio and image to
     * the returned row id before upserting it. queryVideos, queryAudios and queryImages find the
     * children by that id. Null child lists are skipped.
     */
    public void insertWork(MediaItem data) {
        data.setUpdateTime(System.currentTimeMillis());
        long id = workDao.insertOrReplace(data);
        List<VideoData> videos = data.getVideoData();
        if (videos != null) {
            for (VideoData video : videos) {
                video.setParentId(id);
                videoDao.insertOrReplace(video);
            }
        }

        List<AudioData> audios = data.getAudioData();
        if (audios != null) {
            for (AudioData audio : audios) {
                audio.setParentId(id);
                audioDao.insertOrReplace(audio);
            }
        }

        List<ImageData> images = data.getImageData();
        if (images != null) {
            for (ImageData image : images) {
                image.setParentId(id);
                imageDao.insertOrReplace(image);
            }
        }
        // Sent through appContext only after every row above is written.
        Intent intent = CommonHelper.newActionIntent("gsd_add_work_data");
        appContext.sendBroadcast(intent);
    }

    /**
     * The constructor registers this receiver for the com.mg.gsd.permissionok action. When the
     * action arrives and no database is open, it repeats the open with the shared helper and
     * password, then rebinds the session and all seven DAOs. Once a database is open, further
     * broadcasts do nothing.
     */
    public class PermissionReceiver extends BroadcastReceiver{

        private PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent)  {
            if(database == null){
                DaoMaster.SchemaHelper helper = DbManager.getOpenHelper();
                database = helper.getEncryptedWritableDb(dbPassword);
                DaoMaster daoMaster = new DaoMaster(database);
                setDaoSession(DbManager.this, daoMaster.newSession());
                setWorkDao(DbManager.this, getDaoSession(DbManager.this).getWorkDataDao());
                setVideoDao(DbManager.this, getDaoSession(DbManager.this).getVideoDataDao());
                setAudioDao(DbManager.this, getDaoSession(DbManager.this).getAudioDataDao());
                setUserDao(DbManager.this, getDaoSession(DbManager.this).getUserDataDao());
                setKeyDao(DbManager.this, getDaoSession(DbManager.this).getKeyDataDao());
                setImageDao(DbManager.this, getDaoSession(DbManager.this).getImageDataDao());
                setWorksFileDao(DbManager.this, getDaoSession(DbManager.this).getWorksFileBeanDao());
            }
        }
    }

    public static DaoMaster.SchemaHelper getOpenHelper() {
        return openHelper;
    }

    /**
     * Static helpers that read or set one field of the given instance; each setter returns the
     * value it just stored. PermissionReceiver uses them to rebind the outer manager.
     */
    public static DaoSession getDaoSession(DbManager instance) {
        return instance.daoSession;
    }

    public static DaoSession setDaoSession(DbManager instance,DaoSession daoSession) {
        instance.daoSession = daoSession;
        return instance.daoSession;
    }

    public static WorkDataDao setWorkDao(DbManager instance, WorkDataDao workDao) {
        instance.workDao = workDao;
        return instance.workDao;
    }

    public static VideoDataDao setVideoDao(DbManager instance, VideoDataDao videoDao) {
        instance.videoDao = videoDao;
        return instance.videoDao;
    }

    public static AudioDataDao setAudioDao(DbManager instance, AudioDataDao audioDao) {
        instance.audioDao = audioDao;
        return instance.audioDao;
    }

    public static UserDataDao setUserDao(DbManager instance, UserDataDao userDao) {
        instance.userDao = userDao;
        return instance.userDao;
    }

    public static KeyDataDao setKeyDao(DbManager instance, KeyDataDao keyDao) {
        instance.keyDao = keyDao;
        return instance.keyDao;
    }

    public static ImageDataDao setImageDao(DbManager instance, ImageDataDao imageDao) {
        instance.imageDao = imageDao;
        return instance.imageDao;
    }

    public static WorksFileBeanDao setWorksFileDao(DbManager instance, WorksFileBeanDao worksFileDao) {
        instance.worksFileDao = worksFileDao;
        return instance.worksFileDao;
    }

    /**
     * True only when the DAO's database is SQLCipher-backed and not opened read-only. Any other
     * database type, or any exception, gives false.
     */
    private boolean isWritable(AbstractDao<?, ?> dao) {
        try {
            Database db = dao.getDatabase();
            if (db instanceof EncryptedDatabase) {
                // 强制转型为 SQLCipher 的数据库对象
                SQLiteDatabase sqliteDb = (SQLiteDatabase) ((EncryptedDatabase) db).getRawDatabase();
                // 判断数据库是否是只读模式
                return !sqliteDb.isReadOnly();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never creates the instance, so callers must run init first or handle a null return.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            Log.e(TAG, "Db is not init!!!");
        }
        return instance;
    }

    /**
     * Opens the database before registering the receiver, so a broadcast can only trigger a reopen
     * after the first attempt has finished. Also builds the default user and key with user id zero
     * and zero local coins.
     */
    private DbManager(Context context, String rootDir) {
        initDatabase(context, rootDir);
        appContext = context;
        receiver = new PermissionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mg.gsd.permissionok");
        context.registerReceiver(receiver,filter);
        defaultUser = new UserData();
        defaultUser.setUserid((long)0);
        defaultKey = new KeyData();
        defaultKey.setUserid((long)0);
        defaultKey.setLocalCoins(0);
        appContext = context;
        this.rootDir = rootDir;
    }

    /**
     * Double-checked locking on the class. The directory is the parent of
     * getDatabasePath(DB_NAME), cut at the last slash. For a path ending in
     * databases/mg.gsd.1.0.db it is the databases folder, and SdCardContext then adds a default
     * subfolder. rootDir is used only when that path is empty, and both branches pass
     * BaseApplication's instance rather than the given context.
     */
    public static void init(Context context, String rootDir){
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    File file = context.getApplicationContext().getDatabasePath(DbManager.DB_NAME);
                    context.getFilesDir();
                    String path = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(path)) {
                        int last = path.lastIndexOf("/");
                        Logger.debug("path = " + path.substring(0, last));
                        instance = new DbManager(BaseApplication.getInstance(), path.substring(0, last));
                    } else {
                        instance = new DbManager(BaseApplication.getInstance(), rootDir);
                    }
                }
            }
        }
    }

   /**
    * Creates rootDir, then under this object's lock builds DbOpenHelper over an SdCardContext
    * rooted there, opens the encrypted database, and caches the session and DAOs. Only
    * SQLiteException is caught here. It leaves database and the DAOs null until PermissionReceiver
    * retries.
    */
   public void initDatabase(Context context, String rootDir){
        SdCardContext sdcardContext = new SdCardContext(context, rootDir);
        File dbDir = new File(rootDir);
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        try {
            if (database == null) {
                synchronized (this) {
                    if (database == null) {
                        openHelper = new DbOpenHelper(sdcardContext, DB_NAME, null);
                        Logger.debug("create db");
                        database = openHelper.getEncryptedWritableDb(dbPassword);
                        if(null != database) {
                            // The raw database is cast to the SQLCipher class because the
                            // encrypted open wraps one. The read-only check only logs.
                            SQLiteDatabase rawDb = (SQLiteDatabase) database.getRawDatabase();

                            // 检查数据库是否可写
                            if (rawDb.isReadOnly()) {
                                Logger.error("DB", "❌ 数据库是只读模式打开的！");
                            } else {
                                Logger.info("DB", "✅ 数据库是可写的");
                            }
                            DaoMaster daoMaster = new DaoMaster(database);
                            daoSession = daoMaster.newSession();
                            Logger.info("DB", "db=" + database);
                            Logger.info("DB", "daoSession.db=" + daoSession.getDatabase());
                            workDao = daoSession.getWorkDataDao();
                            videoDao = daoSession.getVideoDataDao();
                            audioDao = daoSession.getAudioDataDao();
                            userDao = daoSession.getUserDataDao();
                            keyDao = daoSession.getKeyDataDao();
                            imageDao = daoSession.getImageDataDao();
                            worksFileDao = daoSession.getWorksFileBeanDao();
                        }
                    }
                }
            }
        } catch (SQLiteException e){
            e.printStackTrace();
            Logger.debug("create failed,msg="+e.getMessage());
        }
        if(null == database){
            Logger.debug("create db failed");
        }
    }

    /**
     * Deletes every user, work, video, audio and work-file row. It also resets the shared default
     * user and key, which callers may have changed after getUser or getKey returned them.
     */
    public void clearAll(UserData data){
        userDao.deleteAll();
        workDao.deleteAll();
        videoDao.deleteAll();
        audioDao.deleteAll();
        defaultUser.setUserid((long)0);
        defaultKey.setUserid((long)0);
        defaultKey.setLocalCoins(0);
        worksFileDao.deleteAll();
    }

    public void deleteWork(MediaItem data) {
        workDao.delete(data);
    }

    public void deleteWorkById(Long id) {
        workDao.deleteByKey(id);
    }

    public List<AudioData> getAllAudios() {
        return audioDao.loadAll();
    }

    /**
     * Returns an empty list unless AppInit reports a positive user id and the work DAO is bound.
     * Otherwise it loads all works and reverses the loaded order, without sorting by UpdateTime
     * the way the typed queries do.
     */
    public List<MediaItem> getWorks() {
        List<MediaItem>works = new ArrayList<>();
        long userId = AppInit.getInstance().getUserId();
        if(userId > 0){
            if (workDao != null) {
                works = workDao.loadAll();
                Collections.reverse(works);
                return works;
            }
        }

        return works;
    }

    public List<AudioData> queryAudios(long parentId) {
        return audioDao.queryBuilder().where(AudioDataDao.Properties.ParentId.eq(parentId))
                .list();
    }

    /**
     * Works of type 1, newest UpdateTime first; queryTypeTwoWorks does the same for type 2.
     */
    public List<MediaItem> queryTypeOneWorks() {
        return workDao.queryBuilder().where(WorkDataDao.Properties.Type.eq(1)).orderDesc(WorkDataDao.Properties.UpdateTime).list();
    }

    public List<ImageData> queryImages(long parentId) {
        return imageDao.queryBuilder().where(ImageDataDao.Properties.ParentId.eq(parentId))
                .list();
    }

    /**
     * Returns the first key row for userid, or the shared defaultKey when none matches or the DAO
     * is not bound. Query exceptions are not caught here, unlike in getUser.
     */
    public KeyData getKey(long userid) {
        if (keyDao != null) {
            List<KeyData> datas = keyDao.queryBuilder().where(KeyDataDao.Properties.Userid.eq(userid)).list();
            if (datas != null && datas.size() > 0) {
                return datas.get(0);
            }
        }
        return defaultKey;
    }

    public Database getEncryptedReadableDatabase(Context context, String name, String password){
        return openHelper.getEncryptedReadableDb(password);
    }

    /**
     * Returns the first user row for userid, or the shared defaultUser when none matches, the DAO
     * is not bound or the query throws.
     */
    public UserData getUser(long userid) {
        try {
            if (userDao != null) {
                List<UserData> data = userDao.queryBuilder().where(UserDataDao.Properties.Userid.eq(userid)).list();
                if (data != null && data.size() > 0) {
                    return data.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultUser;
    }

    public List<VideoData> getAllVideos() {
        return videoDao.loadAll();
    }
}
