package app.config2;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page addresses, device ids for the reports, and the one server setting.
 *
 * <p>The server setting is the system property {@value #SERVER_SETTING}, read here and nowhere
 * else. Unset, every address stays as the code names it. "local" starts the stand-in server
 * (stubs/standin/server) in this JVM on a loopback port and points every server address at it;
 * any other value is the base address of a server to use (e.g. http://127.0.0.1:8080).
 */
public class UrlConfig {
    public static final String SERVER_SETTING = "gsd.server";

    public static String oaid = "";
    public static String trackId = "";
    public static String defaultOaid = "00000000-0000-0000-0000-000000000000";
    public static boolean hasStoragePermission = false;

    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");
    private static String server;

    /**
     * The base address (scheme, host and port) of the configured server, or null when the
     * setting is unset.
     */
    public static synchronized String getServer() {
        if (server == null) {
            String setting = System.getProperty(SERVER_SETTING, "").trim();
            if ("local".equals(setting)) {
                server = standin.server.StandInServer.get().getAddress();
            } else if (!setting.isEmpty()) {
                server = setting.replaceAll("/+$", "");
            }
        }
        return server;
    }

    /**
     * A server address the code names, pointed at the configured server: the scheme and host are
     * replaced, the path and query kept. Unchanged when the setting is unset.
     */
    public static String serverUrl(String address) {
        String base = getServer();
        if (base == null || address == null) {
            return address;
        }
        Matcher origin = ORIGIN.matcher(address);
        return origin.find() ? base + address.substring(origin.end()) : address;
    }

    /** 用户服务条款 */
    public static String getProductUrl() {
        return "http://www.app.example/app/default/contract/product.html";
    }

    /** 隐私政策 */
    public static String getPrivacyUrl() {
        return "http://www.app.example/app/default/privacy/privacy.html";
    }

    /** 会员协议 */
    public static String getVipAgreementUrl() {
        return "http://www.app.example/app/default/contract/vip.html";
    }

    public static String getPrivacyPolicyUrl() {
        return getPrivacyUrl();
    }

    public static String getUserAgreementUrl() {
        return getProductUrl();
    }

    /** ANDROID_ID of this device. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        Application app = ActivityThread.currentApplication();
        return app == null ? "" : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
