/*
 * Drives the app only by dispatched touches, each aimed at the centre of a control found by its
 * label. touch finds the first shown TextView whose text equals the label and climbs to a
 * clickable ancestor. It then asserts that the control's centre lies inside the root, sends a down
 * and an up, and lets 500 ms pass. open also follows to the activity the touch started and checks
 * it. onScreen and check both walk the view tree depth-first, parent before children.
 */
package com.mg.gsd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.gsd.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import app.config2.AppInit;
import launch.AppStart;

/**
 * The app on a 360 x 740 dp phone, walked from its first screen by touches at the middle of what is
 * shown: sign-in, the bottom tabs, each tool tab and its first tool, a dialog and a page of 我的. On
 * every screen reached, each control and text outside a scrolling list must have a size and lie on
 * the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    @Test
    public void everyWayInFromTheFirstScreenIsShownAndAnswersATouch() {
        Activity home = AppStart.startToHome();

        touch(home, "本地");
        Activity login = open(home, "开通VIP");
        assertTrue(login instanceof LoginActivity);
        touch(login, "本机号码一键登录");
        // Sign-in shows a dialog whose 同意 must be accepted before the login screen finishes.
        touch(ShadowDialog.getLatestDialog(), "同意");
        AppStart.waitUntil(login::isFinishing);
        assertTrue(AppInit.isLoggedIn());
        AppStart.follow(home);

        touch(home, "首页");
        for (String tab : List.of("视频", "音频", "图片", "PDF", "GIF")) {
            touch(home, tab);
            // Pages of other tabs fail onScreen's visible-rect test, so this is the grid of the
            // tab just touched.
            AdapterView<?> grid = (AdapterView<?>) onScreen(home.getWindow().getDecorView(),
                    v -> v instanceof AdapterView && ((AdapterView<?>) v).getChildCount() > 0);
            assertNotNull(tab, grid);
            // The title of the first row is read so that open can touch that label.
            String first = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
            // Finishing the tool screen returns the walk to home for the next tab.
            open(home, first).finish();
        }
        Activity record = open(home, "录音录屏");
        // Kept so the check below proves 录屏转换 showed a new dialog, not one already latest.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(record, "录屏转换");
        assertNotSame(before, ShadowDialog.getLatestDialog());
        check(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        record.finish();

        touch(home, "作品");
        touch(home, "我的");
        open(home, "设置").finish();
    }

    /** Touches the shown text's control in the middle, then checks the screen it leaves. */
    private static void touch(Activity screen, String text) {
        touch(screen.getWindow().getDecorView(), text);
    }

    private static void touch(Dialog dialog, String text) {
        assertNotNull("no dialog to answer " + text, dialog);
        touch(dialog.getWindow().getDecorView(), text);
    }

    private static void touch(View root, String text) {
        check(root);
        View view = onScreen(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("nothing shown says " + text, view);
        // Climbs to the nearest clickable ancestor. It stops at a direct child of an AdapterView,
        // because list rows take touches through the list, and stops at the root when the parent
        // is not a View.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A 200x80 control at 100,600 has its centre at 200,640, which must be below the root's
        // width and height.
        assertTrue(text + " is " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1],
                view.getWidth() > 0 && view.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        long down = SystemClock.uptimeMillis();
        // Both events share one down time and the up follows 50 ms later, so the view reads them
        // as a tap, not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(Duration.ofMillis(500));
    }

    /** Touches the text and returns the screen the app starts for it. */
    private static Activity open(Activity from, String text) {
        touch(from, text);
        Activity next = AppStart.follow(from);
        // Fails when follow gives back the same screen, meaning the touch started no activity.
        assertNotSame(text + " started nothing", from, next);
        AppStart.idle(Duration.ofMillis(500));
        check(next.getWindow().getDecorView());
        return next;
    }

    /** Each shown control or text outside a scrolling list has a size and lies on the screen. */
    private static void check(View view) {
        // The root's size is passed down unchanged, so every descendant is measured against the
        // whole window rather than its parent.
        check(view, view.getWidth(), view.getHeight());
    }

    private static void check(View view, int width, int height) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A control is anything with a click listener, or a TextView whose text is not blank;
        // whitespace-only text does not count.
        boolean control = view.hasOnClickListeners()
                || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String where = view + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1];
            assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0);
            // On this 720x1480 px screen, a 40 px-wide view at x = 700 ends at 740 and fails.
            assertTrue(where, at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= width && at[1] + view.getHeight() <= height);
        }
        // Children of scrolling containers are not checked, since their items can lie past the
        // screen's edges until scrolled.
        if (view instanceof ViewGroup && !scrolls(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), width, height);
            }
        }
    }

    private static boolean scrolls(View view) {
        return view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager
                || view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof androidx.core.widget.NestedScrollView;
    }

    /** The first view on screen (not on a page scrolled away) that the test accepts, in tree order. */
    private static View onScreen(View view, Predicate<View> test) {
        // getGlobalVisibleRect returns false when no part of the view is visible, so views on
        // pages scrolled away are skipped with their subtrees.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        // A matching parent is returned before any of its children are tried.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
