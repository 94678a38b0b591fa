package host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Leaves the "media" authority to the MediaStore stand-in (MediaStoreProvider, named by
 * ShadowMediaHostPackageManager) instead of Robolectric's own empty fake. Robolectric finds this
 * plugin through META-INF/services and runs it before it sets up each application.
 */
public class MediaHostPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }
}
