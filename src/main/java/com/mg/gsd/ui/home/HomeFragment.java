/*
 * Builds the first tab's content: a SlidingTabLayout over a ViewPager holding five MenuFragment
 * pages, one per entry in tabNames. Three shortcut buttons, iv1 to iv3, open the video, audio and
 * screen-record conversion screens. Before a button opens anything, onClick requires the storage
 * permission and then a valid user. newInstance stores the tab title under "extra_text".
 */
package com.mg.gsd.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.AudioEditActivity;
import com.mg.gsd.ui.main.usercenter.ScreenRecordFormatConversionActivity;
import com.mg.gsd.ui.main.video.VideoFormatActivity;

import app.config2.AppInit;
import d.t.a.fragment.BaseFragment;
import app.file.util.PermissionUtils;
import app.file.util.AppHelper;
import app.ui.adapter.FragmentPageAdapter;
import app.util.CommonHelper;

import java.util.ArrayList;

/**
 * 视频，音乐等菜单页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Equals "HomeFragment"; HomeActivity's TabPagerAdapter joins it with a tab title to build the
     * fragment tag.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * The length (5) sets how many MenuFragment pages initView creates, and the same array
     * supplies the strip's titles, so both stay in step.
     */
    private String[] tabNames = {"视频", "音频", "图片", "PDF", "GIF"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static Fragment newInstance(String tabTitle) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", tabTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView reads its views from rootView, so it depends on this assignment; ButterKnife
        // binds the three click targets here.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private FragmentPageAdapter pagerAdapter;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    @Override
    public void initView() {
        super.initView();
        slidingTabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        // 添加视频，音频，图片，PDF，GIF等Tab页的具体处理类
        for (int i = 0; i < tabNames.length; i++) {
            // Page i receives MenuFragment.newInstance(i), so index 0 is the video menu and index
            // 4 the GIF menu, in tabNames order.
            fragments.add(com.mg.gsd.ui.home.MenuFragment.newInstance(i));
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 4 keeps every other page alive while one is shown, so
        // switching pages does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);

        // 根据给定的标题数组添加标题页
        slidingTabLayout.setViewPager(viewPager, tabNames);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.iv1, R.id.iv2, R.id.iv3})
    @Override
    public void onClick(View view) {
        // 权限判断
        if (!PermissionUtils.hasPermission(getHostContext(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> tips = CommonHelper.singletonList("读写权限用于读取本地文件");
            ArrayList<String> permissions = CommonHelper.singletonList("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppHelper.startPermissionActivity(getHostContext(), tips, permissions);
            return;
        }

        // 登录判断
        if (!AppInit.isValidUser()) {
            PreLoginActivity.start(getHostContext());
            return;
        }

        switch (view.getId()) {
            case R.id.iv1: // 视频处理页
                Intent intent = new Intent();
                intent.setClass(requireActivity(), VideoFormatActivity.class);
                startActivity(intent);
                break;
            case R.id.iv2: // 音频处理页
                // The audio screen is opened with a fixed title string passed to launchWithTitle.
                AudioEditActivity.launchWithTitle(getHostContext(), "音频转换");
                break;
            case R.id.iv3: // 屏幕录制转换
                ScreenRecordFormatConversionActivity.launch(getHostContext());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the status-bar style each time the fragment resumes.
        setTranslucentStatus();
    }
}
