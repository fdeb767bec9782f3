package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Host stand-in: what a phone does at the app's start and Robolectric leaves out. A phone creates
 * every content provider of the manifest before the app runs (Picasso takes its context from its
 * provider); Robolectric creates none until asked. A phone also starts each run in a new process,
 * where Robolectric keeps static state: FileProvider's cache of paths names the last run's folders.
 * And a phone reports its OpenGL ES version (GPUImage needs 2.0), where Robolectric reports none.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /** Starts the backend stand-in and does what the phone does at the app's start. */
    public static void start() throws Exception {
        BackendServer.start();
        installProviders();
        reportOpenGlEs2();
    }

    @SuppressWarnings("unchecked")
    private static void installProviders() throws Exception {
        Field pathCache = FileProvider.class.getDeclaredField("sCache");
        pathCache.setAccessible(true);
        ((Map<?, ?>) pathCache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** Reports OpenGL ES 2.0, as a phone's ActivityManager does. */
    private static void reportOpenGlEs2() {
        ConfigurationInfo configuration = new ConfigurationInfo();
        configuration.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setDeviceConfigurationInfo(configuration);
    }
}
