/*
 * Shows the account screen. initView binds the header views and menu rows to onClick, loads the
 * current user through refreshUserInfo, and registers accountReceiver so that login, logout and
 * profile broadcasts redraw the header. refreshUserInfo takes the user from DbManager when
 * DeviceUtils.isAvailable is true and from AppInit's cached copy otherwise. It then fills in the
 * name, id, avatar and membership text according to AppInit.isValidUser and the VIP status.
 * onClick sends each row to its screen, and signed-out users who tap the VIP, profile or feedback
 * rows go to PreLoginActivity instead. onDestroyView removes the receiver that initView
 * registered.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mg.gsd.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mg.gsd.R;
import com.mg.gsd.ui.bill.BillsActivity;
import com.mg.gsd.ui.feedback.FeedBackTypeActivity;
import com.mg.gsd.ui.feedback.WeChatServiceActivity;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.SettingActivity;
import com.mg.gsd.ui.main.usercenter.AboutActivity;
import com.mg.gsd.ui.main.usercenter.FeedBackActivity;
import com.mg.gsd.ui.main.usercenter.UserInfoActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;
import com.my.mylib.player.view.RoundImageView;
import com.my.mylib.view.GradientView;

import d.t.a.fragment.BaseFragment;
import app.config2.AppInit;
import app.config2.AppConfig;
import app.config2.UserInfo;
import app.config2.StoragePaths;
import app.media.data.UserData;
import app.db.DbManager;
import app.billing.CoinManager;
import app.files.ContactHelper;
import app.files.RefreshTimer;
import app.util.CommonHelper;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.log.core.Logger;

import android.database.sqlite.SQLiteDiskIOException;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = UserCenterFragment.class.getSimpleName();

    private TextView userIdText;
    private UserData userInfo;
    private TextView nameText;
    public GradientView userIdBadge;
    private TextView vipTimeText;
    private RoundImageView avatarView;
    private TextView refreshVipText;
    public RefreshTimer refreshTimer;

    /**
     * Stores the given text in the arguments under "extra_text" and returns a new instance.
     */
    public static Fragment newInstance(String text) {
        Fragment fragment = new UserCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }
    public static UserData getCurrentUserInfo() {
        return DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
    }
    /**
     * Returns true only when a user record could be loaded and AppInit.isValidUser also holds. The
     * record comes from the database when the device check passes and from the cached copy
     * otherwise. A SQLiteDiskIOException leaves the record null, so the result is false. The
     * loaded record is only checked for null and never read.
     */
    public static boolean hasValidLogin() {
        boolean isValid = false;
        UserData userInfo = null;
        try {
            if (DeviceUtils.isAvailable(MyApplication.getInstance())) {
                userInfo = DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
            } else {
                userInfo = AppInit.getCachedCompanyInfo();
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }

        if (userInfo != null) {
            if (AppInit.isValidUser()) {
                isValid = true;
            } else {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Sends through the application context rather than a fragment, so static callers can use it
     * without a live fragment.
     */
    public static void sendActionBroadcast(String action) {
        Intent intent = null;
        intent = CommonHelper.newActionIntent(action);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Three actions (unregister, login complete and info update) rebuild the whole header through
     * refreshUserInfo. "gsd_update_data" calls the inherited refreshData instead.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("gsd_user_unregister".equals(intent.getAction())) {
                refreshUserInfo();
            } else if ("gsd_login_complete".equals(intent.getAction())) {
                refreshUserInfo();
            } else if ("gsd_update_data".equals(intent.getAction())) {
                refreshData();
            } else if ("gsd_user_info_update".equals(intent.getAction())) {
                refreshUserInfo();
            }
        }
    };

    /**
     * The id text and its badge are shown together, and only for an id above zero. A null user, or
     * an id of zero or less, hides both.
     */
    private void updateUserId() {
        if (userInfo != null && userInfo.getUserid() > 0) {
            userIdText.setVisibility(View.VISIBLE);
            userIdBadge.setVisibility(View.VISIBLE);
            userIdText.setText(String.format("%s", userInfo.getUserid()));
        } else {
            userIdText.setVisibility(View.GONE);
            userIdBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        applyStatusBarWithFlag(rootView.findViewById(R.id.head_layout), true);
        nameText = rootView.findViewById(R.id.m_name_tv);
        userIdText = rootView.findViewById(R.id.m_userinfo_tv);
        avatarView = rootView.findViewById(R.id.img_album);
        rootView.findViewById(R.id.vip).setOnClickListener(this);
        rootView.findViewById(R.id.member_top_up).setOnClickListener(this);
        rootView.findViewById(R.id.expense_calendar).setOnClickListener(this);
        rootView.findViewById(R.id.m_name_tv).setOnClickListener(this);
        rootView.findViewById(R.id.img_album).setOnClickListener(this);
        vipTimeText = rootView.findViewById(R.id.m_viptime_tv);
        userIdBadge = rootView.findViewById(R.id.m_id_tv);
        CoinManager.getInstance(getContext()).refreshVipInfo();

        rootView.findViewById(R.id.user_contact).setOnClickListener(this);
        rootView.findViewById(R.id.user_about).setOnClickListener(this);
        rootView.findViewById(R.id.user_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.user_setting).setOnClickListener(this);
        rootView.findViewById(R.id.user_dhm).setOnClickListener(this);
        refreshVipText = rootView.findViewById(R.id.tv_refresh_vip);
        refreshVipText.setOnClickListener(this);
        // Starts hidden. refreshUserInfo shows it only for a valid user.
        refreshVipText.setVisibility(View.GONE);

        // Runs after every view lookup above, because it writes to all of them.
        refreshUserInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction("gsd_user_unregister");
        filter.addAction("gsd_update_data");
        filter.addAction("gsd_login_complete");
        filter.addAction("gsd_user_info_update");
        // Unregistering first keeps a repeated initView from registering the receiver twice. On
        // the first call nothing is registered, so Android throws, and the catch logs the error
        // and moves on.
        if (getContext() != null) {
            try {
                getContext().unregisterReceiver(accountReceiver);
            } catch (Exception e) {
                Logger.e("init msg=" + e.getMessage());
            }
            getContext().registerReceiver(accountReceiver, filter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_about:
                AboutActivity.start(getHostContext());
                break;
            case R.id.vip:
            case R.id.member_top_up:

            {
                // VIP and top-up share this branch. A signed-out user goes to login and the method
                // returns early.
                if (!AppInit.isValidUser()) {
                    PreLoginActivity.start(getHostContext());
                    return;
                }
                VipActivity.start(getHostContext());
                break;

            }

            case R.id.tv_refresh_vip: {

                // The button stays disabled for the 10 second countdown. onTick shows whole
                // seconds left, so 7400 ms becomes 7. onFinish restores the label and makes the
                // button clickable again. The timer is created on the first tap and reused after
                // that.
                refreshVipText.setClickable(false);
                if (refreshTimer == null) {
                    refreshTimer = new RefreshTimer(10 * 1000, 1000);
                }
                refreshTimer.start(new RefreshTimer.TickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        refreshVipText.setText("已刷新(" + (millisUntilFinished / 1000) + "s)");
                    }

                    @Override
                    public void onFinish() {
                        refreshVipText.setText("刷新会员");
                        refreshVipText.setClickable(true);
                    }
                }, "refresh_vip");
                // Requests fresh membership data and then redraws at once from whatever AppInit
                // currently holds.
                CoinManager.getInstance(getHostContext()).refreshVipInfo();
                refreshUserInfo();
                break;
            }

            case R.id.img_album:
            case R.id.m_name_tv:
                if (!AppInit.isValidUser()) {
                    PreLoginActivity.start(getHostContext());
                } else {
                    startActivity(new Intent(getHostContext(), UserInfoActivity.class));
                }
                break;
            case R.id.expense_calendar:
                openActivity(BillsActivity.class);

                break;


            // When AppConfig enables customer service, ContactHelper.openContact handles the tap.
            // Otherwise UserInfo.isLoggedIn, not AppInit.isValidUser, decides between the WeChat
            // service screen and the default contact.
            case R.id.user_contact:
                if (AppConfig.getInstance().isCustomerServiceEnabled()) {
                    ContactHelper.openContact(0, getHostContext());
                } else {
                    if (UserInfo.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(getHostContext(), WeChatServiceActivity.class);
                        startActivity(intent);
                    } else {
                        ContactHelper.openDefaultContact(getHostContext());
                    }
                }
                break;

            case R.id.user_feedback:

                if (!AppInit.isValidUser()) {
                    PreLoginActivity.start(getHostContext());
                } else {
                    // refreshUserInfo sets isShowFeedBack to true whenever the user has a VIP end
                    // time. That flag then picks the feedback type screen over FeedBackActivity.
                    if (AppConfig.getInstance().isShowFeedBack()) {
                        Intent feedbackIntent = new Intent(requireActivity(), FeedBackTypeActivity.class);
                        startActivity(feedbackIntent);
                    } else {
                        FeedBackActivity.start(getHostContext());
                    }
                }
                break;

            case R.id.user_setting:
                openActivity(SettingActivity.class);
                break;


        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView reads its views from rootView, so it needs this inflation first. getLayoutId
        // returns the same layout.
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        return rootView;
    }

    public void refreshUserInfo() {
        // An id of 0 gives a blank UserData. A positive id loads from the database when the device
        // check passes. Any other case, including a negative id, falls back to the cached copy.
        if (AppInit.getInstance().getUserId() == 0) {
            userInfo = new UserData();
        } else {
            if (DeviceUtils.isAvailable(MyApplication.getInstance()) && AppInit.getInstance().getUserId() > 0) {
                userInfo = DbManager.getInstance().getUser(AppInit.getInstance().getUserId());
            } else {
                userInfo = AppInit.getCachedCompanyInfo();
            }
        }
        // For SMS-authenticated users, this makes sure an empty file exists at
        // StoragePaths.getSmsPath.
        if (userInfo != null && "SMS".equals(userInfo.getAuthType()) &&
                !FileUtils.isFile(StoragePaths.getSmsPath())) {
            FileUtils.createEmptyFile(StoragePaths.getSmsPath());
        }
        Logger.e("updateInfo");
        if (AppInit.isValidUser()) {
            Logger.e("updateInfoisValid");
            refreshVipText.setVisibility(View.VISIBLE);
            vipTimeText.setVisibility(View.VISIBLE);
            // Uses the name unless it is empty or the literal text "null", and falls back to the
            // auth name. If neither is usable, the previous text stays on screen.
            if (userInfo != null && StringUtils.isNotEmpty(userInfo.getName()) && !userInfo.getName().equals("null")) {
                nameText.setText(userInfo.getName());
            } else if (userInfo != null && StringUtils.isNotEmpty(userInfo.getAuthName())) {
                nameText.setText(userInfo.getAuthName());
            }
            updateUserId();
            // Loads an avatar only when the photo value is non-empty and not "null". Otherwise the
            // current image remains. The image is circle-cropped, and the default drawable is used
            // as both placeholder and error image.
            if (userInfo != null && userInfo.getPhoto() != null && !userInfo.getPhoto().isEmpty() && !userInfo.getPhoto().equals("null")) {
                Glide.with(MyApplication.getInstance())
                        .load(userInfo.getPhoto())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.user_default)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.mipmap.user_default)
                        .into(avatarView);
            }
            String vipendTime = AppInit.getUserInfo().getVipEndTime();
            if (AppInit.getVipStatus() == 1 && !TextUtils.isEmpty(vipendTime)) {

                // allTime[0] is the text before the first space, and the year is taken from the
                // first four characters. If those characters are not digits, parseInt throws
                // NumberFormatException.
                String[] allTime = vipendTime.split(" ");
                String year = vipendTime.substring(0, 4);
                int vipyear = (Integer.parseInt(year));
                // The current year comes from formatting the epoch seconds as "yyyy". The gap is
                // counted in whole years, so an end year 31 ahead shows the lifetime text, while
                // one 30 ahead shows the date.
                int currentyear = Integer.parseInt(DeviceUtils.formatDate("" + System.currentTimeMillis() / 1000, "yyyy"));
                Logger.e("huiyuan");
                // an end date more than 30 years ahead marks a lifetime membership
                if (vipyear - currentyear > 30) {
                    vipTimeText.setText("您已经是：终身会员");
                    Logger.e("huiyuan_zs");
                } else {
                    vipTimeText.setText("VIP 到期时间为：" + allTime[0]);
                    Logger.e("huiyuan_tian");
                }
                // For an active VIP, this sets "gsd_vip_has_expired" to 0 and turns on the
                // feedback type screen.
                SpUtils.putInt(MyApplication.getInstance(), "gsd_vip_has_expired", 0);
                AppConfig.getInstance().setShowFeedBack(true);

            } else if (AppInit.getUserInfo().getVipStatus() == 0 && StringUtils.isNotEmpty(vipendTime)) {
                String[] allTime = vipendTime.split(" ");

                vipTimeText.setText("会员已经于" + allTime[0] + "到期，请及时充值~");

                AppConfig.getInstance().setShowFeedBack(true);
            } else {


                // Reached when there is no end time, or when the status is neither 1 nor 0.
                vipTimeText.setText("你还不是VIP会员哦〜");
            }
        } else {
            // Signed-out state: resets the name and avatar and hides both VIP rows. updateUserId
            // still decides the id row's visibility from the loaded record.
            nameText.setText("点击登录");
            vipTimeText.setText("你还不是VIP会员哦〜");
            updateUserId();
            avatarView.setImageResource(R.mipmap.user_default);
            vipTimeText.setVisibility(View.GONE);
            refreshVipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in initView. If nothing was registered, for example because the
        // context was null at that point, the exception is only logged.
        if (getContext() != null) {
            try {
                getContext().unregisterReceiver(accountReceiver);
            } catch (Exception e) {
                Logger.e("destroy msg=" + e.getMessage());
            }
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_user;
    }

}
