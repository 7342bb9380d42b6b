package unnamed;

import java.io.File;
import java.io.IOException;

public class FileHelper {
    /**
     * Creates the file and its parent directories when missing. True when the file exists
     * afterwards.
     */
    public static boolean ensureFileExists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // An existing directory at the path counts as failure.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false when another caller created the file first; exists()
            // then still reports success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
