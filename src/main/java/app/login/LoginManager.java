package app.login;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.my.mylib.bizinterface.model.LoginResult;
import com.my.mylib.bizinterface.model.ParamInfo;

import ad.report.AdBaseParams;
import app.billing.CoinManager;
import app.billing.TextHolder;
import app.config2.AppInit;
import app.config2.UserInfo;
import app.db.DbManager;
import app.media.data.UserData;
import app.network.MixApiClient;
import app.player.model.CouponHolder;
import app.ui.fragment.UserCenterFragment;
import app.userdata.UserDataStore;
import app.util2.SpUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the user in through the backend (UserLogin for a phone number, ThirdPartyLogin for a WeChat
 * or QQ account), stores the account in every place the app reads it (AppInit, UserInfo, the
 * database), then tells the screens that wait for it: the "gsd_login_complete" broadcast and the
 * RxBus "refresh" events.
 */
public class LoginManager {
    public static final String AUTH_TYPE_PHONE = "SMS";

    public interface LoginCallback {
        void onSuccess();

        void onLoginError(String msg);
    }

    private static LoginManager instance;
    private Context context;

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void phoneLogin(String telephone, LoginCallback callback) {
        new MixApiClient(AdBaseParams.buildBaseJson()).userLogin(AUTH_TYPE_PHONE, telephone, telephone,
                answer(AUTH_TYPE_PHONE, UserDataStore.phoneInfoKey, callback));
    }

    public void thirdPartyLogin(ParamInfo info, LoginCallback callback) {
        new MixApiClient(AdBaseParams.buildBaseJson()).thirdPartyLogin(info.authtype, info.authname, info.authpassword,
                info.name, info.sex, info.qq, info.telephone, info.weixin, info.email, info.photo,
                answer(info.authtype, UserDataStore.thirdPartyInfoKey, callback));
    }

    private Callback<LoginResult> answer(final String authType, final String countKey, final LoginCallback callback) {
        return new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                LoginResult result = response.body();
                if (result == null || !"0".equals(result.getStatus()) || result.getUserid() <= 0) {
                    callback.onLoginError(result != null && result.getDescinfo() != null ? result.getDescinfo() : "登录失败");
                    return;
                }
                store(result, authType, countKey);
                CoinManager.getInstance(context).refreshVipInfo();
                UserCenterFragment.sendActionBroadcast("gsd_login_complete");
                RxBus.get().post("refresh", new TextHolder("login"));
                RxBus.get().post("refresh", new CouponHolder("login_complete"));
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                callback.onLoginError("网络错误， 请稍后重试");
            }
        };
    }

    private void store(LoginResult result, String authType, String countKey) {
        String type = result.getAuthtype() != null ? result.getAuthtype() : authType;

        UserData user = new UserData();
        user.setId(result.getUserid());
        user.setUserid(result.getUserid());
        user.setSid(result.getSid());
        user.setName(result.getName());
        user.setSex(result.getSex());
        user.setQq(result.getQq());
        user.setTelephone(result.getTelephone());
        user.setWeixin(result.getWeixin());
        user.setEmail(result.getEmail());
        user.setPhoto(result.getPhoto());
        user.setNetCoins(result.getCoins());
        user.setAuthType(type);
        user.setAuthName(result.getAuthname());
        user.setAuthPassword(result.getAuthpassword());
        if (DbManager.getInstance() != null) {
            DbManager.getInstance().insertUser(user);
        }

        AppInit.getInstance().setUserId(result.getUserid());
        AppInit.getInstance().saveToFile();
        AppInit.setCachedCompanyInfo(user);

        UserInfo info = UserInfo.getInstance();
        UserInfo.userId = String.valueOf(result.getUserid());
        UserInfo.sessionId = result.getSid();
        info.name = result.getName();
        info.sex = result.getSex();
        info.qq = result.getQq();
        info.telephone = result.getTelephone();
        info.weixin = result.getWeixin();
        info.email = result.getEmail();
        info.photo = result.getPhoto();
        info.netCoins = result.getCoins();
        info.authType = type;
        info.authName = result.getAuthname();
        info.authPassword = result.getAuthpassword();
        info.dirty = true;
        info.saveToFile();

        SpUtils.put(context, "authtype", type);
        SpUtils.put(context, countKey, (int) SpUtils.get(context, countKey, 0) + 1);
    }
}
