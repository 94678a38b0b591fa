/*
 * Shows a bottom-sheet dialog fragment for choosing a video format and an audio format on two
 * swipeable tabs. Each tab is a FormatSetFragment seeded with the current format for its index. On
 * confirm, both fragments' getFormat results go to the FormatListener. showDialog is the usual
 * entry point: it sets the listener and formats before show, which matters because initViews reads
 * the formats when the view is built.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.FragmentPageAdapter;
import app.util2.ScreenUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.mg.gsd.R;
import com.mg.gsd.ui.home.FormatSetFragment;

import java.util.ArrayList;

public class VideoAudioFormatDialog extends BaseDialogFragment implements View.OnClickListener {

    private View sheetView;
    private TextView closeView, confirmView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Tab order fixes fragment indexes: 0 is video and 1 is audio. onClick reads fragments.get(0)
     * and get(1) on that assumption.
     */
    private String tabTitles[] = {"视频", "音频"};
    private FragmentPageAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Defaults used when setFormats is not called before the view is created.
     */
    private String videoFormat = "mp4", audioFormat = "mp3";
    private FormatListener listener;

    private void initViews() {
        closeView = (TextView) sheetView.findViewById(R.id.tv_close);
        confirmView = (TextView) sheetView.findViewById(R.id.tv_confirm);

        tabLayout = (SlidingTabLayout) sheetView.findViewById(R.id.m_slide_tab);
        viewPager = (ViewPager) sheetView.findViewById(R.id.viewpager);

        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        for (int i = 0; i < tabTitles.length; i++) {
            // Passes each page its index, with index 0 seeded from videoFormat and every other
            // index from audioFormat.
            fragments.add(FormatSetFragment.newInstance(i, (i == 0 ? videoFormat : audioFormat)));
        }

        // Uses the child fragment manager because the pages are nested inside this dialog
        // fragment.
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the two pages, so both pages stay alive and confirm can read either
        // one's format without it having been swiped to.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setCurrentItem(0);
        // The title array must have one entry per adapter page for the tabs to line up.
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    public static VideoAudioFormatDialog newInstance() {
        return new VideoAudioFormatDialog();
    }

    /**
     * The tag lets callers find the shown dialog later through the FragmentManager.
     */
    public static VideoAudioFormatDialog showDialog(FragmentManager fragmentManager,
                                                    String videoFormat, String audioFormat,
                                                    FormatListener listener) {
        VideoAudioFormatDialog dialog = VideoAudioFormatDialog.newInstance().setListener(listener);
        dialog.setFormats(videoFormat, audioFormat);
        dialog.show(fragmentManager, "videoaudio_setformat_dialog");
        return dialog;
    }

    /**
     * Only takes effect if called before onCreateView, since the values are copied into the page
     * fragments there.
     */
    public void setFormats(String videoFormat, String audioFormat) {
        this.videoFormat = videoFormat;
        this.audioFormat = audioFormat;
    }

    public VideoAudioFormatDialog setListener(FormatListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Selections are read only on confirm, so close discards them. listener is not
                // restored after recreation, so confirm then only dismisses.
                videoFormat = ((FormatSetFragment) fragments.get(0)).getFormat();
                audioFormat = ((FormatSetFragment) fragments.get(1)).getFormat();
                if (listener != null) {
                    listener.onFormatSelected(videoFormat, audioFormat);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before DialogFragment builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomNotFloatingDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Requested before the content view is attached, since window features cannot be requested
        // afterwards.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // swallow the back key so the dialog only closes through its buttons
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        sheetView = inflater.inflate(getLayoutResId(), container, false);

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Bottom-anchored at full screen width with a third of the screen height. For
                // example, a 2400 px tall screen gives 2400 / 3 = 800 px.
                params.gravity = Gravity.BOTTOM;
                params.width = ScreenUtils.getScreenWidth(getContext());
                params.height = ScreenUtils.getScreenHeight(getContext()) / 3;
                window.setAttributes(params);
            }

            //设置dialog显示的位置以及弹出和隐藏的动画
            window.setWindowAnimations(R.style.BottomSheet);
            // The transparent window background lets the layout's own background and corners show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        this.initViews();

        return sheetView;
    }

    @Override
    public int getLayoutResId() {
        // Supplies the layout inflated in onCreateView.
        return R.layout.dialog_video_audio_set;
    }

    public interface FormatListener {
        void onFormatSelected(String videoFormat, String audioFormat);
    }

}
