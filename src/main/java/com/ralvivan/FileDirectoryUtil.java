/*
 * Creates a file or directory path on the device and opens it to all users, trying java.io.File
 * calls first and falling back to shell commands run through ShellUtils when they fail. ensureFile
 * first secures the parent through ensureDirectory. ensureDirectory walks upward collecting
 * missing ancestors, then builds them top-down with ensureSingleDirectory, which checks the result
 * and throws if it is unusable. Nodes created by the shell fallback get chmod 777, and every newly
 * created node gets chown system:system. The boolean flags decide whether a node of the wrong type
 * already in the way is deleted or rejected.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.util.ShellUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileDirectoryUtil {

    /**
     * Serves both as the point where the upward walk stops and as a forbidden target; File.equals
     * compares path strings, so only the exact path "/" matches.
     */
    private static final File ROOT_DIR = new File("/");
    private static final String LOG_TAG = "Data2";

    public static void ensureFile(File dst) throws IOException {
        ensureFile(dst, false);
    }

    /**
     * The flag is passed on to ensureDirectory as well, so a regular file standing where a parent
     * directory belongs is also removed when it is true. A file placed directly under "/" fails,
     * because its parent is ROOT_DIR and ensureDirectory rejects that.
     */
    static void ensureFile(File dst, boolean delOldIfExists) throws IOException {
        // 验证父目录是否可用
        File parent = dst.getParentFile();
        // 先确保父目录存在
        ensureDirectory(parent, delOldIfExists);
        if (!dst.exists()) {
            // The else branch covers both a fresh creation and the case where another process
            // created the file between the two checks.
            if (dst.createNewFile() == false && !dst.isFile()) {
                // Shell创建节点
                ShellUtils.runDeviceCommand(" touch " + dst.getAbsolutePath());
                ShellUtils.runDeviceCommand(" chmod 777 " + dst.getAbsolutePath());
            } else {
                // The operators short-circuit, so after the first failed setter the rest are
                // skipped; chmod 777 then grants all three bits at once.
                if (dst.setExecutable(true, false) == false || dst.setReadable(true, false) == false || dst.setWritable(true, false) == false) {
                    ShellUtils.runDeviceCommand(" chmod 777 " + dst.getAbsolutePath());
                }
            }
            // Ownership is changed on every creation path, whichever way the node was made.
            ShellUtils.runDeviceCommand(" chown system:system " + dst.getAbsolutePath());
        } else if (!dst.isFile()) {
            // The path exists but is not a regular file, for example a directory; without the flag
            // it is rejected instead of replaced.
            if (!delOldIfExists) {
                throw new IOException("not a directory");
            } else {
                // 强行删除原节点
                ShellUtils.runDeviceCommand(" rm -rf " + dst.getAbsolutePath());
                // 创建新文件
                if (dst.createNewFile() == false && !dst.isFile()) {
                    // Shell创建节点
                    ShellUtils.runDeviceCommand(" touch " + dst.getAbsolutePath());
                    ShellUtils.runDeviceCommand(" chmod 777 " + dst.getAbsolutePath());
                } else {
                    if (dst.setExecutable(true, false) == false || dst.setReadable(true, false) == false || dst.setWritable(true, false) == false) {
                        ShellUtils.runDeviceCommand(" chmod 777 " + dst.getAbsolutePath());
                    }
                }
                ShellUtils.runDeviceCommand(" chown system:system " + dst.getAbsolutePath());
            }
        } else if (dst.isFile() && (!dst.canRead() || !dst.canWrite() || !dst.canExecute())) {
            // An existing file that lacks any one permission gets both mode and owner reset;
            // nothing rechecks the result here.
            ShellUtils.runDeviceCommand(" chmod 777 " + dst.getAbsolutePath());
            ShellUtils.runDeviceCommand(" chown system:system " + dst.getAbsolutePath());
        }
    }

    public static void ensureDirectory(File dir) throws IOException {
        ensureDirectory(dir, false);
    }

    /**
     * <p/>
     * 验证本地文件路径是否可用，并尽量提供读写执行权限；
     * <p/>
     * ——当且仅当 destination 对应的路径真实存在，且为文件夹，且最大限度的具有可读可写可执行的权限时，方法返回；
     * <p/>
     * 否则抛出异常；
     * <br />
     * <p/>
     * 被验证的路径必须具有以下权限或条件：
     * <ul>
     * <li>应存在，且为文件夹；
     * <li>应具有“可读”权限
     * <li>应具有“可写”权限
     * <li>应具有“可执行”权限；
     * </ul>
     * <p/>
     * destination: File对象，指定验证路径
     *
     * @throws IOException 文件操作异常
     */
    static void ensureDirectory(File destination, boolean forceIfExists) throws IOException {
        if (destination == null) {
            throw new IllegalArgumentException();
        }

        // Rejecting the root up front also keeps the upward walk below from starting at "/".
        if (destination.equals(ROOT_DIR)) {
            throw new IllegalArgumentException();
        }

        LogUtil2.logVerbose(LOG_TAG, "confirmDirectory:" + destination.getAbsolutePath());

        // Entries are inserted at index 0, so the list ends up ordered from the topmost missing
        // ancestor down to destination.
        ArrayList<File> pendingFiles = new ArrayList<File>();
        pendingFiles.add(0, destination);

        File parent = destination;
        // Example: for /data/a/b with /data a traversable directory, /data/a is added, then /data
        // stops the loop, leaving [/data/a, /data/a/b]. If no ancestor qualifies, the walk stops
        // just below "/", so a top-level directory is queued too.
        while (!ROOT_DIR.equals(parent = parent.getParentFile())) {
            if (parent.exists() && parent.isDirectory() && parent.canExecute()) break;
            pendingFiles.add(0, parent);
            LogUtil2.logVerbose(LOG_TAG, "add path:" + parent.getAbsolutePath());
        }
        // Top-down order is required because ensureSingleDirectory demands an existing parent; the
        // first exception aborts the remaining entries.
        while (!pendingFiles.isEmpty()) {
            ensureSingleDirectory(pendingFiles.remove(0), forceIfExists);
        }
    }

    /**
     * 验证单级目录是否可用
     */
    static void ensureSingleDirectory(File destination, boolean forceIfExists) throws IOException {
        if (destination == null) {
            throw new IllegalArgumentException();
        }

        if (destination.equals(ROOT_DIR)) {
            throw new IllegalArgumentException("destination directory is " + ROOT_DIR + ",destination :" + destination.getAbsolutePath());
        }

        File parent = destination.getParentFile();
        // A directory directly under "/" cannot be processed, so a walk that queued a top-level
        // directory fails here with IllegalArgumentException.
        if (parent.equals(ROOT_DIR)) {
            throw new IllegalArgumentException("destination parent directory is " + ROOT_DIR + ",destination :" + destination.getAbsolutePath());
        }
        if (!parent.exists()) {
            throw new IllegalStateException("destination parent directory exists ,destination :" + destination.getAbsolutePath());
        }
        if (!parent.isDirectory()) {
            throw new IllegalStateException("destination parent is not a directory,destination :" + destination.getAbsolutePath());
        }

        // The setter results are ignored here; the verification block below checks each permission
        // again.
        if (!destination.exists()) {
            if (destination.mkdir() == false) {
                // Shell创建文件夹
                ShellUtils.runDeviceCommand(" mkdir " + destination.getAbsolutePath());
                ShellUtils.runDeviceCommand(" chmod 777 " + destination.getAbsolutePath());
            } else {
                destination.setReadable(true, false);
                destination.setWritable(true, false);
                destination.setExecutable(true, false);
            }
            ShellUtils.runDeviceCommand(" chown system:system " + destination.getAbsolutePath());
        } else if (!destination.isDirectory()) {
            // The path exists but is neither missing nor a directory; it is only replaced when
            // forceIfExists is true.
            if (!forceIfExists) {
                throw new IOException("destination parent is not a directory,destination :" + destination.getAbsolutePath());
            } else {
                // 强行删除原节点
                if (destination.delete() == false) {
                    // Shell删除节点
                    ShellUtils.runDeviceCommand(" rm -f " + destination.getAbsolutePath());
                    // The shell removal is confirmed by checking for the node again, since a
                    // failed command would otherwise surface later as a confusing mkdir error.
                    if (destination.exists()) {
                        throw new IOException("destination cannot be removed by SystemHelper,destination :" + destination.getAbsolutePath());
                    }
                }
                // On a successful mkdir no permission bits are set here; the verification block
                // below grants any that are missing.
                if (destination.mkdir() == false) {
                    // Shell创建文件夹
                    ShellUtils.runDeviceCommand(" mkdir " + destination.getAbsolutePath());
                    ShellUtils.runDeviceCommand(" chmod 777 " + destination.getAbsolutePath());
                }
                ShellUtils.runDeviceCommand(" chown system:system " + destination.getAbsolutePath());
            }
        }

        // This check runs for every branch, including a directory that already existed, so an
        // existing directory still has its permissions checked and widened.
        if (!destination.exists()) {
            throw new IllegalStateException("destination is not exists ,destination :" + destination.getAbsolutePath());
        } else if (destination.isFile()) {
            throw new IllegalStateException("destination is not a directory,destination :" + destination.getAbsolutePath());
        } else if (!destination.isDirectory()) {
            throw new IllegalStateException("destination is not a directory,destination :" + destination.getAbsolutePath());
        } else {
            // The shell is used only when a permission is missing and its setter also fails, and
            // afterwards only that one permission is rechecked. chmod 777 grants all three bits,
            // so a successful chmod here also covers the write and execute checks.
            if (!destination.canRead() && !destination.setReadable(true, false)) {
                ShellUtils.runDeviceCommand("chmod 777 " + destination.getAbsolutePath());
                if (!destination.canRead()) {
                    throw new IllegalStateException("destination cannot change mode to 777,destination :" + destination.getAbsolutePath());
                }
            }
            if (!destination.canWrite() && !destination.setWritable(true, false)) {
                ShellUtils.runDeviceCommand("chmod 777 " + destination.getAbsolutePath());
                if (!destination.canWrite()) {
                    throw new IllegalStateException("destination cannot change mode to 777,destination :" + destination.getAbsolutePath());
                }
            }
            if (!destination.canExecute() && !destination.setExecutable(true, false)) {
                ShellUtils.runDeviceCommand("chmod 777 " + destination.getAbsolutePath());
                if (!destination.canExecute()) {
                    throw new IllegalStateException("destination cannot change mode to 777,destination :" + destination.getAbsolutePath());
                }
            }
        }
    }
}
