package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

public class KernelVersion {
    /**
     * The first line of /proc/version, or "" when it cannot be read.
     */
    public static String readKernelVersion() {
        BufferedReader reader = null;
        try {
            // Only the first line is read; the 256-character buffer is enough for one short line.
            reader = new BufferedReader(new FileReader("/proc/version"), 256);
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            e.printStackTrace();
            // Errors give "" rather than null, so callers can compare or concatenate the result
            // directly.
            return "";
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }
}
