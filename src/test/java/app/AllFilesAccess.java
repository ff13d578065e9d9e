package app;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** Host shadow for the storage tests: all-files access granted, as the user grants it in the system settings. */
@Implements(Environment.class)
public class AllFilesAccess extends ShadowEnvironment {
    @Implementation
    protected static boolean isExternalStorageManager() {
        return true;
    }
}
