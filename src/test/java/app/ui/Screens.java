package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What E's screen tests share: waiting for the main looper, a signed-in session, the storage grant. */
public final class Screens {
    private Screens() {
    }

    /** Idles the main looper until done holds (loaders and the bus deliver there), at most 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app does once the user has agreed to the privacy terms (Splash): its SDKs start. */
    public static void agreedAndInitialised() {
        // each test is a new app process: the database singleton of an earlier test is not kept
        try {
            com.mg.gsd.ui.ToolScreens.forgetDatabase();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ((com.mg.gsd.MyApplication) RuntimeEnvironment.getApplication()).initSdks();
    }

    /** A signed-in session as the login leaves it: the user's row and the id in the conf file. */
    public static app.media.data.UserData signIn(long id, String name) {
        app.media.data.UserData user = new app.media.data.UserData();
        user.setUserid(id);
        user.setName(name);
        app.db.DbManager.getInstance().insertUser(user);
        app.config2.AppInit.getInstance().setUserId(id);
        app.config2.AppInit.getInstance().saveToFile();
        app.config2.AppInit.setCachedCompanyInfo(user);
        return user;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The first fragment of the type in the manager (not nested). */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
