// Stand-in for the ad library over GDT (com.qq.e), which no registry serves: the callbacks an ad
// screen gets. No ad is ever shown here.
package d.lib.sdk.ad;

public class AdLoader {
    public interface AdDismissListener {
        void onAdEvent();

        void onDismiss();

        void onShow();

        void onAdFailed(String error, int code);

        void onAdLoaded();
    }
}
