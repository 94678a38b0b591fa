/*
 * Decides whether each ad type may be shown, using a bit mask read from the app config and an
 * ads-removed preference; both are read once in the private constructor on the first getInstance
 * call. Each show method checks the disabled flag and the bit for its type. When the ad is blocked
 * it calls the listener's onDismiss so the caller can move on. Only the interstitial (bit 1) and
 * video (bit 5) paths create a loader. The counters are loaded from stored keys at construction
 * and are only read here.
 */
package app.billing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mg.gsd.MyApplication;

import app.config2.AppConfig;
import app.config2.AppPrefs;
import d.lib.sdk.ad.AdLoader;
import d.lib.sdk.ad.AdUnitLoader;
import d.lib.sdk.ad.AdUnitLoaderWithListener;
import app.util2.SpUtils;

public class AdManager extends ConfigBase {


    /**
     * Filled once in the constructor from stored keys prefixed "tx", defaulting to 0 when a key is
     * absent.
     */
    public int splashNum;
    public int insertNum;
    public int bannerNum;
    public int bannerNum2;

    public int musicNum;
    public int videoNum;



    /**
     * Creates the instance lazily on first call. Config and prefs changes made after that are not
     * seen, except the disabled flag set through setAdDisabled.
     */
    public static AdManager getInstance(){
        if(instance==null){
            instance=new AdManager();
        }
        return instance;
    }
    // bit mask of enabled ad types, taken from the app config
    private int adFlags = 0;
    /**
     * Copied from the ads-removed preference at construction. setAdDisabled changes only this
     * in-memory value.
     */
    private boolean adDisabled = false;
    private AdManager(){
        adFlags = AppConfig.getInstance(MyApplication.getInstance()).getStoreVerifyAd();

        adDisabled=AppPrefs.getInstance().isDelAdsNew();
        // Each cast assumes the stored value is an Integer; the default 0 is used when nothing is
        // stored.
        splashNum =(int)SpUtils.get(MyApplication.getInstance(),"txSplashNum",0);
        insertNum =(int)SpUtils.get(MyApplication.getInstance(),"txInsertNum",0);
        bannerNum=(int)SpUtils.get(MyApplication.getInstance(),"txBannerNum",0);
        bannerNum2=(int)SpUtils.get(MyApplication.getInstance(),"txBannerNum2",0);
        musicNum =(int)SpUtils.get(MyApplication.getInstance(),"txMusicNum",0);
        videoNum=(int)SpUtils.get(MyApplication.getInstance(),"txVideoNum",0);
    }
    public boolean isAdAllowed(){
        // Needs bit 3 (value 8) set and ads not removed. For example, adFlags 9 gives 9 & 8 = 8,
        // so it is true unless disabled; adFlags 7 gives 0, so it is false.
        return (adFlags & (1 << 3)) == (1 << 3)&&!adDisabled;
    }

    @Override
    public void reload() {
    }
    private static AdManager instance;

    public void setAdDisabled(boolean adDisabled) {
        this.adDisabled = adDisabled;
    }

    public void showSplashAd(Activity mActivity, ViewGroup parentLayout, AdLoader.AdDismissListener listener) {
        // Splash settings sit in bits 4 to 7; for example, adFlags 0x35 gives 0x30 here.
        int splashConfig = adFlags & 0xf0;
    }

    public void showBannerAd(Activity activity, ViewGroup parentLayout, View view, AdLoader.AdDismissListener listener) {
        // The disabled check comes first, so a removed-ads user is dismissed even when the type
        // bit is set.
        if(adDisabled){
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        // Banner is gated by bit 0 (value 1). When both checks pass, the method returns without
        // calling the listener.
        if ((adFlags & (1 << 0)) != (1 << 0)) {
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
    }

    public void showInterstitialAd(Activity activity, AdLoader.AdDismissListener listener) {
        if(adDisabled){
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        // Bit 1 (value 2) selects the interstitial loader; for example, adFlags 3 gives isTx 2.
        // The loader receives null rather than the listener, so on this path the listener is not
        // called here.
        int isTx = adFlags & (1 << 1);
        if (isTx == (1 << 1)) {

            AdUnitLoader adUnit = new AdUnitLoader(activity, null, "YOUR_INTERSTITIAL_AD_ID");
            adUnit.load(activity);
        } else {
            if (listener != null)
                listener.onDismiss();
        }


    }

    public void showRewardAd(Activity activity, ViewGroup parentLayout, View view, AdLoader.AdDismissListener listener) {
        // Reward uses isAdAllowed (bit 3 plus the disabled flag) instead of a per-type bit. The
        // listener is called without a null check, so callers must pass one.
        if (!isAdAllowed()) {
            listener.onDismiss();
        }
    }

    public void showNativeAd(Activity activity, ViewGroup parentLayout, View view, AdLoader.AdDismissListener listener) {
        if(adDisabled){
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        // Native is gated by bit 2 (value 4), after the disabled check.
        if ((adFlags & (1 << 2)) != (1 << 2)){
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
    }

    public String[] placementNames;
    public String[] placementIds;


    private String unitName;
    private String unitId;

    public void showVideoAd(Activity mActivity, AdLoader.AdDismissListener listener) {
        // Bit 5 (value 32) together with ads not removed hands the listener to the loader instead
        // of calling it here. In every other case onDismiss runs at once.
        int isBd = adFlags & (1 << 5);
        if (isBd == (1 << 5) && !adDisabled) {
            AdUnitLoaderWithListener unit = new AdUnitLoaderWithListener(mActivity, listener, "YOUR_REWARD_VIDEO_AD_ID");
            unit.load(mActivity);
            return;
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public int feedAdNum;
    public int drawAdNum;
    public int openAdNum;
    public int wallAdNum;
    public int nativeAdNum;
    public int rewardAdNum;
}
