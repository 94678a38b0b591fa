/*
 * Creates a video, a PNG, a GIF and a minimal PDF on external storage, then opens HomeActivity's
 * local tab. It checks that each child page of LocalMediaFragment lists exactly its own file. The
 * pages fill later on the main looper, so idleUntil polls until every media page's list is
 * non-empty. A name search is then run, and finally the video is ticked and confirmed, which must
 * add a FunctionDialog to the local fragment's child manager. The files are written and storage is
 * granted before the app is initialised and the activity built, so they exist before any page
 * looks.
 */
package app.ui.fragment;

import static app.ui.Screens.find;
import static app.ui.Screens.idleUntil;
import static com.mg.gsd.ui.ToolScreens.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FunctionDialog;
import app.ui.Screens;

import com.mg.gsd.R;
import com.mg.gsd.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home, 本地 tab: each page lists the device's files of its kind (GIFs apart from the other
 * images); ticking one shows 确认, which opens the tools for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaFragmentTest {

    /**
     * Every page uses the recycler_view id; the page's view must already be created, or getView
     * returns null.
     */
    static RecyclerView list(androidx.fragment.app.Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void pagesListTheirFilesAndATickedVideoOpensItsTools() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A 1 s test pattern at 64x48 gives a small real MP4 for the video page.
        make(new File(root, "Movies/clip.mp4"), "-f", "lavfi", "-i", "testsrc=d=1:s=64x48");
        // -frames:v 1 stops after one frame, so a single PNG image is written.
        make(new File(root, "DCIM/photo.png"), "-f", "lavfi", "-i", "testsrc=s=64x48", "-frames:v", "1");
        // A half-second animation saved as a GIF, which must land on the GIF page and not on the
        // image page.
        make(new File(root, "DCIM/anim.gif"), "-f", "lavfi", "-i", "testsrc=d=0.5:s=64x48");
        File pdf = new File(root, "Documents/manual.pdf");
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Only a header and an end marker: a file with a .pdf name for the listing, not a
            // viewable document.
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
        Screens.grantStorage();
        Screens.agreedAndInitialised();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_local).performClick();
        idleUntil(() -> find(home.getSupportFragmentManager(), LocalMediaFragment.class) != null);
        LocalMediaFragment local = find(home.getSupportFragmentManager(), LocalMediaFragment.class);
        FragmentManager pages = local.getChildFragmentManager();
        // The LocalGifFragment null check comes first; each later find in the chain would throw if
        // its page had not yet been added.
        idleUntil(() -> find(pages, LocalGifFragment.class) != null && find(pages, VideoFragment.class).videos.size() > 0
                && find(pages, VideoResourceFragment.class).videos.size() > 0 && find(pages, LocalGifFragment.class).gifs.size() > 0);
        VideoFragment videos = find(pages, VideoFragment.class);
        assertEquals(1, list(videos).getAdapter().getItemCount());
        assertEquals("clip.mp4", videos.videos.get(0).name);
        // The image page keeps its list in a field also named videos.
        VideoResourceFragment images = find(pages, VideoResourceFragment.class);
        assertEquals(1, list(images).getAdapter().getItemCount());
        assertEquals("photo.png", images.videos.get(0).name);
        LocalGifFragment gifs = find(pages, LocalGifFragment.class);
        assertEquals(1, list(gifs).getAdapter().getItemCount());
        assertEquals("anim.gif", gifs.gifs.get(0).name);
        RecyclerView pdfs = list(find(pages, PdfFragment.class));
        assertEquals(1, pdfs.getAdapter().getItemCount());
        // The PDF row is created and bound by hand, so its title can be read without laying out
        // the list.
        RecyclerView.ViewHolder pdfRow = pdfs.getAdapter().createViewHolder(pdfs, 0);
        pdfs.getAdapter().bindViewHolder(pdfRow, 0);
        assertEquals("manual.pdf", ((TextView) pdfRow.itemView.findViewById(R.id.tv_title)).getText().toString());

        // the search box filters the pages by name; an empty search lists all again
        android.widget.EditText search = local.getView().findViewById(R.id.et_search);
        search.setText("photo");
        local.getView().findViewById(R.id.tv_search).performClick();
        // Searching "photo" leaves the video page empty, which shows its tv_empty view, while the
        // image page keeps its one match.
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, list(images).getAdapter().getItemCount());
        search.setText("");
        local.getView().findViewById(R.id.tv_search).performClick();
        assertEquals(View.VISIBLE, list(videos).getVisibility());

        View confirm = local.getView().findViewById(R.id.tv_confirm);
        assertEquals(View.GONE, confirm.getVisibility());
        // Taps the thumbnail of the first laid-out video row; findViewByPosition returns null if
        // that row is not laid out.
        list(videos).getLayoutManager().findViewByPosition(0).findViewById(R.id.media_image).performClick();
        idleUntil(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        confirm.performClick();
        // FunctionDialog is looked up in the local fragment's child manager, not the activity's.
        idleUntil(() -> find(local.getChildFragmentManager(), FunctionDialog.class) != null);
        assertNotNull(find(local.getChildFragmentManager(), FunctionDialog.class));
    }
}
