/*
 * Opens the tools sheet over the home screen after sign-in, clicks the third entry of its menu
 * grid, and checks two outcomes. The listener passed to FunctionDialog.show must receive that
 * position with its label, and the tool's screen must be started. Idling with a zero duration lets
 * the sheet's child MenuFragment attach before it is looked up.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.mg.gsd.R;
import com.mg.gsd.ui.home.MenuFragment;
import com.mg.gsd.ui.main.video.VideoExtractActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.Screens;
import launch.Accounts;
import launch.AppStart;

/** The tools sheet: a picked tool opens, and the caller that asked to hear of the pick hears of it. */
@RunWith(RobolectricTestRunner.class)
public class FunctionDialogTest {

    @Test
    public void thePickedToolReachesTheCallersListener() {
        // startToHome returns the home screen typed as an Activity; the cast gives access to its
        // support fragment manager.
        FragmentActivity home = (FragmentActivity) AppStart.startToHome();
        Accounts.signIn();
        List<String> picked = new ArrayList<>();
        // The listener joins the position and label with a space, so a pick is compared as a
        // single string.
        FunctionDialog sheet = FunctionDialog.show(home.getSupportFragmentManager(), (pos, text) -> picked.add(pos + " " + text));
        AppStart.idle(Duration.ZERO);
        MenuFragment menu = Screens.find(sheet.getChildFragmentManager(), MenuFragment.class);
        assertNotNull(menu);
        GridView grid = menu.getView().findViewById(R.id.m_menu_gv);
        // Position 2 with id 2 is the third grid entry, which is expected to start
        // VideoExtractActivity.
        grid.performItemClick(null, 2, 2);

        assertEquals(List.of("2 音频提取"), picked);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoExtractActivity.class.getName(), next.getComponent().getClassName());
    }
}
