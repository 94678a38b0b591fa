/*
 * Gives one database session its own set of the seven DAOs. The constructor clones each DaoConfig
 * from the map that DaoMaster shares across sessions, gives the clone the requested identity
 * scope, builds the DAO from it, and registers that DAO under its entity class.
 * AbstractDaoSession's generic methods then use this mapping to find the right DAO. The getters
 * hand out these DAOs, and clearIdentityScopes empties the entity caches of all seven at once.
 */
package app.media.data;

import com.mg.biz.db.entities.AudioDataDao;
import com.mg.biz.db.entities.ImageDataDao;
import com.mg.biz.db.entities.KeyDataDao;
import com.mg.biz.db.entities.UserDataDao;
import com.mg.biz.db.entities.VideoDataDao;
import com.mg.biz.db.entities.WorkDataDao;
import com.mg.biz.db.entities.WorksFileBean;
import com.mg.biz.db.entities.WorksFileBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 获取所有表的表对象
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config belongs to this session alone and holds its identity scope, which is the cache
     * of entities already loaded by key.
     */
    private final DaoConfig audioDataConfig;
    private final DaoConfig imageDataConfig;
    private final DaoConfig keyDataConfig;
    private final DaoConfig userDataConfig;
    private final DaoConfig videoDataConfig;
    private final DaoConfig workDataConfig;
    private final DaoConfig worksFileBeanConfig;
    private final AudioDataDao audioDataDao;
    private final ImageDataDao imageDataDao;
    private final KeyDataDao keyDataDao;
    private final UserDataDao userDataDao;
    private final VideoDataDao videoDataDao;
    private final WorkDataDao workDataDao;
    private final WorksFileBeanDao worksFileBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned out of the map before initIdentityScope(type) is applied. The same
        // map is passed to every session that DaoMaster creates.
        audioDataConfig = daoConfigMap.get(AudioDataDao.class).clone();
        // The scope type decides whether loaded entities are cached and reused by key within this
        // session. With IdentityScopeType.None, greenDAO keeps no cache.
        audioDataConfig.initIdentityScope(type);

        imageDataConfig = daoConfigMap.get(ImageDataDao.class).clone();
        imageDataConfig.initIdentityScope(type);

        keyDataConfig = daoConfigMap.get(KeyDataDao.class).clone();
        keyDataConfig.initIdentityScope(type);

        userDataConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataConfig.initIdentityScope(type);

        videoDataConfig = daoConfigMap.get(VideoDataDao.class).clone();
        videoDataConfig.initIdentityScope(type);

        workDataConfig = daoConfigMap.get(WorkDataDao.class).clone();
        workDataConfig.initIdentityScope(type);

        worksFileBeanConfig = daoConfigMap.get(WorksFileBeanDao.class).clone();
        worksFileBeanConfig.initIdentityScope(type);

        // DAOs are built only after their configs are scoped, because each DAO takes its config
        // and this session when it is created.
        audioDataDao = new AudioDataDao(audioDataConfig, this);
        imageDataDao = new ImageDataDao(imageDataConfig, this);
        keyDataDao = new KeyDataDao(keyDataConfig, this);
        userDataDao = new UserDataDao(userDataConfig, this);
        videoDataDao = new VideoDataDao(videoDataConfig, this);
        workDataDao = new WorkDataDao(workDataConfig, this);
        worksFileBeanDao = new WorksFileBeanDao(worksFileBeanConfig, this);

        // Maps each entity class to its DAO. AbstractDaoSession's generic insert, update, delete
        // and load calls look the DAO up by the entity's class, and throw for a class that is not
        // mapped here.
        registerDao(AudioData.class, audioDataDao);
        registerDao(ImageData.class, imageDataDao);
        registerDao(KeyData.class, keyDataDao);
        registerDao(UserData.class, userDataDao);
        registerDao(VideoData.class, videoDataDao);
        // Objects of MediaItem are routed to WorkDataDao.
        registerDao(MediaItem.class, workDataDao);
        registerDao(WorksFileBean.class, worksFileBeanDao);
    }

    public WorkDataDao getWorkDataDao() {
        return workDataDao;
    }

    public WorksFileBeanDao getWorksFileBeanDao() {
        return worksFileBeanDao;
    }

    /**
     * After this call, a load no longer returns an object cached earlier in the session. It builds
     * a new object from the database row instead.
     */
    public void clearIdentityScopes() {
        audioDataConfig.clearIdentityScope();
        imageDataConfig.clearIdentityScope();
        keyDataConfig.clearIdentityScope();
        userDataConfig.clearIdentityScope();
        videoDataConfig.clearIdentityScope();
        workDataConfig.clearIdentityScope();
        worksFileBeanConfig.clearIdentityScope();
    }

    public AudioDataDao getAudioDataDao() {
        return audioDataDao;
    }

    public ImageDataDao getImageDataDao() {
        return imageDataDao;
    }

    public KeyDataDao getKeyDataDao() {
        return keyDataDao;
    }

    public UserDataDao getUserDataDao() {
        return userDataDao;
    }

    public VideoDataDao getVideoDataDao() {
        return videoDataDao;
    }
}
