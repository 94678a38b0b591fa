/*
 * Checks home navigation. TOOLS gives the expected screen for each menu item of each tab. The
 * first test pages through the ViewPager, checks each grid's item count against its row, clicks
 * every item and verifies the started screen with opens. The second test taps the three quick
 * tools and the four bottom tabs. opens drains every further start after its check, so the next
 * check sees only the next launch.
 */
package com.mg.gsd.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mg.gsd.R;
import com.mg.gsd.ui.activity.ImportFileBaseActivity;
import com.mg.gsd.ui.activity.PictureToGifActivity;
import com.mg.gsd.ui.activity.PictureToPDFActivity;
import com.mg.gsd.ui.main.AudioEditActivity;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.mg.gsd.ui.main.ImageCutActivity;
import com.mg.gsd.ui.main.ImageEditActivity;
import com.mg.gsd.ui.main.audio.AudioCutActivity;
import com.mg.gsd.ui.main.usercenter.ScreenRecordFormatConversionActivity;
import com.mg.gsd.ui.main.video.VideoAddWaterMarkActivity;
import com.mg.gsd.ui.main.video.VideoCropActivity;
import com.mg.gsd.ui.main.video.VideoEditActivity;
import com.mg.gsd.ui.main.video.VideoExtractActivity;
import com.mg.gsd.ui.main.video.VideoFormatActivity;
import com.mg.gsd.ui.main.video.VideoMergeActivity;
import com.mg.gsd.ui.main.video.VideoRatioActivity;
import com.mg.gsd.ui.main.video.VideoRotateActivity;
import com.mg.gsd.ui.main.video.VideoSegmentActivity;
import com.mg.gsd.ui.main.video.VideoSilentActivity;
import com.mg.gsd.ui.main.video.VideoSpeedActivity;
import com.mg.gsd.ui.main.video.VideoVolumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import launch.Accounts;
import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    /** The screen MenuFragment names for each item of each menu tab (视频, 音频, 图片, PDF, GIF). */
    private static final Class<?>[][] TOOLS = {
            {VideoAddWaterMarkActivity.class, VideoSpeedActivity.class, VideoExtractActivity.class, VideoMergeActivity.class,
                    VideoSilentActivity.class, VideoVolumeActivity.class, VideoRotateActivity.class, VideoRatioActivity.class,
                    VideoSegmentActivity.class, VideoCropActivity.class},
            {VideoExtractActivity.class, AudioCutActivity.class, AudioEditActivity.class, AudioSelectActivity.class,
                    AudioEditActivity.class, AudioEditActivity.class, AudioEditActivity.class, AudioEditActivity.class},
            {ImageEditActivity.class, ImageCutActivity.class, ImageEditActivity.class, ImageEditActivity.class,
                    PictureToGifActivity.class},
            {ImportFileBaseActivity.class, ImportFileBaseActivity.class, ImportFileBaseActivity.class, ImportFileBaseActivity.class,
                    ImportFileBaseActivity.class, ImportFileBaseActivity.class, ImportFileBaseActivity.class, PictureToPDFActivity.class},
            {VideoEditActivity.class, ImageEditActivity.class, PictureToGifActivity.class, ImageEditActivity.class},
    };

    @Test
    public void everyItemOfEveryMenuTabOpensTheToolItNames() {
        Activity home = AppStart.startToHome();
        Accounts.signIn();
        ViewPager pager = home.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        for (int tab = 0; tab < TOOLS.length; tab++) {
            pager.setCurrentItem(tab);
            // Idling after the page switch gives the tab's fragment time to create its view before
            // the grid is looked up.
            AppStart.idle(java.time.Duration.ZERO);
            GridView grid = pages.getItem(tab).getView().findViewById(R.id.m_menu_gv);
            assertEquals("items of tab " + tab, TOOLS[tab].length, grid.getAdapter().getCount());
            for (int item = 0; item < TOOLS[tab].length; item++) {
                // The item is clicked with no view, using its position as both position and id.
                grid.performItemClick(null, item, item);
                opens("tab " + tab + " item " + item, TOOLS[tab][item]);
            }
        }
    }

    @Test
    public void theQuickToolsAndTheBottomTabsOpenTheirScreens() {
        Activity home = AppStart.startToHome();
        Accounts.signIn();
        // quick[i] is the screen expected for ids[i], so the two arrays must stay aligned.
        Class<?>[] quick = {VideoFormatActivity.class, AudioEditActivity.class, ScreenRecordFormatConversionActivity.class};
        int[] ids = {R.id.iv1, R.id.iv2, R.id.iv3};
        for (int i = 0; i < ids.length; i++) {
            AppStart.tap(home.findViewById(ids[i]));
            opens("quick tool " + i, quick[i]);
        }
        int[] tabs = {R.id.tab_local, R.id.tab_work, R.id.tab_user, R.id.tab_home};
        // Simple names matched with endsWith against the full class name, in the same order as
        // tabs.
        String[] shown = {"LocalMediaFragment", "WorkTabFragment", "UserCenterFragment", "HomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            AppStart.tap(home.findViewById(tabs[i]));
            assertTrue(shown[i], visibleFragment((HomeActivity) home).endsWith(shown[i]));
        }
    }

    /** The next screen the app started is the tool, and it opens (it may go on to ask for media). */
    private static void opens(String what, Class<?> tool) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent asked = app.getNextStartedActivity();
        assertEquals(what, tool.getName(), asked.getComponent().getClassName());
        Activity screen = AppStart.start(asked);
        while (app.getNextStartedActivity() != null) {
            // what the tool asked for next (its media picker)
        }
        screen.finish();
    }

    /**
     * Returns the class name of the first visible fragment, or "" when none is visible, so the
     * endsWith check fails with the expected name as its message.
     */
    private static String visibleFragment(HomeActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass().getName();
            }
        }
        return "";
    }
}
