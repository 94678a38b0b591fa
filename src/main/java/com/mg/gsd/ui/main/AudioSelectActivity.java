/*
 * Lets the user pick audio files from six tabbed sources and then hands the chosen list on.
 * onCreate reads the action type from the launching intent into static state. initViews then wires
 * the tab views and builds a FragmentSwitcher, whose TabAdapter maps each position to a fragment
 * and a tag. Tab clicks call selectTab and recolour the tab row, and the search button posts the
 * keyword on RxBus and shows the search page. The static dispatchAudios takes a chosen list and
 * either returns it to the caller with result code 1000 or opens the editor screen that matches
 * the action type.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import app.util.CommonHelper;
import app.audio.AudioSelectFragment;
import app.audio.ObleRioFragment;
import app.audio.DownloadPageFragment;
import app.audio.LocalMusicFragment;
import app.audio.RecordSelectFragment;
import app.audio.SearchFragment;
import d.t.a.fragment.FragmentProvider;
import d.t.a.fragment.FragmentSwitcher;
import app.player.model.TextHolder;
import app.util2.ToastUtils;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import java.util.ArrayList;

public class AudioSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView mediaTab;
    private TextView downTab;
    private TextView recordTab;
    private TextView clipTab;
    private TextView allFolderTab;
    private EditText searchEdit;
    /**
     * Titles for the six positions, in tab order. TabAdapter appends each title to a fragment TAG
     * to form its tag, and getCount returns this length, so adding a title adds a page.
     */
    private static final String[] tabTitles = new String[]{"媒体库", "下载库", "录音", "作品", "所有文件", "搜索"};
    private FragmentSwitcher pager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private static final int tabCount = 5;
    /**
     * Static and written only by the search button, which copies the search box text at the moment
     * of the click.
     */
    public static String searchKeyword;
    /**
     * Index of the tab last chosen by a click, from 0 to 5. The initial selectTab calls in
     * initViews do not touch it, so it starts at 0.
     */
    public int selectedTab = 0;

    public static String[] getTabTitles() {
        return tabTitles;
    }

    /**
     * Static so that the static dispatchAudios can read it. It is -1 until readActionType runs,
     * and each new AudioSelectActivity overwrites the value left by the one before.
     */
    private static int actionType = -1;
    /**
     * Set by the two start methods before the launch. True means dispatchAudios hands the list
     * back through setResult instead of opening an editor.
     */
    private static boolean forResult;

    public static int getActionType() {
        return actionType;
    }

    /**
     * Gives -1 when the launching intent has no ActionType extra, and dispatchAudios sends -1 to
     * its default branch.
     */
    private void readActionType() {
        Intent intent = getIntent();
        actionType = intent.getIntExtra("ActionType", -1);
    }

    /**
     * Wires the five tab labels and the back and search buttons to onClick, then builds the page
     * switcher.
     */
    private void initViews(Bundle savedInstanceState) {
        mediaTab = findViewById(R.id.se_media);
        mediaTab.setOnClickListener(this);
        downTab = findViewById(R.id.se_down);
        downTab.setOnClickListener(this);
        recordTab = findViewById(R.id.se_record);
        recordTab.setOnClickListener(this);
        clipTab = findViewById(R.id.se_clip);
        clipTab.setOnClickListener(this);
        allFolderTab = findViewById(R.id.se_all_folder);
        allFolderTab.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_file).setOnClickListener(this);

        fragments.add(0, LocalMusicFragment.newInstance(tabTitles[0], actionType));
        fragments.add(1, DownloadPageFragment.newInstance(tabTitles[1], actionType));
        fragments.add(2, RecordSelectFragment.newInstance(tabTitles[2], actionType));
        fragments.add(3, ObleRioFragment.newInstance(tabTitles[3], actionType));
        fragments.add(4, AudioSelectFragment.newInstance(tabTitles[4], actionType));
        fragments.add(5, SearchFragment.newInstance(tabTitles[5], actionType));

        // The switcher gets its pages from TabAdapter and places them in the selectContainer view.
        pager = new FragmentSwitcher(getSupportFragmentManager(), new TabAdapter(), R.id.selectContainer);
        // The default position is the search page, index 5. savedInstanceState is null on a first
        // start.
        pager.setDefaultPosition(5);
        // Hands the switcher the bundle that onSaveInstanceState filled on an earlier instance.
        pager.restoreState(savedInstanceState);

        // 先加载搜索页，再显示媒体库
        selectTab(5);
        selectTab(0);
    }

    /**
     * Supplies the switcher with a tag, a fragment and the page count. getTag and createFragment
     * must map the same position to the same class, and any position from 5 up falls to the search
     * page. Example: position 2 gives RecordSelectFragment.TAG followed by the third title.
     */
    public class TabAdapter implements FragmentProvider {
        @Override
        public String getTag(int position) {
            if (position == 0) {
                return LocalMusicFragment.TAG + getTabTitles()[position];
            } else if (1 == position) {
                return DownloadPageFragment.TAG + getTabTitles()[position];
            } else if (2 == position) {
                return RecordSelectFragment.TAG + getTabTitles()[position];
            } else if (3 == position) {
                return ObleRioFragment.TAG + getTabTitles()[position];
            } else if (4 == position) {
                return AudioSelectFragment.TAG + getTabTitles()[position];
            } else {
                return SearchFragment.TAG + getTabTitles()[position];
            }
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page is a new instance built with its title and with the static action type as
            // it stands at call time.
            if (position == 0) {
                return (LocalMusicFragment.newInstance(getTabTitles()[0], getActionType()));
            } else if (1 == position) {
                return (DownloadPageFragment.newInstance(getTabTitles()[1], getActionType()));
            } else if (2 == position) {
                return (RecordSelectFragment.newInstance(getTabTitles()[2], getActionType()));
            } else if (3 == position) {
                return (ObleRioFragment.newInstance(getTabTitles()[3], getActionType()));
            } else if (4 == position) {
                return (AudioSelectFragment.newInstance(getTabTitles()[4], getActionType()));
            } else {
                return SearchFragment.newInstance(getTabTitles()[5], getActionType());
            }
        }

        @Override
        public int getCount() {
            // Six, one per title.
            return (getTabTitles().length);
        }
    }

    private void selectTab(int position) {
        pager.select(position);
    }

    /**
     * Packs the list into a Bundle under audios, puts that Bundle under audio_bundle, and finishes
     * with result code 1000. AudioSpeedActivity.onActivityResult reads these keys and this code.
     */
    private static void returnAudios(Activity activity, ArrayList<Mp3Info> mp3Infos) {
        final Intent result = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("audios", mp3Infos);
        result.putExtra("audio_bundle", mBundle);
        activity.setResult(1000, result);
        activity.finish();
    }

    /**
     * A null activity does nothing. In for-result mode the list goes straight back to the caller
     * and skips the size check.
     */
    public static void dispatchAudios(Activity activity, ArrayList<Mp3Info> mp3Infos) {
        if (activity == null) {
            return;
        }
        if (forResult) {
            returnAudios(activity, mp3Infos);
        } else {
            // Every action except 15 limits the list to nine items. A longer list only shows a
            // toast, and the selector stays open. Example: action 1 with 10 items stops here,
            // while action 15 with 10 items goes on.
            if (actionType != 15) {
                if (mp3Infos != null && mp3Infos.size() > 9) {
                    ToastUtils.showText(activity, "最多支持9个音频合并");
                    return;
                }
            }
            // Each case opens the editor that matches the action number. Case 8 opens
            // AudioSpeedActivity, which tags its own output with action 8.
            switch (actionType) {
                case 1:
                    AudioMergeActivity.launchWithAudios(activity, mp3Infos);
                    break;
                case 2:
                    AudioFormatActivity.startWithAudios(activity, mp3Infos);
                    break;
                case 3:
                    AudioCutActivity2.launchWithAudios(activity, mp3Infos);
                    break;
                case 5:
                    AudioFifoActivity.launchWithAudios(activity, mp3Infos);
                    break;
                case 6:
                    AudioVoiceChangeActivity.startWithAudio(activity, mp3Infos);
                    break;
                case 7:
                    AudioVolumeActivity.launchWithAudios(activity, mp3Infos);
                    break;
                case 8:
                    AudioSpeedActivity.startWithAudios(activity, mp3Infos);
                    break;
                case 9:
                    AudioTrackActivity.startWithAudios(activity, mp3Infos);
                    break;
                case 13:
                    AudioAddCoverActivity.launchWithAudios(activity, mp3Infos);
                    break;
                // Action 14 opens nothing but still reaches the finish below.
                case 14:
                    break;
                // Only the first item is passed on, so the list must hold at least one.
                case 15:
                    AudioMixActivity.launchWithAudio(activity, mp3Infos.get(0));
                    break;
                // Any other number, including the default -1, returns the list as a result.
                default:
                    returnAudios(activity, mp3Infos);
                    break;
            }
            // Closes the selector after the launch. The check leaves the screen open when the
            // activity passed in is not a selector.
            if (activity instanceof AudioSelectActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Opens the selector so that a choice launches an editor. No result comes back to the caller.
     */
    public static void startForAction(Activity context, int actionType) {
        forResult = false;
        Intent intent = new Intent(context, AudioSelectActivity.class);
        intent.putExtra("ActionType", actionType);
        context.startActivity(intent);
    }

    /**
     * Opens the selector with request code 1000, so the choice comes back through the caller's
     * onActivityResult.
     */
    public static void startForActionResult(Activity context, int actionType) {
        forResult = true;
        Intent intent = new Intent(context, AudioSelectActivity.class);
        intent.putExtra("ActionType", actionType);
        context.startActivityForResult(intent, 1000);
    }

    @Override
    public void onClick(View view) {
        // Each tab case selects its page, colours its own label with colorPrimary and the four
        // other labels black, and records selectedTab.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.se_media:
                selectTab(0);
                CommonHelper.setTextColorFromResources(this, R.color.colorPrimary, mediaTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, downTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, recordTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, clipTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, allFolderTab);
                selectedTab = 0;
                break;
            case R.id.se_down:
                selectTab(1);
                CommonHelper.setTextColorFromResources(this, R.color.black, mediaTab);
                CommonHelper.setTextColorFromResources(this, R.color.colorPrimary, downTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, recordTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, clipTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, allFolderTab);
                selectedTab = 1;
                break;
            case R.id.se_record:
                selectTab(2);
                CommonHelper.setTextColorFromResources(this, R.color.black, mediaTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, downTab);
                CommonHelper.setTextColorFromResources(this, R.color.colorPrimary, recordTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, clipTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, allFolderTab);
                selectedTab = 2;
                break;
            case R.id.se_clip:
                selectTab(3);
                CommonHelper.setTextColorFromResources(this, R.color.black, mediaTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, downTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, recordTab);
                CommonHelper.setTextColorFromResources(this, R.color.colorPrimary, clipTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, allFolderTab);
                selectedTab = 3;
                break;
            case R.id.se_all_folder:
                selectTab(4);
                CommonHelper.setTextColorFromResources(this, R.color.black, mediaTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, downTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, recordTab);
                CommonHelper.setTextColorFromResources(this, R.color.black, clipTab);
                CommonHelper.setTextColorFromResources(this, R.color.colorPrimary, allFolderTab);
                selectedTab = 4;
                break;
            // Posts the keyword on the search RxBus tag before showing the search page. The search
            // page has no label to recolour.
            case R.id.search_file:
                searchKeyword = searchEdit.getText().toString();
                RxBus.get().post("search", new TextHolder(searchKeyword));
                selectTab(5);
                selectedTab = 5;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_select);
        View head = findViewById(R.id.head_layout);
        setupStatusBar(head, true);
        // Registered here and unregistered in onDestroy.
        RxBus.get().register(this);
        setPageTitle("音频选择");
        // readActionType must come before initViews, because the page fragments take the action
        // type when they are built.
        readActionType();
        initViews(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        RxBus.get().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the switcher state into the bundle that initViews later passes to restoreState.
        pager.saveState(outState);
    }

}
