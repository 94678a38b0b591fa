/*
 * Builds HomeActivity before signing in user 7, then inserts two works into the database: an audio
 * work of type 2 backed by a real file, and a video work of type 1 with no file. Page 1 of the
 * works tab holds VideoWorkFragment, whose music list must show one row, the audio work. That
 * row's 更多 button must start MoreToolsActivity with the work's database id and path in an Mp3Info.
 * Its 导出 button must show ConfirmDialog2 for a non-VIP user. Finally, recreate checks that the
 * dialog is restored inside the rebuilt fragments.
 */
package app.ui.fragment;

import static app.ui.Screens.find;
import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.config2.StoragePaths;
import app.db.DbManager;
import app.dialog.ConfirmDialog2;
import app.media.data.MediaItem;
import app.ui.Screens;

import com.mg.gsd.R;
import com.mg.gsd.ui.home.HomeActivity;
import com.mg.gsd.ui.main.MoreToolsActivity;
import com.my.mylib.player.bean.Mp3Info;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home, 作品 tab: the 音频 page lists a signed-in user's audio works only; 更多 and 导出 act on the row. */
@RunWith(RobolectricTestRunner.class)
public class WorkTabFragmentTest {

    @Test
    public void savedAudioIsListedAndItsRowActionsActOnIt() throws Exception {
        Screens.grantStorage();
        Screens.agreedAndInitialised();
        // the first start clears any sign-in; the user signs in afterwards
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Screens.signIn(7, "阿明");
        MediaItem work = new MediaItem();
        work.setName("tune");
        work.setFormat(".mp3");
        work.setPath(StoragePaths.getWorksPath());
        work.setType(2);
        work.setAction(7);
        // Writes a 1 s tone at the work's full path, so the row refers to a real audio file.
        make(new File(work.getFullPath()), "-f", "lavfi", "-i", "sine=d=1");
        DbManager.getInstance().insertWork(work);
        // Reads back the stored id, which must reach MoreToolsActivity; get(0) relies on the audio
        // work being the first work returned.
        long id = DbManager.getInstance().getWorks().get(0).getId();
        // A video work with no file; it must not appear on the audio page.
        MediaItem video = new MediaItem();
        video.setName("clip");
        video.setFormat(".mp4");
        video.setPath(StoragePaths.getWorksPath());
        video.setType(1);
        DbManager.getInstance().insertWork(video);

        home.findViewById(R.id.tab_work).performClick();
        idleUntil(() -> find(home.getSupportFragmentManager(), WorkTabFragment.class) != null);
        WorkTabFragment works = find(home.getSupportFragmentManager(), WorkTabFragment.class);
        works.setCurrentPage(1);
        idleUntil(() -> find(works.getChildFragmentManager(), VideoWorkFragment.class) != null);
        VideoWorkFragment audio = find(works.getChildFragmentManager(), VideoWorkFragment.class);
        ListView list = audio.getView().findViewById(R.id.music_list);
        // The adapter is set only after the works load, so both its presence and a count of one
        // are awaited.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // A fresh row inflated for position 0, whose buttons act on that work.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("tune.mp3", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // 更多 opens the tools for this very work (its id travels as the work id)
        row.findViewById(R.id.more).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreToolsActivity.class.getName(), next.getComponent().getClassName());
        // The work travels as a parcelable Mp3Info under "audio" inside the "work_data" bundle.
        Mp3Info info = next.getBundleExtra("work_data").getParcelable("audio");
        assertEquals(Long.valueOf(id), info.getWorkId());
        assertEquals(work.getFullPath(), info.getPath());

        // 导出 is for VIP members: others are asked to become one
        row.findViewById(R.id.export).performClick();
        // The dialog is added to the audio page's child manager, so it is looked up there.
        idleUntil(() -> find(audio.getChildFragmentManager(), ConfirmDialog2.class) != null);
        assertNotNull(find(audio.getChildFragmentManager(), ConfirmDialog2.class));

        // turning the device while it shows brings the question back, not a crash
        controller.recreate();
        // recreate destroys and rebuilds the activity as on a configuration change, so the
        // fragments and the dialog must be found again in the new managers.
        WorkTabFragment turned = find(controller.get().getSupportFragmentManager(), WorkTabFragment.class);
        VideoWorkFragment turnedAudio = find(turned.getChildFragmentManager(), VideoWorkFragment.class);
        assertNotNull(find(turnedAudio.getChildFragmentManager(), ConfirmDialog2.class));
    }
}
