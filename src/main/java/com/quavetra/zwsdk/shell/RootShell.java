package com.quavetra.zwsdk.shell;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

/**
 * Runs short commands as root, one after the other, and waits for each to end. Like SimpleShell's
 * kill, it goes through "ru root".
 */
public class RootShell {
    private static final String TAG = RootShell.class.getSimpleName();

    /**
     * Returns the exit code of the last command, or -1 when a command could not be started.
     */
    public static int runCommand(String[] cmds) {
        // An empty array runs nothing and returns -1.
        int result = -1;
        for (String cmd : cmds) {
            LogUtils.d(TAG + " runCommand << " + cmd);
            try {
                // Each command is a separate process, so state such as the working directory does
                // not carry over to the next one.
                Process process = Runtime.getRuntime().exec("ru root " + cmd);
                result = process.waitFor();
                process.destroy();
            } catch (IOException | InterruptedException e) {
                LogUtils.e(TAG + " " + cmd + " " + e);
                // The first command that fails to start or is interrupted ends the loop. A
                // non-zero exit code does not.
                return -1;
            }
            LogUtils.d(TAG + " runCommand >> " + result);
        }
        return result;
    }
}
