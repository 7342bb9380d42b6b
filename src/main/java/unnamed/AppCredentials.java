package unnamed;

/**
 * The app key and secret the ID-card reader service issues to each customer. None is issued to
 * this build, so the reader's auth check (ValidateAuthTask) refuses it.
 */
public class AppCredentials {
    public static String getAppKey() {
        return "";
    }

    public static String getAppSecret() {
        return "";
    }
}
