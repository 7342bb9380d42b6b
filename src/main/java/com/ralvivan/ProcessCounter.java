/*
 * Counts holders of a named counter across processes through files in a shared directory. Every
 * add creates a temp file and keeps an exclusive lock on it while it is counted, and remove closes
 * and deletes the newest one. Directory scans delete any counter file whose lock can be taken, so
 * getFileCount sees the files still held by any process. A reentrant OperationLocker on one lock
 * file serializes these steps between processes.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.ShellUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ProcessCounter {
    private static final String TAG = "ProcessCounter";

    private static final String LOCK_FILE_NAME = "operation_locker";

    /**
     * Keyed by the full counter path built from the storage root and the trimmed counter name, so
     * Data and Data2 with the same name get separate instances.
     */
    private static final HashMap<String, ProcessCounter> INSTANCES = new HashMap<String, ProcessCounter>();

    /**
     * Storage roots that counters may live under; fullPath appends COUNTER_SUFFIX to the root, and
     * each counter is a subdirectory of that path.
     */
    public static enum StorageRoot {
        Data("/data"),
        Data2("/data2"),
        ;

        private final String rootPath;
        private final String fullPath;
        private static final String COUNTER_SUFFIX = "/senter/private/sdk/platform/counter";

        String getRootPath() {
            return rootPath;
        }

        String getFullPath() {
            return fullPath;
        }

        StorageRoot(String rootPath) {
            this.rootPath = rootPath;
            this.fullPath = rootPath + COUNTER_SUFFIX;
        }
    }

    private final ArrayList<TempCounterFile> counterFiles;

    private final File directory;

    private final OperationLocker locker;

    private ProcessCounter(String path) throws IOException {
        counterFiles = new ArrayList<TempCounterFile>();
        directory = new File(path);
        locker = OperationLocker.create(path + "/" + LOCK_FILE_NAME);
    }

    /**
     * Counts only this instance's files and does not take the cross-process lock.
     */
    public synchronized int getCount() {
        checkValid();
        return counterFiles.size();
    }

    /**
     * Throws IllegalStateException if any held entry is null or its lock is no longer valid, for
     * example after its channel was closed.
     */
    private synchronized void checkValid() {
        for (int i = counterFiles.size() - 1; i >= 0; i--) {
            TempCounterFile counterFile = counterFiles.get(i);
            if (counterFile == null) {
                throw new IllegalStateException();
            }
            if (!counterFile.isLocked()) {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * The finally check requires release to return one less than acquire did: acquire 1 then
     * release 0, or 2 then 1 when the caller already holds lock().
     */
    public synchronized void add() throws InterruptedException {
        final int lockDepth = locker.acquire();
        try {
            counterFiles.add(TempCounterFile.create(directory));
        } finally {
            if (lockDepth != locker.release() + 1) {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Exposes the same reentrant locker so a caller can keep the cross-process lock across several
     * calls. Each lock needs one unlock, because nested add or remove calls only move the depth
     * above 1.
     */
    public synchronized int lock() throws InterruptedException {
        return locker.acquire();
    }

    public synchronized int unlock() {
        return locker.release();
    }

    /**
     * Removes the most recently added file, so add and remove behave as a stack; calling it with
     * no files held throws IllegalStateException.
     */
    public synchronized void remove() throws InterruptedException {
        checkValid();
        if (counterFiles.size() <= 0) {
            throw new IllegalStateException();
        }
        int lockDepth = locker.acquire();
        try {
            counterFiles.remove(counterFiles.size() - 1).close();
        } finally {
            if (lockDepth != locker.release() + 1) {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Number of counter files left after collectCounterFiles deletes the unlocked ones, which
     * means the files held by this or any other process.
     */
    public synchronized int getFileCount() throws InterruptedException {
        int lockDepth = locker.acquire();
        try {
            return collectCounterFiles().length;
        } finally {
            if (lockDepth != locker.release() + 1) {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Example: 3 files are on disk, 1 held here, 1 held by another process and 1 unlocked. The
     * unlocked one is deleted, 2 remain, and the result is 2 - 1 = 1.
     */
    public synchronized int getOrphanCount() throws InterruptedException {
        int lockDepth = locker.acquire();
        try {
            return collectCounterFiles().length - counterFiles.size();
        } finally {
            if (lockDepth != locker.release() + 1) {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Class-level synchronization guards INSTANCES. Every call passes the lock file path through
     * FileDirectoryUtil.ensureFile before the cache lookup. A failure there or in the constructor
     * returns null and caches nothing, so a later call tries again.
     */
    public static final synchronized ProcessCounter getInstance(StorageRoot parentStorage, String counterName) {
        if (parentStorage == null) {
            throw new IllegalArgumentException();
        }
        if (counterName == null) {
            throw new IllegalArgumentException();
        }
        counterName = counterName.trim();
        String counterPath = parentStorage.getFullPath() + "/" + counterName;
        try {
            FileDirectoryUtil.ensureFile(new File(counterPath + "/" + LOCK_FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        ProcessCounter counter = INSTANCES.get(counterPath);
        if (counter != null) {
            return counter;
        }
        try {
            counter = new ProcessCounter(counterPath);
            INSTANCES.put(counterPath, counter);
            return counter;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean containsFile(File f) {
        for (int i = 0; i < counterFiles.size(); i++) {
            if (counterFiles.get(i).isSameFile(f)) {
                return true;
            }
        }
        return false;
    }

    private final File[] collectCounterFiles() {
        File[] counterFilesOrigin = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.getName().equals(LOCK_FILE_NAME);
            }
        });
        // Walks backwards so that remove(i) does not shift entries not yet visited; this
        // instance's own files are skipped because it already holds their locks.
        ArrayList<File> counterFilesCallect = new ArrayList<File>(Arrays.asList(counterFilesOrigin));

        for (int i = counterFilesCallect.size() - 1; i >= 0; i--) {
            File f = counterFilesCallect.get(i);
            if (containsFile(f)) {
                continue;
            }
            // Files that are not fully accessible are opened up through a device shell chmod, with
            // the path single-quoted, so that isStale can open them.
            if (!f.canExecute() || !f.canRead() || !f.canWrite()) {
                ShellUtils.runDeviceCommand("chmod 777 "+quoteArg(f.getAbsolutePath()));
            }
            if (isStale(f)) {
                f.delete();
                counterFilesCallect.remove(i);
            }
        }
        return counterFilesCallect.toArray(new File[0]);
    }

    private static String quoteArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Returns true when an exclusive lock can be taken at once, meaning no process holds the file;
     * that lock is then released and the stream closed. A lock held elsewhere, or an IOException
     * from tryLock, gives false. A file that cannot be opened throws IllegalStateException.
     */
    private boolean isStale(File file) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
        FileChannel channel = fos.getChannel();
        FileLock lock = null;
        try {
            lock = channel.tryLock();
        } catch (IOException e) {

        }
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        try {
            channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reentrant lock on one file: only the step from depth 0 to 1 takes the file lock, and only
     * the step from 1 to 0 releases it. depth is shared by every caller of the instance, and
     * ProcessCounter reaches it only from synchronized methods.
     */
    static final class OperationLocker {
        public static final OperationLocker create(String path) {
            return new OperationLocker(path);
        }

        private final File file;

        FileOutputStream stream;

        FileChannel channel;

        FileLock lock;

        int depth = 0;

        /**
         * Opens the lock file for writing; if that fails it throws IllegalStateException, which
         * getInstance turns into null.
         */
        OperationLocker(String path) {
            super();
            file = new File(path);
            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            channel = stream.getChannel();
        }

        public int acquire() throws InterruptedException {
            if (depth < 0) {
                throw new IllegalStateException();
            }
            if (depth == 0) {
                Thread currentThread = Thread.currentThread();
                // Retries tryLock, yielding through sleep(0), until the file lock is obtained; an
                // interrupt ends the wait with InterruptedException and leaves depth unchanged.
                while (true) {
                    if (currentThread.isInterrupted()) {
                        throw new InterruptedException();
                    }
                    try {
                        lock = channel.tryLock();
                    } catch (IOException e) {
                        if (SenterLog.isEnabled()) {
                            e.printStackTrace();
                        }
                    }
                    if (lock != null) {
                        break;
                    }
                    SystemClock.sleep(0);
                }
            }
            depth++;
            return depth;
        }

        public int release() {
            if (depth < 0) {
                throw new IllegalStateException();
            }
            if (depth == 0) {
                throw new IllegalStateException();
            }
            if (depth == 1) {
                try {
                    lock.release();
                } catch (IOException e) {
                    if (SenterLog.isEnabled()) {
                        e.printStackTrace();
                    }
                    throw new IllegalStateException();
                }
            }
            depth--;
            return depth;
        }
    }

    /**
     * One counted holder: a temp file locked exclusively from creation until close, so other
     * processes see it as in use.
     */
    static final class TempCounterFile {
        public static final TempCounterFile create(File dir) {
            return new TempCounterFile(dir);
        }

        private final File file;

        private final FileOutputStream stream;

        private final FileChannel channel;

        private final FileLock lock;

        boolean isLocked() {
            return lock != null && lock.isValid();
        }

        private TempCounterFile(File dir) {
            try {
                // Uses prefix "counter_" and a suffix made of this process's pid and uid, inside
                // the counter directory, so each holder gets its own file.
                file = File.createTempFile("counter_", android.os.Process.myPid() + "_" + android.os.Process.myUid(), dir);
            } catch (IOException e1) {
                if (SenterLog.isEnabled()) {
                    SenterLog.logError2(TAG, "在" + dir + "创建临时文件失败，详情如下");
                }
                e1.printStackTrace();
                throw new IllegalStateException();
            }
            file.deleteOnExit();
            // Permissions are opened to all users, falling back to a shell chmod 777 if any setter
            // fails, so processes of other users can open the file in isStale.
            if (!file.setExecutable(true, false) || !file.setReadable(true, false) || !file.setWritable(true, false)) {
                ShellUtils.runDeviceCommand(" chmod 777 " + quoteArg(file.getAbsolutePath()));
            }
            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            channel = stream.getChannel();
            try {
                // Locks the whole file, from 0 to Long.MAX_VALUE and not shared; a null result
                // means another holder already has it, and construction fails.
                lock = channel.tryLock(0, Long.MAX_VALUE, false);
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
            if (lock == null) {
                throw new IllegalStateException();
            }
        }

        public void close() {
            try {
                lock.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                channel.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!file.delete()) {
                throw new IllegalStateException();
            }
        }

        private boolean isSameFile(File f) {
            return file.compareTo(f) == 0;
        }
    }
}
