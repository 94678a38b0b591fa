/*
 * Resolves content providers as the parent does. Only when the parent finds none and the authority
 * is MediaStore's does it build a fresh exported ProviderInfo that names MediaStoreProvider.
 */
package host;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** The package manager of the host, which also names the MediaStore stand-in as the "media" provider. */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowMediaHostPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected ProviderInfo resolveContentProvider(String name, int flags) {
        ProviderInfo info = super.resolveContentProvider(name, flags);
        // A provider the parent already knows, or any other authority, passes through unchanged,
        // including a null for an unknown one.
        if (info != null || !MediaStore.AUTHORITY.equals(name)) {
            return info;
        }
        info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.name = MediaStoreProvider.class.getName();
        info.packageName = "com.android.providers.media";
        info.exported = true;
        // The applicationInfo carries the same package name as the provider.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }
}
