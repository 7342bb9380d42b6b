package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in their own SharedPreferences file.
 */
public class PrefUtils {
    /**
     * Renaming the file leaves every value stored so far behind in the old file.
     */
    private static final String PREFS_NAME = "ibox_sdk_config";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but a read straight after already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
