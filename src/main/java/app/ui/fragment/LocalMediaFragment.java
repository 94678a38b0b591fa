/*
 * Builds a five-tab local media picker and turns per-tab selection events into the state of the
 * confirm button. initView creates the child fragments in the order video, audio, image, PDF, GIF.
 * That position is shared by tabTitles, tabVisibility, the pager and the index carried in each
 * OnSelectLocalResBean. onResSelected is subscribed on RxBus from onCreate to onDestroy; it stores
 * the latest selection per tab and records whether that tab should show the button, and
 * onPageSelected replays the stored flag on each swipe. Search pushes one keyword into the child
 * fragments, and confirm hands the stored selections to FunctionDialog, which is dismissed on
 * pause.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.flyco.tablayout.SlidingTabLayout;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;
import com.mg.gsd.ui.bean.PDFFileInfo;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;
import com.my.mylib.player.bean.Mp3Info;

import d.t.a.fragment.BaseFragment;
import app.config2.AppInit;
import app.ui.adapter.FragmentPageAdapter;
import app.audio.LocalMusicFragment;
import app.dialog.FunctionDialog;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import app.log.core.Logger;

import java.util.ArrayList;

/**
 * Hosts five local-media tabs and keeps the latest selection from each, delivered over RxBus.
 * Confirm opens FunctionDialog with the current tab and all stored selections.
 */
public class LocalMediaFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = LocalMediaFragment.class.getSimpleName();
    private ViewPager viewPager;
    private FragmentPageAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private Media videoMedia;
    private Media imageMedia;
    private Media gifMedia;
    private PDFFileInfo pdfInfo;
    private TextView confirmView;
    private VideoFragment videoFragment;
    private VideoResourceFragment imageFragment;
    private LocalGifFragment gifFragment;
    private Mp3Info mp3Info;
    private LocalMusicFragment audioFragment;
    private PdfFragment pdfFragment;
    /**
     * Tab titles in page order. The array length of five matches fragments, tabVisibility and the
     * indices accepted by onResSelected.
     */
    private String[] tabTitles = new String[]{"视频", "音频", "图片", "PDF", "GIF"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private EditText searchEdit;
    // Whether the confirm button is shown on each tab
    private Boolean[] tabVisibility = {false, false, false, false, false};
    private InputMethodManager inputMethodManager;

    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(getHostActivity(), PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        startActivityForResult(intent, 66);
    }

    /**
     * Hides the keyboard only when some view in the host activity has focus, since the window
     * token comes from that view; inputMethodManager must already have been set by initView.
     */
    private void hideKeyboard() {
        if (getHostActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getHostActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static Fragment newInstance(String text) {
        Fragment fragment = new LocalMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        inputMethodManager =
                (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.m_slide_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        View view = rootView.findViewById(R.id.tv_get_vip);
        // VIP users never see the upgrade button. For everyone else, tapping it sends users who
        // are not valid to login first and all others to VipActivity.
        if (AppInit.isVip()) {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppInit.isValidUser()) {
                    PreLoginActivity.start(getHostActivity());
                    return;
                }
                VipActivity.start(getHostActivity());
            }
        });
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        // The video, image, PDF and GIF fragments receive their tab position 0, 2, 3 or 4, the
        // same numbers onResSelected switches on; the audio fragment gets its title and 0 instead.
        videoFragment = VideoFragment.newInstance(0);
        audioFragment = (LocalMusicFragment) LocalMusicFragment.newInstance(tabTitles[1], 0);
        imageFragment = VideoResourceFragment.newInstance(2);
        pdfFragment = PdfFragment.newInstance(3);
        gifFragment = LocalGifFragment.newInstance(4);
        fragments.add(videoFragment);
        fragments.add(audioFragment);
        fragments.add(imageFragment);
        fragments.add(pdfFragment);
        fragments.add(gifFragment);
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with five pages keeps every page's fragment alive wherever the user is, so
        // the search handler can call into all of them without a page being torn down.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page restores its own confirm state. For example, after a video pick
                // tabVisibility[0] is true, so swiping to a PDF tab with nothing selected hides
                // the button and swiping back to video shows it again.
                confirmView.setVisibility(tabVisibility[position] ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        searchEdit = rootView.findViewById(R.id.et_search);
        TextView tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
    }

    private FunctionDialog pickerDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Nothing opens if the pager is not set up. Otherwise the dialog gets the current
                // page index and all five stored selections, and any of them may be null if that
                // tab never reported one.
                if (viewPager != null)
                    pickerDialog = FunctionDialog.show(getChildFragmentManager(), viewPager.getCurrentItem(), videoMedia, mp3Info, imageMedia, pdfInfo, gifMedia);
                break;
            case R.id.tv_search:
                hideKeyboard();
                // The keyword is sent to the video, audio, image and PDF fragments; the GIF
                // fragment is not given it.
                String keyword = searchEdit.getText().toString();
                videoFragment.filterVideos(keyword);
                audioFragment.filterMusicList(keyword);
                imageFragment.filterMedia(keyword);
                pdfFragment.filterPdfs(keyword);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses a confirm dialog that is still visible when the fragment pauses; the field
        // keeps the last dialog shown so it can be found here.
        if (pickerDialog != null && pickerDialog.isVisible()) {
            pickerDialog.dismiss();
        }
    }

    @Subscribe
    public void onResSelected(OnSelectLocalResBean resBean) {
        // The event index chooses which slot to overwrite. For tabs 0, 2, 3 and 4 the button and
        // the tab's flag follow isSelected, so a deselect event with index 2 stores its media,
        // hides the button and sets tabVisibility[2] to false. The audio tab ignores isSelected
        // and turns the button on. The button changes at once, even when the event comes from a
        // tab other than the one on screen.
        switch (resBean.getIndex()) {
            case 0:
                videoMedia = resBean.getMedia();
                confirmView.setVisibility(resBean.isSelected() ? View.VISIBLE : View.GONE);
                tabVisibility[0] = resBean.isSelected();
                break;
            case 1:
                mp3Info = resBean.getMp3Info();
                confirmView.setVisibility(View.VISIBLE);
                tabVisibility[1] = true;
                break;
            case 2:
                imageMedia = resBean.getMedia();
                confirmView.setVisibility(resBean.isSelected() ? View.VISIBLE : View.GONE);
                tabVisibility[2] = resBean.isSelected();
                break;
            case 3:
                pdfInfo = resBean.getPdf();
                confirmView.setVisibility(resBean.isSelected() ? View.VISIBLE : View.GONE);
                tabVisibility[3] = resBean.isSelected();
                break;
            case 4:
                gifMedia = resBean.getMedia();
                confirmView.setVisibility(resBean.isSelected() ? View.VISIBLE : View.GONE);
                tabVisibility[4] = resBean.isSelected();
                break;
            default:
                // Any index outside 0 to 4, including a negative one, is only logged and changes
                // no state.
                Logger.error("resBean index >4");
                break;
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_local;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTitleBar(rootView.findViewById(R.id.head_view), true);
    }
}
