package unnamed;

import android.content.Context;

/**
 * Settings of the ID-card reader (reader server address and device id), kept through PrefUtils.
 */
public class SettingsStore {
    public static void save(Context context, String key, String value) {
        PrefUtils.putString(context, key, value);
    }

    /** "" when unset. */
    public static String load(Context context, String key) {
        // An unset key and one saved as "" read back the same.
        return PrefUtils.getString(context, key, "");
    }
}
