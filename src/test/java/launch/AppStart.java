package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of starting the app as Android does: the Application from the manifest is already
 * up (Robolectric made it), the launcher Intent of the package is started, each Activity the app
 * starts is started in turn, and the user's part (accepting the first-run privacy statement,
 * granting storage on the system page) is done by tapping and granting. Used by {@link Start} and
 * the start tests.
 */
public final class AppStart {
    public static final String STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private AppStart() {
    }

    /** Launches the LAUNCHER activity, accepts the privacy statement and follows the app to its home. */
    public static Activity startToHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        idle(Duration.ZERO);
        tap(ShadowDialog.getLatestDialog(), "同意");
        idle(Duration.ofSeconds(2));
        return follow(splash);
    }

    /** Starts the Activity an Intent names, as the system does for a started Intent. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /**
     * Starts whatever the app asked to start since, in order, and returns the last Activity
     * started. When the app opens the system's all-files access page, the user grants it there and
     * comes back, so the Activity that asked gets its result.
     */
    public static Activity follow(Activity current) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(next.getAction())) {
                shadowOf(app).grantPermissions(STORAGE, "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, null);
            } else if (next.getComponent() != null) {
                current = start(next);
            }
            idle(Duration.ZERO);
        }
        return current;
    }

    /** Lets the app's main thread run, and the stand-in server answer, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            idle(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(Duration.ZERO);
    }

    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Taps a view as a user does: one tap, then the app's main thread runs (taps are debounced). */
    public static void tap(View view) {
        view.performClick();
        idle(Duration.ZERO);
    }

    /** Taps the first shown view of the dialog whose text is exactly the given word. */
    public static void tap(Dialog dialog, String text) {
        if (dialog == null) {
            throw new IllegalStateException("no dialog to answer \"" + text + "\"");
        }
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the first shown view under root whose text is exactly the given word. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new IllegalStateException("nothing shown says \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of the TextViews shown on the screen, in the order the view tree lists them. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Texts of every TextView in a view tree, shown or not (e.g. a list row made for a test). */
    public static List<String> textsOf(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the Activity's window as it is on screen into a PNG file. */
    public static File writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
