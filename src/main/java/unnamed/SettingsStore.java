package unnamed;

import android.content.Context;

/**
 * Settings of the ID-card reader (reader server address and device id), in their own
 * SharedPreferences file.
 */
public class SettingsStore {
    private static final String PREFS_NAME = "nfc_reader";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** "" when unset. */
    public static String load(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
