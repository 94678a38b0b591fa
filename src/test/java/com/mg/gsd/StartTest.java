package com.mg.gsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mg.gsd.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.DbManager;
import app.userdata.UserDataStore;
import launch.AppStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherLeadsThroughConsentToTheHomeTabsAndToolMenu() {
        Activity screen = AppStart.startToHome();

        assertTrue(screen instanceof HomeActivity);
        List<String> texts = AppStart.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "本地", "作品", "我的")));
        assertTrue(texts.toString(), texts.containsAll(List.of("视频", "音频", "图片", "PDF", "GIF", "视频加水印")));
        // the storage grant reached the app: the database is open and the device details were recorded
        assertNotNull(DbManager.getInstance());
        assertEquals(1, UserDataStore.getInstance().loadList(UserDataStore.modelKey).size());
    }
}
