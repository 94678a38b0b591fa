/*
 * Keeps one process-wide user profile and stores it as a DES-encrypted JSON file whose name comes
 * from device identifiers. The first getInstance call builds the object. The constructor loads the
 * current file, or migrates one found at the legacy path. setNetCoins calls saveToFile, which
 * serializes the fields, encrypts them with the fixed key and replaces the file. userId and
 * sessionId are static, so loading sets them for the whole process and isLoggedIn reads them from
 * there. Music ids are stored as one pipe-joined string and split back into a list on load.
 */
package app.config2;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.util2.FileUtils;
import app.file.util.Md5Utils;
import app.file.util.PermissionUtils;
import app.util.CommonHelper;
import app.util2.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mg.gsd.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserInfo {

    private static final String logTag = "n";
    /**
     * saveToFile and loadFromFile both use these key bytes. Changing the key makes every existing
     * profile file unreadable, and loadFromFile would then keep the default values.
     */
    private static final String encryptKey = "changeme";

    /**
     * These two are static, unlike the other profile fields. loadFromFile assigns these
     * process-wide values, and isLoggedIn needs both to be non-empty.
     */
    public static String userId = "";
    public static String sessionId = "";

    public String name = "";
    public int sex = 2;
    public String qq = "";
    public String telephone = "";
    public String weixin = "";
    public String email = "";
    public String photo = "";
    public int netCoins = 0;
    public String authType = "";
    public String authName = "";
    public String authPassword = "";
    public String authUnionid = "";
    public String province = "";
    public String deviceId = "";
    public String city = "";
    public String area = "";
    /**
     * Stored under the key serverupdateindexinclient rather than the field name. It stays the
     * string zero until a file supplies a value.
     */
    public String serverUpdateIndex = "0";
    public String vipStatus;//是否vip，“1”=vip
    public String vipEndTime;//vip结束时间
    private Context context;
    public boolean dirty = false;

    /**
     * addMusicId keeps this list free of duplicates. joinMusicIds persists it as one pipe-joined
     * string and setMusicIds rebuilds it.
     */
    public ArrayList<String> musicIds = new ArrayList<>();

    /**
     * Created lazily by the synchronized getInstance overloads and never reset in this class.
     */
    private static UserInfo instance = null;

    /**
     * Returns the MD5 hex of the phone identifier, ANDROID_ID and a fixed suffix. It returns the
     * literal default when READ_PHONE_STATE is not granted or when both identifiers are empty. The
     * result names the profile file, so granting the permission later, or a change in either
     * identifier, points the app at a different file.
     */
    public static String getDeviceKey() {
        String key = "default";
        if (!PermissionUtils.hasPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            return key;
        }
        TelephonyManager tm = null;
        String tmDevice = "";
        String androidId = "";
        try {
            tm = (TelephonyManager) MyApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            androidId = Settings.Secure.getString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // noinspection MissingPermission
            tmDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            if (tmDevice == null) {
                tmDevice = "";
            }
        } catch (Exception e) {
            Log.e(logTag, CommonHelper.newBuilderFromString("getDBFileName fail: ").append(e.getMessage()).toString());
        }
        String m_szUniqueKey = tmDevice + androidId + "userinfo";
        if (TextUtils.isEmpty(tmDevice) && TextUtils.isEmpty(androidId)) {
            return key;
        }
        return Md5Utils.md5Hex(m_szUniqueKey);
    }

    /**
     * Creates the configuration directory if needed, then appends the device key with no
     * separator. The file therefore lies inside that directory only when getConfPath ends with a
     * separator. The mkdirs result is ignored; if it fails, the failure shows up later as an
     * IOException caught in saveToFile.
     */
    private static String getUserFilePath() {
        String path = StoragePaths.getConfPath();
        File file = new File(path);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        path = CommonHelper.newBuilderFromString(path).append(getDeviceKey()).toString();
        return path;
    }

    /**
     * Built like getUserFilePath but without creating the directory. The constructor only reads
     * this path, to migrate an older profile file.
     */
    private static String getLegacyFilePath() {
        String path = StoragePaths.getConfPath();
        path = CommonHelper.newBuilderFromString(path).append(getDeviceKey()).toString();
        return path;
    }

    /**
     * Lazy singleton guarded by the class lock, using the application instance as its context.
     */
    synchronized
    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Only the call that creates the instance uses the context; once an instance exists, the
     * argument is ignored.
     */
    synchronized
    public static UserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo(context);
        }
        return instance;
    }

    /**
     * True only when both static ids are non-empty. They come from the loaded file or from any
     * code that assigns these public fields.
     */
    public boolean isLoggedIn() {
        if (StringUtils.isEmpty(sessionId)) {
            return false;
        }
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        if (sessionId.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * True when authName matches either of two fixed account names (ignoring case), or when
     * vipStatus is exactly "1". A null or empty vipStatus with a non-matching name gives false.
     */
    public boolean isTester() {
        if (!TextUtils.isEmpty(this.authName) && this.authName.equalsIgnoreCase("13000000001") || (!TextUtils.isEmpty(this.authName) && this.authName.equalsIgnoreCase("13000000002"))) {
            return true;
        }

        if (!TextUtils.isEmpty(this.vipStatus)) {
            if (this.vipStatus.length() > 0 && this.vipStatus.equals("1")) {
                return true;
            }
            return false;
        }else{
            return false;
        }

    }

    /**
     * Writes the profile fields under fixed keys; userid, sid, musicids and
     * serverupdateindexinclient differ from the field names. It then DES-encrypts the text and
     * replaces the file at getUserFilePath. JSON and I/O failures are only printed, so the caller
     * cannot tell whether the write happened.
     */
    public void saveToFile() {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("sex", sex);
        object.put("qq", qq);
        object.put("telephone", telephone);
        object.put("weixin", weixin);
        object.put("email", email);
        object.put("photo", photo);
        object.put("netCoins", netCoins);
        object.put("authType", authType);
        object.put("authName", authName);
        object.put("authPassword", authPassword);
        object.put("authUnionid", authUnionid);
        object.put("province", province);
        object.put("city", city);
        object.put("area", area);
        object.put("serverupdateindexinclient", serverUpdateIndex);
        object.put("userid", userId);
        object.put("sid", sessionId);
        object.put("musicids", joinMusicIds());
        object.put("deviceId", deviceId);
        try {
            String jsonText = object.toString();
            // getBytes uses the platform default charset, which matches the new String call in
            // loadFromFile on the same device.
            byte[] bytes = jsonText.getBytes();
            bytes = DesCipher.encryptDes(bytes, encryptKey.getBytes());
            File f = new File(getUserFilePath());
            // The old file is removed before the new bytes are written. If the write then fails,
            // the next load finds no file and keeps the defaults.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fios = new FileOutputStream(f);
            try {
                fios.write(bytes);
            } finally {
                fios.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans linearly for an equal id and appends only when the scan reached the end, so the list
     * holds at most one copy of each id. The change is not persisted until saveToFile runs.
     */
    public void addMusicId(String musicId) {
        int i = 0;
        while (i < musicIds.size() && !musicIds.get(i).equals(musicId)) {
            i++;
        }
        if (i == musicIds.size()) {
            musicIds.add(musicId);
        }
    }

    /**
     * Same linear scan as addMusicId: stopping at index size means no equal element was found.
     */
    public boolean hasMusicId(String musicId) {
        int i = 0;
        while (i < musicIds.size() && !musicIds.get(i).equals(musicId)) {
            i++;
        }
        if (i == musicIds.size()) {
            return false;
        }
        return true;
    }

    /**
     * Joins ids with a pipe between neighbours: [a, b, c] gives a|b|c, a single id gives that id
     * alone, and an empty list gives the empty string. A pipe is added only once text is
     * non-empty, so [empty, b] yields just b.
     */
    public String joinMusicIds() {
        String text = "";
        for (int i = 0; i < musicIds.size(); i++) {
            String musicId = musicIds.get(i);
            if (text.length() != 0) {
                text = CommonHelper.concatTwo(text , "|");
            }
            text = CommonHelper.concatTwo(text,musicId);
        }
        return text;
    }

    /**
     * Splits on the pipe, escaped because split takes a regex, and replaces the whole list. An
     * empty string returns early and keeps the current list. split drops trailing empty pieces, so
     * a|b| gives [a, b].
     */
    public void setMusicIds(String ids) {
        if (ids.length() == 0) {
            return;
        }
        String[] items = ids.split("\\|");
        musicIds = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            musicIds.add(items[i]);
        }
    }

    public int getNetCoins() {
        return netCoins;
    }

    /**
     * Saves the whole profile at once. Other public fields are persisted only when saveToFile is
     * called.
     */
    public void setNetCoins(int netCoins) {
        this.netCoins = netCoins;
        saveToFile();
    }

    /**
     * Loads from the current path if that file exists. Otherwise, if a file exists at the legacy
     * path, it copies that file over, deletes the old one and loads the copy. A failed copy is
     * printed and leaves every field at its default.
     */
    private UserInfo(Context ctx) {
        this.context = ctx;
        File file = new File(getUserFilePath());
        if (file.exists()) {
            loadFromFile(file);
        } else {
            File oldFile = new File(getLegacyFilePath());
            if (oldFile.exists()) {
                try {
                    FileUtils.copyFile(oldFile, file);
                    oldFile.delete();
                    loadFromFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the file in one read sized by available(), decrypts it with the shared key and parses
     * the JSON. Each key is applied only if present, so absent keys keep their current values. Any
     * exception is printed, and fields assigned before the failure keep their new values.
     */
    private void loadFromFile(File file) {
        FileInputStream fios = null;
        try {
            fios = new FileInputStream(file);
            byte[] buffer = new byte[fios.available()];
            fios.read(buffer);
            buffer = DesCipher.decryptDes(buffer, encryptKey.getBytes());
            String text = new String(buffer);
            JSONObject object = JSON.parseObject(text);
            if (object.containsKey("name")) {
                name = object.getString("name");
            }
            if (object.containsKey("sex")) {
                sex = object.getIntValue("sex");
            }
            if (object.containsKey("qq")) {
                qq = object.getString("qq");
            }
            if (object.containsKey("telephone")) {
                telephone = object.getString("telephone");
            }
            if (object.containsKey("weixin")) {
                weixin = object.getString("weixin");
            }
            if (object.containsKey("email")) {
                email = object.getString("email");
            }
            if (object.containsKey("photo")) {
                photo = object.getString("photo");
            }
            if (object.containsKey("netCoins")) {
                netCoins = object.getIntValue("netCoins");
            }
            if (object.containsKey("authType")) {
                authType = object.getString("authType");
            }
            if (object.containsKey("authName")) {
                authName = object.getString("authName");
            }
            if (object.containsKey("authPassword")) {
                authPassword = object.getString("authPassword");
            }
            if (object.containsKey("province")) {
                province = object.getString("province");
            }
            if (object.containsKey("city")) {
                city = object.getString("city");
            }
            if (object.containsKey("area")) {
                area = object.getString("area");
            }
            if (object.containsKey("serverupdateindexinclient")) {
                serverUpdateIndex = object.getString("serverupdateindexinclient");
            }
            if (object.containsKey("userid")) {
                userId = object.getString("userid");
            }
            if (object.containsKey("deviceId")) {
                deviceId = object.getString("deviceId");
            }
            if (object.containsKey("sid")) {
                sessionId = object.getString("sid");
            }
            if(object.containsKey("authUnionid")){
                authUnionid = object.getString("authUnionid");
            }
            // Goes through setMusicIds, so an empty stored string leaves the current list
            // unchanged.
            if (object.containsKey("musicids")) {
                String musicIds = object.getString("musicids");
                setMusicIds(musicIds);
            }
            if(object.containsKey("vipStatus")){
                vipStatus = object.getString("vipStatus");
            }
            if(object.containsKey("vipendtime")){
                vipEndTime = object.getString("vipendtime");
            }
            fios.close();
        } catch (Exception e) {
            // The stream is closed on the error path too, because the normal close above is
            // skipped when an earlier step throws.
            if (fios != null) {
                try {
                    fios.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }
}
