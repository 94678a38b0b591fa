/*
 * Opens FeedBackTypeActivity, lays its list out by hand, taps the item at adapter position 1, and
 * checks that the started intent targets FeedBackActivity2 and carries that item's type text under
 * "key_type".
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.Screens;

import com.mg.gsd.ui.feedback.FeedBackActivity2;
import com.mg.gsd.ui.feedback.FeedBackTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback type list: tapping a type opens the form for that type. */
@RunWith(RobolectricTestRunner.class)
public class MineOptionAdapterTest {

    @Test
    public void tappedTypeOpensItsForm() {
        Screens.agreedAndInitialised();
        FeedBackTypeActivity types = Robolectric.buildActivity(FeedBackTypeActivity.class).setup().get();
        RecyclerView list = types.recyclerView;
        // Gives the list a 480x1600 pixel layout so view holders exist;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Returns the intent recorded by startActivity instead of a launched screen.
        Intent form = shadowOf(types).getNextStartedActivity();
        assertEquals(FeedBackActivity2.class.getName(), form.getComponent().getClassName());
        assertEquals("支付成功会员未到账", form.getStringExtra("key_type"));
    }
}
