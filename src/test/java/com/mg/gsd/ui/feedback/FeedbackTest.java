/*
 * Checks that the feedback forms deliver their content to StandInServer's backend advice list.
 * Each test records the advice count, fills a form (attaching a picture that uploads before
 * submit) and taps commit. lastAdvice then returns the newest entry once the list has grown. The
 * complaint form is reached through FeedBackTypeActivity; the report form FeedBackActivity and the
 * survey EvaActivity are built directly.
 */
package com.mg.gsd.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.JsonObject;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.usercenter.EvaActivity;
import com.mg.gsd.ui.main.usercenter.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import launch.Accounts;
import launch.AppStart;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Waits until the advice list is longer than before and returns its last entry, which relies
     * on new advice being appended at the end.
     */
    private static JsonObject lastAdvice(int before) {
        AppStart.waitUntil(() -> StandInServer.get().backend.advice().size() > before);
        List<JsonObject> all = StandInServer.get().backend.advice();
        return all.get(all.size() - 1);
    }

    /** The user picks a picture in the media picker the screen opened. */
    static void pickPicture(Activity screen) throws Exception {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(shot.getPath(), "shot.png", 0, 1, shot.length(), 1, "cache"));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
    }

    @Test
    public void aComplaintWithAScreenshotReachesTheServer() throws Exception {
        AppStart.startToHome();
        long user = Accounts.signIn();
        int before = StandInServer.get().backend.advice().size();

        Activity types = Robolectric.buildActivity(FeedBackTypeActivity.class).setup().get();
        RecyclerView list = types.findViewById(R.id.rv);
        // A RecyclerView has no children until it is measured and laid out, and without children
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        AppStart.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Position 1 of the type list must start the form with this key_type.
        assertEquals("支付成功会员未到账", asked.getStringExtra("key_type"));
        FeedBackActivity2 form = (FeedBackActivity2) AppStart.start(asked);

        AppStart.tap(form.findViewById(R.id.m_pic_iv));
        pickPicture(form);
        // Commit waits for the screenshot upload so that the sent advice carries its url.
        AppStart.waitUntil(() -> !form.uploadedKeys.isEmpty());
        ((EditText) form.findViewById(R.id.m_feedback_et)).setText("付款后会员没有开通");
        ((EditText) form.findViewById(R.id.m_mobile_et)).setText("13900000000");
        AppStart.tap(form.findViewById(R.id.m_commit_tv));

        JsonObject advice = lastAdvice(before);
        assertEquals(user, advice.get("userid").getAsLong());
        assertEquals("举报", advice.get("type").getAsString());
        assertEquals("付款后会员没有开通", advice.get("advice").getAsString());
        assertEquals("13900000000", advice.get("contact").getAsString());
        assertTrue(advice.get("url").getAsString(), advice.get("url").getAsString().contains("/files/"));
        // After commit the form finishes and starts FeedBackResultActivity.
        AppStart.waitUntil(form::isFinishing);
        assertEquals(FeedBackResultActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportWithAScreenshotAndASurveyReachTheServer() throws Exception {
        AppStart.startToHome();
        long user = Accounts.signIn();
        int before = StandInServer.get().backend.advice().size();

        FeedBackActivity report = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        AppStart.tap(report.findViewById(R.id.m_pic_iv));
        pickPicture(report);
        // The report form keeps its upload in uploadedNames; commit again waits for it.
        AppStart.waitUntil(() -> !report.uploadedNames.isEmpty());
        ((EditText) report.findViewById(R.id.m_feedback_et)).setText("视频里有广告");
        ((EditText) report.findViewById(R.id.m_mobile_et)).setText("qq 10000");
        AppStart.tap(report.findViewById(R.id.m_commit_tv));
        JsonObject sent = lastAdvice(before);
        assertEquals("视频里有广告", sent.get("advice").getAsString());
        assertEquals("qq 10000", sent.get("contact").getAsString());
        assertEquals(user, sent.get("userid").getAsLong());
        assertTrue(sent.get("url").getAsString(), sent.get("url").getAsString().contains("/files/"));

        EvaActivity survey = Robolectric.buildActivity(EvaActivity.class).setup().get();
        // Tapped with no rating or text, the survey sends nothing, so the count stays at before +
        // 1.
        AppStart.tap(survey.findViewById(R.id.m_eva_tv));
        assertEquals(before + 1, StandInServer.get().backend.advice().size());
        survey.mEvaStar.setRating(4);
        ((EditText) survey.findViewById(R.id.m_input_et)).setText("好用");
        AppStart.tap(survey.findViewById(R.id.m_eva_tv));
        JsonObject eva = lastAdvice(before + 1);
        assertEquals("满意度", eva.get("type").getAsString());
        // The survey sends the rating as a float and the text, joined by "|": 4 gives "4.0|好用".
        assertEquals("4.0|好用", eva.get("advice").getAsString());
    }
}
