package launch;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Names the VM as a device does (java.vm.name "Dalvik"), before the app makes its first Retrofit:
 * Retrofit then takes its Android platform and hands every answer to the main thread, as the app
 * expects (on a plain JVM it answers on OkHttp's threads). A -D option cannot set this property.
 */
public class DalvikPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
