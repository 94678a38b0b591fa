package app.media.data;

import com.mg.biz.db.entities.AudioDataDao;
import com.mg.biz.db.entities.ImageDataDao;
import com.mg.biz.db.entities.KeyDataDao;
import com.mg.biz.db.entities.UserDataDao;
import com.mg.biz.db.entities.VideoDataDao;
import com.mg.biz.db.entities.WorkDataDao;
import com.mg.biz.db.entities.WorksFileBean;
import com.mg.biz.db.entities.WorksFileBeanDao;

import java.util.Map;

/**
 * 获取所有表的表对象
 */
public class DaoSession extends j.d.a.c_2 {

    private final j.d.a.o.a_2 audioDataConfig;
    private final j.d.a.o.a_2 imageDataConfig;
    private final j.d.a.o.a_2 keyDataConfig;
    private final j.d.a.o.a_2 userDataConfig;
    private final j.d.a.o.a_2 videoDataConfig;
    private final j.d.a.o.a_2 workDataConfig;
    private final j.d.a.o.a_2 worksFileBeanConfig;
    private final AudioDataDao audioDataDao;
    private final ImageDataDao imageDataDao;
    private final KeyDataDao keyDataDao;
    private final UserDataDao userDataDao;
    private final VideoDataDao videoDataDao;
    private final WorkDataDao workDataDao;
    private final WorksFileBeanDao worksFileBeanDao;

    /**
     * daoConfigMap must hold an entry for each of the seven Dao classes. DaoMaster's constructor
     * registers them.
     */
    public DaoSession(j.d.a.m.a_2 db, j.d.a.n.d_2 type,
                      Map<Class<? extends j.d.a.a_2<?, ?>>, j.d.a.o.a_2> daoConfigMap) {
        super(db);

        // Each config is cloned out of the map before f(type) is applied. The same map is passed
        // to every session that DaoMaster creates.
        audioDataConfig = daoConfigMap.get(AudioDataDao.class).clone();
        audioDataConfig.f(type);

        imageDataConfig = daoConfigMap.get(ImageDataDao.class).clone();
        imageDataConfig.f(type);

        keyDataConfig = daoConfigMap.get(KeyDataDao.class).clone();
        keyDataConfig.f(type);

        userDataConfig = daoConfigMap.get(UserDataDao.class).clone();
        userDataConfig.f(type);

        videoDataConfig = daoConfigMap.get(VideoDataDao.class).clone();
        videoDataConfig.f(type);

        workDataConfig = daoConfigMap.get(WorkDataDao.class).clone();
        workDataConfig.f(type);

        worksFileBeanConfig = daoConfigMap.get(WorksFileBeanDao.class).clone();
        worksFileBeanConfig.f(type);

        audioDataDao = new AudioDataDao(audioDataConfig, this);
        imageDataDao = new ImageDataDao(imageDataConfig, this);
        keyDataDao = new KeyDataDao(keyDataConfig, this);
        userDataDao = new UserDataDao(userDataConfig, this);
        videoDataDao = new VideoDataDao(videoDataConfig, this);
        workDataDao = new WorkDataDao(workDataConfig, this);
        worksFileBeanDao = new WorksFileBeanDao(worksFileBeanConfig, this);

        // Binds each entity class to its Dao. MediaItem goes to WorkDataDao, so lookups by
        // MediaItem reach that Dao's table.
        o(AudioData.class, audioDataDao);
        o(ImageData.class, imageDataDao);
        o(KeyData.class, keyDataDao);
        o(UserData.class, userDataDao);
        o(VideoData.class, videoDataDao);
        o(MediaItem.class, workDataDao);
        o(WorksFileBean.class, worksFileBeanDao);
    }

    public WorkDataDao getWorkDataDao() {
        return workDataDao;
    }

    public WorksFileBeanDao getWorksFileBeanDao() {
        return worksFileBeanDao;
    }

    /**
     * Must cover the same seven configs as the constructor. A table added there needs a line here
     * too.
     */
    public void clearIdentityScopes() {
        audioDataConfig.a();
        imageDataConfig.a();
        keyDataConfig.a();
        userDataConfig.a();
        videoDataConfig.a();
        workDataConfig.a();
        worksFileBeanConfig.a();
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
