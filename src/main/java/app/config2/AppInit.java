package app.config2;

import com.google.gson.Gson;
import com.my.mylib.BaseApplication;

import app.db.DbManager;
import app.media.data.KeyData;
import app.media.data.UserData;
import app.util2.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The signed-in session the gates ask: the user id (kept in a file under the conf folder, so that
 * deleting conf signs the user out), the VIP state of that user (KeyData, written by
 * CoinManager.refreshVipInfo from the server's payment info) and an offline copy of the user's
 * profile (UserData). Both copies are kept in SharedPreferences.
 */
public class AppInit {
    private static final String USER_FILE = ".user.data";
    private static final String KEY_DATA = "app_key_data";
    private static final String CACHED_USER = "app_cached_user";

    private static AppInit instance;
    private static KeyData keyData;
    private static UserData cachedUser;
    /** The Application the copies above were read for: a new one reads them again. */
    private static Object owner;

    private long userId;

    public static synchronized AppInit getInstance() {
        if (owner != BaseApplication.getInstance()) {
            owner = BaseApplication.getInstance();
            instance = null;
            keyData = null;
            cachedUser = null;
        }
        if (instance == null) {
            instance = new AppInit();
            instance.loadFromFile();
        }
        return instance;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private static File userFile() {
        return new File(StoragePaths.getConfPath(), USER_FILE);
    }

    /**
     * No file (first run, or conf deleted) means nobody is signed in.
     */
    public void loadFromFile() {
        userId = 0;
        File file = userFile();
        if (file.isFile()) {
            try {
                userId = Long.parseLong(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
            } catch (IOException | NumberFormatException e) {
                userId = 0;
            }
        }
    }

    public void saveToFile() {
        File file = userFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidUser() {
        return getInstance().getUserId() > 0;
    }

    public static boolean isLoggedIn() {
        return isValidUser();
    }

    /**
     * 1 = VIP, 0 = not (or no longer) VIP, as the server last said for the signed-in user.
     */
    public static int getVipStatus() {
        KeyData data = getUserInfo();
        if (!isValidUser() || data.getUserid() != getInstance().getUserId()) {
            return 0;
        }
        return data.getVipStatus();
    }

    public static boolean isVip() {
        return getVipStatus() == 1;
    }

    /**
     * The VIP end time of the signed-in user, "yyyy-MM-dd HH:mm:ss", or "" when there is none.
     */
    public static String getToken() {
        KeyData data = getUserInfo();
        if (!isValidUser() || data.getUserid() != getInstance().getUserId() || data.getVipEndTime() == null) {
            return "";
        }
        return data.getVipEndTime();
    }

    public static synchronized KeyData getUserInfo() {
        getInstance();
        if (keyData == null) {
            keyData = read(KEY_DATA, KeyData.class);
            if (keyData == null) {
                keyData = new KeyData();
            }
        }
        return keyData;
    }

    /**
     * Writes the VIP state to SharedPreferences; the next getUserInfo reads it back.
     */
    public static synchronized void clearUserInfo() {
        if (keyData != null) {
            write(KEY_DATA, keyData);
            keyData = null;
        }
    }

    public static synchronized UserData getCachedCompanyInfo() {
        getInstance();
        if (cachedUser == null) {
            cachedUser = read(CACHED_USER, UserData.class);
            if (cachedUser == null) {
                cachedUser = new UserData();
            }
        }
        return cachedUser;
    }

    /**
     * Keeps the signed-in user's profile for use without the database or network.
     */
    public static synchronized void setCachedCompanyInfo(UserData user) {
        cachedUser = user;
        write(CACHED_USER, user);
    }

    /**
     * Writes the cached profile to SharedPreferences; the next getCachedCompanyInfo reads it back.
     */
    public static synchronized void clearCachedInfo() {
        if (cachedUser != null) {
            write(CACHED_USER, cachedUser);
            cachedUser = null;
        }
    }

    /**
     * The signed-in user's row when the database is open, else the cached profile when it is that user's.
     */
    public static UserData getUser() {
        DbManager db = DbManager.getInstance();
        if (db != null && isValidUser()) {
            UserData user = db.getUser(getInstance().getUserId());
            if (user != null && user.getUserid() > 0) {
                return user;
            }
        }
        UserData cached = getCachedCompanyInfo();
        if (!isValidUser() || cached.getUserid() != getInstance().getUserId()) {
            return new UserData();
        }
        return cached;
    }

    private static <T> T read(String key, Class<T> type) {
        String json = (String) SpUtils.get(BaseApplication.getInstance(), key, "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void write(String key, Object value) {
        SpUtils.put(BaseApplication.getInstance(), key, new Gson().toJson(value));
    }
}
