package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's local-media tabs list the device's real files (MediaStore) and post a tick. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTabsTest {

    static File make(File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new AssertionError(log);
        }
        return out;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    final List<OnSelectLocalResBean> picks = new ArrayList<>();

    @Subscribe
    public void onPick(OnSelectLocalResBean bean) {
        picks.add(bean);
    }

    @Test
    public void tabsListTheFilesOfTheirKindAndATickIsPosted() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        make(new File(root, "Movies/clip.mp4"), "-f", "lavfi", "-i", "testsrc=d=1:s=64x48");
        make(new File(root, "DCIM/photo.png"), "-f", "lavfi", "-i", "testsrc=s=64x48", "-frames:v", "1");
        make(new File(root, "DCIM/anim.gif"), "-f", "lavfi", "-i", "testsrc=d=0.5:s=64x48");
        File pdf = new File(root, "Documents/manual.pdf");
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        VideoFragment videos = VideoFragment.newInstance(0);
        VideoResourceFragment images = VideoResourceFragment.newInstance(2);
        PdfFragment pdfs = PdfFragment.newInstance(3);
        LocalGifFragment gifs = LocalGifFragment.newInstance(4);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, videos).add(android.R.id.content, images)
                .add(android.R.id.content, pdfs).add(android.R.id.content, gifs).commitNow();
        RxBus.get().register(this);

        idleUntil(() -> list(videos).getAdapter().getItemCount() > 0 && list(images).getAdapter().getItemCount() > 0
                && list(gifs).getAdapter().getItemCount() > 0);
        assertEquals(1, list(videos).getAdapter().getItemCount());
        assertEquals("clip.mp4", videos.videos.get(0).name);
        assertEquals(1, list(images).getAdapter().getItemCount());
        assertEquals("photo.png", images.videos.get(0).name);
        assertEquals(1, list(gifs).getAdapter().getItemCount());
        assertEquals("anim.gif", gifs.gifs.get(0).name);
        assertEquals(1, list(pdfs).getAdapter().getItemCount());
        View pdfRow = list(pdfs).getLayoutManager().findViewByPosition(0);
        assertEquals("manual.pdf", ((TextView) pdfRow.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, videos.getView().findViewById(R.id.tv_empty).getVisibility());

        // ticking the video posts it, with index 0, to the parent page
        list(videos).getLayoutManager().findViewByPosition(0).findViewById(R.id.media_image).performClick();
        idleUntil(() -> !picks.isEmpty());
        OnSelectLocalResBean pick = picks.get(picks.size() - 1);
        assertEquals(0, pick.getIndex());
        assertTrue(pick.isSelected());
        assertEquals(new File(root, "Movies/clip.mp4").getPath(), pick.getMedia().path);
        RxBus.get().unregister(this);
    }
}
