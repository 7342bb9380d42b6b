/*
 * Runs shell commands through "sh -c" and returns their output. execShell returns just the first
 * line of standard output. execShellStreaming reads every output line until the process closes the
 * stream, posts each line to an optional Handler as it arrives and also returns all lines as a
 * list. In both methods an IOException is printed and swallowed, so the caller gets whatever was
 * read before the failure.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CommShell {
    private static final String TAG = "CommShell";

    /**
     * 执行单条命令，返回标准输出的第一行
     *
     * @param command 要执行的命令
     */
    public static final String execShell(String command) {
        List<String> rslt = new ArrayList<String>();
        String str = "";

        Process p;
        // Passing the command to "sh -c" as one argument lets it use pipes, redirections and
        // several commands joined in one string.
        String []cmd ={"sh","-c",command};
        try {
            p = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only one line is read. The result is null if the command printed nothing, and stays
            // "" if exec threw before reading.
            str = br.readLine();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return str;
    }

    public static final List<String> execShellStreaming(String command, Handler handler) {
        List<String> rslt = new ArrayList<String>();

        Process p;

        String []cmd ={"sh","-c",command};
        try {
            // Stderr goes into the stdout pipe, so a command that writes much to stderr cannot
            // block on a full stderr pipe while stdout is read below.
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader resultReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));

            // 读取标准输出
            String str;
            // readLine returns null only at end of stream, which comes once the process and any
            // children holding its stdout have closed it.
            while ((str = resultReader.readLine()) != null) {
                if (str != null) {
                    if (handler != null) {
                        // Each line becomes its own message with what = 1 and the text under the
                        // "Result" key, so the handler's thread sees lines in the order they were
                        // read.
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("Result", str);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    // Lines are kept even when a handler is given, so the returned list always
                    // holds everything that was posted.
                    rslt.add(str);
                }
            }

            // 读取标准错误
            while ((str = errorReader.readLine()) != null) {
                // Stderr is redirected into stdout, so its lines came in the loop above, in the
                // order written, and this stream is empty.
                if (str != null) {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("Result", str);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    rslt.add(str);
                }
            }

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // Returned once output ends; the process's exit status is never read.
        return rslt;
    }
}
