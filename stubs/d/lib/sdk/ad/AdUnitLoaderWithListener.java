// Stand-in for the ad library over GDT (not served): the reward-video loader; it fails at once too.
package d.lib.sdk.ad;

import android.app.Activity;

public class AdUnitLoaderWithListener extends AdUnitLoader {
    public AdUnitLoaderWithListener(Activity activity, AdLoader.AdDismissListener listener, String unitId) {
        super(activity, listener, unitId);
    }
}
