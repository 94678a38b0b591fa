/*
 * Runs the app's main screen: a bottom bar of four tabs whose fragments a FragmentSwitcher, fed by
 * TabPagerAdapter, swaps inside R.id.contentContainer. onCreate checks storage permission and,
 * when it is granted, loads user and app config and creates the app directories. It then builds
 * the four tab fragments in title order, registers two broadcast receivers and the RxBus
 * subscriber, and runs daily and one-time preference bookkeeping. Bar taps and tab-switch
 * broadcasts both call selectTab, restyle all four icon/label pairs and record the index in
 * currentTab. onDestroy unregisters both receivers and the bus.
 */
package com.mg.gsd.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.util.CommonHelper;
import app.config2.StoragePaths;
import app.config2.AppPrefs;
import app.config2.UserInfo;
import app.config2.AppInit;
import app.billing.ChargeConfigManager;
import app.billing.ActionReporter;
import app.billing.TextHolder;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.file.util.DateUtil;
import app.ui.fragment.LocalMediaFragment;
import app.ui.fragment.UserCenterFragment;
import app.ui.fragment.WorkTabFragment;
import app.core.main.files.FileStorageChecker;
import app.login.LoginHelper;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;
import d.t.a.fragment.FragmentSwitcher;
import d.t.a.fragment.FragmentProvider;
import media.player.PlayerManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in onCreate; onActivityResult and onRequestPermissionsResult forward to it, so both
     * assume onCreate has already run.
     */
    private FileStorageChecker permissionHelper;
    private PermissionReceiver permissionReceiver;
    /**
     * Index order here must match the order of the fragments list and the cases in
     * TabPagerAdapter.getTag; its length (4) is also the tab count reported by getCount.
     */
    private static final String[] tabTitles = {"首页", "本地", "作品", "我的"};
    private static final int TAB_HOME_INDEX = 0;
    private FragmentSwitcher tabPager;

    // UI 控件
    @BindView(R.id.tab_home_img)
    public ImageView mHomeImg;
    @BindView(R.id.tab_home_tv)
    public TextView mHomeTv;
    @BindView(R.id.tab_local_img)
    public ImageView mLocalImg;
    @BindView(R.id.tab_local_tv)
    public TextView mLocalTv;
    @BindView(R.id.tab_work_img)
    public ImageView mWorkImg;
    @BindView(R.id.tab_work_tv)
    public TextView mWorkTv;
    @BindView(R.id.tab_user_img)
    public ImageView mUserImg;
    @BindView(R.id.tab_user_tv)
    public TextView mUserTv;

    /**
     * Holds the index last chosen through onClick or the tab-switch receiver; the initial
     * selectTab(0) in onCreate leaves it at its starting value of 0.
     */
    public int currentTab = 0;

    // 颜色常量
    @BindColor(R.color.text_select)
    public int mTextSelect;

    @BindColor(R.color.text_unselect)
    public int mTextUnselect;

    /**
     * Assigned in onCreate from getSupportFragmentManager; because it is static, each newly
     * created activity overwrites it.
     */
    public static FragmentManager fragmentManager;

    /**
     * Filled in onCreate at indices 0..3 in tabTitles order; createFragment returns these
     * instances, and the tab-switch receiver casts index 2 to WorkTabFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private BroadcastReceiver tabSwitchReceiver;

    private boolean launched = false;
    private boolean resumed = false;

    /**
     * Used both as the preference key and as the value stored under it, so any non-empty stored
     * value means the one-time login clear in onCreate has already run.
     */
    private static final String CLEAR_LOGIN_INFO_KEY = "clear_login_info";

    /**
     * Ensures the root directory first, then creates each of the conf, log, tmp, works and image
     * directories only if it is missing; mkdirs also creates missing parents, so repeated calls
     * change nothing on disk.
     */
    public static void createAppDirectories() {
        StoragePaths.ensureRootDir();
        File confDir = new File(StoragePaths.getConfPath());
        if (!confDir.exists()) {
            confDir.mkdirs();
        }
        File logDir = new File(StoragePaths.getLogPath());
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File tmpDir = new File(StoragePaths.getTmpPath());
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        File worksDir = new File(StoragePaths.getWorksPath());
        if (!worksDir.exists()) {
            worksDir.mkdirs();
        }
        File imageDir = new File(StoragePaths.getImagePath());
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }

    /**
     * Maps positions to tags of the form fragment TAG plus tab title; for example, position 0
     * yields HomeFragment.TAG ("HomeFragment") followed by the first title. Any position other
     * than 0, 1 or 2 falls through to the UserCenterFragment tag.
     */
    public class TabPagerAdapter implements FragmentProvider {
        @Override
        public String getTag(int position) {
            if (position == 0) {
                return HomeFragment.TAG + tabTitles[position];
            } else if (1 == position) {
                return LocalMediaFragment.TAG + tabTitles[position];
            } else if (2 == position) {
                return WorkTabFragment.TAG + tabTitles[position];
            } else
                return UserCenterFragment.TAG + tabTitles[position];
        }

        @Override
        public Fragment createFragment(int pos) {
            // Returns the prebuilt instance instead of creating one, so the fragments list must be
            // filled before the FragmentSwitcher asks for a position.
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    private void selectTab(int pos) {
        tabPager.select(pos);
    }

    /**
     * Only switches the displayed fragment; callers must restyle the bar and set currentTab
     * themselves, as the tab-switch receiver does.
     */
    public static void selectTabOf(HomeActivity context, int pos) {
        context.selectTab(pos);
    }

    /**
     * Returns the live list as a raw ArrayList, so callers cast each element to its concrete
     * fragment type.
     */
    public static ArrayList getFragments(HomeActivity context) {
        return context.fragments;
    }

    public static String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    // 再按一次返回退出
    @Override
    public void onBackPressed() {
        // When DeviceUtils.isDoubleClick(2000) reports true, normal back handling runs; otherwise
        // the press only shows a toast asking for a second press.
        if (DeviceUtils.isDoubleClick(2000)) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }

    // 导航条点击事件处理
    // 1. 更改控件的样式
    // 2. 选择tab
    @Override
    public void onClick(View v) {
        // Every case selects its tab, resets all four icon/text pairs and marks exactly one of
        // them selected, so adding or reordering a tab means editing every case and the tab-switch
        // receiver.
        switch (v.getId()) {
            case R.id.tab_home:
                selectTab(TAB_HOME_INDEX);

                mHomeImg.setImageResource(R.mipmap.tab_home_select);
                mHomeTv.setTextColor(mTextSelect);
                mLocalImg.setImageResource(R.mipmap.tab_local);
                mLocalTv.setTextColor(mTextUnselect);
                mWorkImg.setImageResource(R.mipmap.tab_work);
                mWorkTv.setTextColor(mTextUnselect);
                mUserImg.setImageResource(R.mipmap.tab_usercenter);
                mUserTv.setTextColor(mTextUnselect);

                currentTab = TAB_HOME_INDEX;
                break;

            case R.id.tab_local:
                // 本地文件需要读写权限
                if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> tips = CommonHelper.singletonList("读写权限用于读取本地文件");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    AppHelper.startPermissionActivity(this, tips, permissions);
                    return;
                }

                selectTab(1);

                mHomeImg.setImageResource(R.mipmap.tab_home);
                mHomeTv.setTextColor(mTextUnselect);
                mLocalImg.setImageResource(R.mipmap.tab_local_select);
                mLocalTv.setTextColor(mTextSelect);
                mWorkImg.setImageResource(R.mipmap.tab_work);
                mWorkTv.setTextColor(mTextUnselect);
                mUserImg.setImageResource(R.mipmap.tab_usercenter);
                mUserTv.setTextColor(mTextUnselect);

                currentTab = 1;
                break;

            case R.id.tab_user:
                selectTab(3);

                mHomeImg.setImageResource(R.mipmap.tab_home);
                mHomeTv.setTextColor(mTextUnselect);
                mLocalImg.setImageResource(R.mipmap.tab_local);
                mLocalTv.setTextColor(mTextUnselect);
                mWorkImg.setImageResource(R.mipmap.tab_work);
                mWorkTv.setTextColor(mTextUnselect);
                mUserImg.setImageResource(R.mipmap.tab_usercenter_select);
                mUserTv.setTextColor(mTextSelect);

                currentTab = 3;
                break;
            // The works tab is index 2, the same index the tab-switch receiver selects.
            case R.id.tab_work:
                selectTab(2);
                mHomeImg.setImageResource(R.mipmap.tab_home);
                mHomeTv.setTextColor(mTextUnselect);
                mLocalImg.setImageResource(R.mipmap.tab_local);
                mLocalTv.setTextColor(mTextUnselect);
                mWorkImg.setImageResource(R.mipmap.tab_work_select);
                mWorkTv.setTextColor(mTextSelect);
                mUserImg.setImageResource(R.mipmap.tab_usercenter);
                mUserTv.setTextColor(mTextUnselect);
                currentTab = 2;
                break;
        }
    }

    /**
     * Registered in onCreate for the "com.mg.gsd.permissionok" action; on each broadcast it runs
     * the same service initialisation that onResume runs when the analytics SDK is not yet
     * initialised.
     */
    public class PermissionReceiver extends BroadcastReceiver {
        private PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication.initStorageAndServices();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The checker is kept in permissionHelper, and its boolean result gates both
        // config-loading blocks in this method.
        boolean storageGranted = (permissionHelper = new FileStorageChecker(this)).ensureStoragePermission();
        if (storageGranted) {
            AppHelper.createStorageDirs();
            UserInfo.getInstance();
            AppInit.getInstance().loadFromFile();
            AppInit.getUserInfo();

            ChargeConfigManager.getInstance();
        }

        // 初始化 Unicorn SDK
        Unicorn.initSdk();

        // The @BindView fields stay null until this runs, so it must come before mHomeTv.setText
        // and the tab-switch receiver touch them.
        ButterKnife.bind(HomeActivity.this);
        // Enables onRefresh to receive "refresh" events; the matching unregister is in onDestroy.
        RxBus.get().register(this); // 注册到event bus中

        // Insertion order must match tabTitles and the TabPagerAdapter positions, and the list
        // must be filled before the FragmentSwitcher is built.
        fragments.add(0, HomeFragment.newInstance(tabTitles[0]));
        fragments.add(1, LocalMediaFragment.newInstance(tabTitles[1]));
        fragments.add(2, WorkTabFragment.newInstance(tabTitles[2]));
        fragments.add(3, UserCenterFragment.newInstance(tabTitles[3]));

        tabPager = new FragmentSwitcher(getSupportFragmentManager(), new TabPagerAdapter(), R.id.contentContainer);
        tabPager.setDefaultPosition(0);

        // After position 0 is set as the default, a saved Bundle from onSaveInstanceState can
        // replace the selected position before selectTab(0) runs below.
        tabPager.restoreState(savedInstanceState);

        // 动态注册广播接收器，获得权限后初始化应用服务
        permissionReceiver = new PermissionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mg.gsd.permissionok");//只有持有相同的action的接受者才能接收此广播
        registerReceiver(permissionReceiver, intentFilter);

        mHomeTv.setText(tabTitles[0]);
        selectTab(0);

        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_local).setOnClickListener(this);
        findViewById(R.id.tab_user).setOnClickListener(this);
        findViewById(R.id.tab_work).setOnClickListener(this);

        // 作品切换页面的广播
        tabSwitchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 切换到作品页
                if (intent.getAction().equals("com.mg.gsd.switch_tab") || intent.getAction().equals("com.mg.gsd.switch_work_video") || intent.getAction().equals("com.mg.gsd.switch_work_audio") ||
                        intent.getAction().equals("com.mg.gsd.switch_work_image") || intent.getAction().equals("com.mg.gsd.switch_work_pdf") || intent.getAction().equals("com.mg.gsd.switch_work_gif")) {
                    HomeActivity.selectTabOf(HomeActivity.this, 2);

                    mHomeImg.setImageResource(R.mipmap.tab_home);
                    mHomeTv.setTextColor(mTextUnselect);
                    mLocalImg.setImageResource(R.mipmap.tab_local);
                    mLocalTv.setTextColor(mTextUnselect);
                    mWorkImg.setImageResource(R.mipmap.tab_work_select);
                    mWorkTv.setTextColor(mTextSelect);
                    mUserImg.setImageResource(R.mipmap.tab_usercenter);
                    mUserTv.setTextColor(mTextUnselect);
                    currentTab = 2;

                    // 切换到作品页中的对应分类
                    if (intent.getAction().equals("com.mg.gsd.switch_work_video")) {
                        ((WorkTabFragment)HomeActivity.getFragments(HomeActivity.this).get(2)).setCurrentPage(0);
                    }
                    else if (intent.getAction().equals("com.mg.gsd.switch_work_audio")) {
                        ((WorkTabFragment)HomeActivity.getFragments(HomeActivity.this).get(2)).setCurrentPage(1);
                    }
                    else if (intent.getAction().equals("com.mg.gsd.switch_work_image")) {
                        ((WorkTabFragment)HomeActivity.getFragments(HomeActivity.this).get(2)).setCurrentPage(2);
                    }
                    else if (intent.getAction().equals("com.mg.gsd.switch_work_pdf")) {
                        ((WorkTabFragment)HomeActivity.getFragments(HomeActivity.this).get(2)).setCurrentPage(3);
                    }
                    else if (intent.getAction().equals("com.mg.gsd.switch_work_gif")) {
                        ((WorkTabFragment)HomeActivity.getFragments(HomeActivity.this).get(2)).setCurrentPage(4);
                    }
                }
            }
        };

        // 创建文件目录
        if (storageGranted) {
            // Builds the conf, log, tmp, works and image directories under the storage root.
            createAppDirectories();
            AppHelper.createStorageDirs();
            UserInfo.getInstance();

            AppInit.getInstance().loadFromFile();
            AppInit.getUserInfo();

            ChargeConfigManager.getInstance();
        }
        Unicorn.initSdk();

        IntentFilter tabSwitchFilter = new IntentFilter();
        tabSwitchFilter.addAction("com.mg.gsd.switch_tab");
        tabSwitchFilter.addAction("com.mg.gsd.switch_work_video");
        tabSwitchFilter.addAction("com.mg.gsd.switch_work_audio");
        tabSwitchFilter.addAction("com.mg.gsd.switch_work_image");
        tabSwitchFilter.addAction("com.mg.gsd.switch_work_pdf");
        tabSwitchFilter.addAction("com.mg.gsd.switch_work_gif");
        // The filter lists the same six actions the receiver tests, so each action it receives
        // matches one of its branches.
        this.registerReceiver(tabSwitchReceiver, tabSwitchFilter);

        fragmentManager = getSupportFragmentManager();

        // Reports startup only when FileUtils.isNotEmpty returns false for the conf path and the
        // "active" flag is still false; the flag is written before the report, so later launches
        // skip it.
        if (!FileUtils.isNotEmpty(StoragePaths.getConfPath())) {
            boolean active = (boolean) SpUtils.get(this, "active", false);

            if (!active) {
                SpUtils.put( this, "active", true);

                ActionReporter.getInstance().reportStartup(this);
            }
        }

        String todayPrefer = AppPrefs.getInstance().getToday();
        // The millisecond clock is reduced to a whole-second string before formatting, e.g.
        // 1234567 ms becomes "1234", and is then formatted as a yyyy-MM-dd day.
        String today = DateUtil.formatUnixTime("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        // On the first create of a new day, this clears the coupon flag and coupon value and
        // stores today, so they are reset at most once per day.
        if (!(today.equals(todayPrefer))) {
            SpUtils.put( this, "ShowCoupou", false);
            SpUtils.put( this, "vip_coupon", "");

            AppPrefs.getInstance().setToday(today);
        }

        String retain = AppPrefs.getInstance().getRetainToday();
        // A stored value of "0" only records today without reporting; any other differing value
        // triggers reportPurchase and leaves the stored value as it is.
        if (!today.equals(retain)) {
            if (!retain.equals("0")) {
                ActionReporter.getInstance().reportPurchase( this, today);
            } else {
                AppPrefs.getInstance().setRetainToday(today);
            }
        }

        // 首次运行时清理登录信息
        String clear = (String) SpUtils.get(this, CLEAR_LOGIN_INFO_KEY, "");
        // Runs while the marker preference is still empty. It clears the session and user id,
        // broadcasts the unregister action, deletes the conf and tmp directories and clears login.
        // The marker is written last, so if an earlier step throws, the clear runs again on the
        // next create.
        if (TextUtils.isEmpty(clear)) {
            UserInfo.getInstance().userId = "";
            UserInfo.getInstance().sessionId = "";
            UserInfo.getInstance().saveToFile();
            AppInit.getInstance().setUserId(0);
            AppInit.getInstance().saveToFile();

            UserCenterFragment.sendActionBroadcast("gsd_user_unregister");
            FileUtils.deleteDirectoryByPath(StoragePaths.getConfPath());
            FileUtils.deleteDirectoryByPath(StoragePaths.getTmpPath());
            LoginHelper.clearLogin(this);
            SpUtils.put( this, CLEAR_LOGIN_INFO_KEY, CLEAR_LOGIN_INFO_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks and resets mean each receiver is unregistered at most once, and only if
        // it was created.
        if (tabSwitchReceiver != null) {
            unregisterReceiver(tabSwitchReceiver);
            tabSwitchReceiver = null;
        }
        if (null != permissionReceiver) {
            unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
        // Pauses shared playback only if something is playing, so a player left idle is not
        // touched.
        if (PlayerManager.getInstance().isPlayerPlaying()) {
            PlayerManager.getInstance().pause();
        }

        RxBus.get().unregister(this);
    }

    /**
     * Called on the main thread for RxBus events tagged "refresh"; it reports only for "login"
     * text while UserInfo is marked dirty.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(TextHolder textHolder) {
        if (textHolder.text.equals("login")) {
            if (UserInfo.getInstance().dirty) {
                ActionReporter.getInstance().reportLaunch(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs the same initialisation as PermissionReceiver whenever the analytics SDK reports
        // that it is not initialised, so it can repeat on each resume until that status changes.
        if (!UMConfigure.getInitStatus()) {
            MyApplication.initStorageAndServices();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the switcher's state so that restoreState in onCreate can bring back the selected
        // position after recreation.
        tabPager.saveState(outState);
    }
}
