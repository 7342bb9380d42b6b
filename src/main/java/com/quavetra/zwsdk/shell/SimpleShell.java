/*
 * Starts external commands and tracks each running one by an integer id in a shared static map, so
 * callers can stop it later with kill. runCommand execs the command line, wraps the Process in a
 * ShellProcess whose constructor immediately starts a reader thread, and returns the id. That
 * thread forwards every standard output line to the Listener's onOutput, calls onComplete once the
 * stream ends, waits for the process to exit, then drops the id from the map. kill takes the entry
 * out of the map first and then issues a separate kill command for the process's pid.
 */
package com.quavetra.zwsdk.shell;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleShell {
    private static final String TAG = SimpleShell.class.getSimpleName();
    /**
     * Shared between callers and every reader thread, which removes its own entry, hence the
     * concurrent map.
     */
    private static Map<Integer, ShellProcess> mTaskMap = new ConcurrentHashMap<>();
    private static int mLastId = 0;

    public static int runCommand(String cmdLine, Listener listener) {
        LogUtils.d(TAG + " runCommand << " + cmdLine);
        // The id is incremented before exec, so a failed start returns an id with no entry; the
        // first command gets id 1.
        mLastId++;
        try {
            // exec(String) splits the line on whitespace and runs it directly with no shell, so
            // pipes, redirects and quoting are not interpreted.
            Process process = Runtime.getRuntime().exec(cmdLine);
            add(mLastId, new ShellProcess(mLastId, cmdLine, process, listener));
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG + " runCommand >> " + mLastId);
        return mLastId;
    }

    private static void add(int cmdId, ShellProcess process) {
        mTaskMap.put(cmdId, process);
    }

    private static void remove(int cmdId) {
        mTaskMap.remove(cmdId);
    }

    public static void kill(int cmdId) {
        // Removing first makes the reader thread's later remove a no-op, and ids whose process
        // already finished are no longer present, so they are ignored.
        ShellProcess process = mTaskMap.remove(cmdId);
        if (process != null) {
            process.killmyself();
        }
    }

    private static class ShellProcess {
        private int mCmdId;
        private String mCmdLine;
        private Process mProcess;
        private Listener mListener;
        private Thread mComThread;

        public ShellProcess(int cmdId, String cmdLine, Process process, Listener listener) {
            mCmdId = cmdId;
            mCmdLine = cmdLine;
            mProcess = process;
            mListener = listener;

            // Forwards each output line to the listener until the stream ends
            mComThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Only standard output is read here; standard error is not forwarded to the
                    // listener.
                    BufferedReader br = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                    LogUtils.d(TAG + " " + mCmdLine + " reading...");
                    String line = null;
                    while (true) {
                        try {
                            line = br.readLine();
                            // A null line means the process closed its output, which ends the
                            // loop; a read error ends it too.
                            if (line == null) break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }

                        LogUtils.d(TAG + " " + mCmdLine + " > " + line);
                        if (mListener != null) {
                            mListener.onOutput(mCmdId, line);
                        }
                    }
                    if (mListener != null) {
                        // The result reported is 0 in every case, and it fires before waitFor, so
                        // the process may not have exited yet.
                        mListener.onComplete(mCmdId, 0);
                    }
                    LogUtils.d(TAG + " " + mCmdLine + " waitFor exit");
                    try {
                        mProcess.waitFor();
                        mProcess.destroy();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d(TAG + " " + mCmdLine + " exit");
                    // Dropping the entry after exit makes a later kill on this id do nothing.
                    remove(mCmdId);
                }
            };
            mComThread.start();
        }

        // Reads the private "pid" field of the platform Process implementation
        private int getPid(Process process) {
            int pid = 0;
            try {
                Field field = process.getClass().getDeclaredField("pid");
                field.setAccessible(true);
                Object obj = field.get(process);
                pid = (Integer) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns 0 when the field is absent, inaccessible or not an Integer, since the
            // exception is caught above.
            return pid;
        }

        public void killmyself() {
            // Runs a separate command rather than Process.destroy, and neither waits for it nor
            // checks its result.
            String cmd = "ru root kill " + getPid(mProcess);
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public interface Listener {
        void onOutput(int cmdId, String line);

        void onComplete(int cmdId, int result);

        void onTerminated(int cmdId, String msg);
    }
}
