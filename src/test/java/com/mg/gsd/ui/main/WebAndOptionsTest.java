/*
 * Covers two screens. The service-terms row under about must open the web screen with its title
 * set and the product URL loaded. The advanced settings screen has one shared option menu, hidden
 * at first. Its grid is refilled for each audio option tapped, and the close control hides the
 * menu again.
 */
package com.mg.gsd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.gsd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config2.UrlConfig;
import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class WebAndOptionsTest {
    @Test
    public void theTermsLinkOpensThePageInTheWebScreen() {
        // The path is the user tab, then about, then service terms; follow returns the activity
        // that each tap started.
        Activity home = AppStart.startToHome();
        AppStart.tap(home.findViewById(R.id.tab_user));
        AppStart.tap(home.findViewById(R.id.user_about));
        Activity about = AppStart.follow(home);
        AppStart.tap(about.findViewById(R.id.user_service));
        Activity web = AppStart.follow(about);
        assertEquals(WebviewActivity.class, web.getClass());
        assertEquals("用户服务条款", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The WebView shadow's getLastLoadedUrl gives the URL passed to loadUrl, which is compared
        // with the configured product address.
        assertEquals(UrlConfig.getProductUrl(), shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void eachAudioOptionShowsItsChoices() {
        Activity options = Robolectric.buildActivity(AdvanceSettingsActivity.class).setup().get();
        GridView grid = options.findViewById(R.id.rate_gridview);
        // One grid serves every option, so its adapter count changes with the option tapped.
        assertEquals(View.GONE, options.findViewById(R.id.menu_layout).getVisibility());
        AppStart.tap(options.findViewById(R.id.audio_sample));
        assertEquals(View.VISIBLE, options.findViewById(R.id.menu_layout).getVisibility());
        assertEquals("音频采样率", ((TextView) options.findViewById(R.id.menu_title)).getText().toString());
        // There are 13 sample-rate choices; the channel option then shows 4 choices, with the
        // stereo entry at index 3.
        assertEquals(13, grid.getAdapter().getCount());
        AppStart.tap(options.findViewById(R.id.audio_track));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("立体声", grid.getAdapter().getItem(3));
        AppStart.tap(options.findViewById(R.id.close));
        assertEquals(View.GONE, options.findViewById(R.id.menu_layout).getVisibility());
    }
}
