// Stand-in for the ad library over GDT (not served): loading an ad unit fails at once ("no fill").
package d.lib.sdk.ad;

import android.app.Activity;

public class AdUnitLoader {
    protected final AdLoader.AdDismissListener listener;

    public AdUnitLoader(Activity activity, AdLoader.AdDismissListener listener, String unitId) {
        this.listener = listener;
    }

    public void load(Activity activity) {
        if (listener != null) {
            listener.onAdFailed("no ad here", -1);
        }
    }
}
