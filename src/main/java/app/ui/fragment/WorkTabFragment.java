/*
 * Hosts the works screen: a ViewPager of five child fragments behind a sliding tab strip, plus a
 * get-VIP link. initView builds the pages, binds the adapter and then the tab strip, and routes
 * the link to login or to the VIP page. Hiding the fragment pauses the shared player, and
 * setCurrentPage lets callers switch tabs once the pager exists.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mg.gsd.R;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;

import app.config2.AppInit;
import d.t.a.fragment.BaseFragment;
import app.ui.adapter.FragmentPageAdapter;
import media.player.PlayerManager;

import java.util.ArrayList;

public class WorkTabFragment extends BaseFragment {


    public static final String TAG = WorkTabFragment.class.getSimpleName();


    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPageAdapter pagerAdapter;
    /**
     * The array order must match the order of the pages added in initView, because each page and
     * each tab take their title by the same index.
     */
    private String[] titles = {"视频", "音频", "图片", "PDF", "GIF"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static Fragment newInstance(String text) {
        Fragment fragment = new WorkTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        View getVipView =rootView.findViewById(R.id.tv_get_vip);
        // VIP users never see the link; for everyone else it stays visible.
        if(AppInit.isVip()) {
            getVipView.setVisibility(View.GONE);
        }
        getVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A user who is not yet valid is sent to login first, and only then to the VIP
                // page.
                if(!AppInit.isValidUser()) {
                    PreLoginActivity.start(getHostActivity());
                } else {
                    VipActivity.start(getHostActivity());
                }
            }
        });

        fragments.add(LocalMediaFragment2.newInstance(titles[0]));
        fragments.add(VideoWorkFragment.newInstance(titles[1]));
        fragments.add(AudioWorkFragment.newInstance(titles[2]));
        fragments.add(WorkListFragment.newInstance(titles[3]));
        fragments.add(VideoWorkFragment2.newInstance(titles[4]));

        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 4 keeps every page alive from any position (for example,
        // page 0 keeps pages 1 to 4), so pages are not rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Called after setAdapter so the strip binds to the pager's pages with the same five
        // titles.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_work, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            // Pauses the shared player only if it is playing when this screen is hidden.
            if(PlayerManager.getInstance().isPlayerPlaying())
                PlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTitleBar(rootView.findViewById(R.id.head_view), true);
    }

    public void setCurrentPage(int index) {
        // The pager is null before initView, so an early call does nothing.
        if(viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public int getLayoutId(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_work;
    }

}
