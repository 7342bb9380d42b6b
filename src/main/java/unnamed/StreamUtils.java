package unnamed;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /**
     * Closes and ignores a failure; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // The failure is only printed, so callers never learn that the close failed.
            e.printStackTrace();
        }
    }
}
