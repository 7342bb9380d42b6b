/*
 * Runs one shell command in a child process and returns its output lines, stdout first and stderr
 * after. Each line is also sent to an optional Handler as it is read. Verbose logging is switched
 * on per calling thread through threadDebugFlags. runDeviceCommand picks the launcher by product
 * model, while runShCommand always uses sh -c, and both share the same reading, joining and error
 * handling.
 */
package com.ralvivan.support.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ralvivan.DeviceProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * shell 工具
 */
public class ShellUtils {

	private static final String TAG = "CommShell";

	private static final boolean DEBUG = true;

	/**
	 * Keys are the Thread objects themselves, so a flag applies only to the thread that set it and
	 * stays until that thread calls clearDebugEnabled.
	 */
	private static final ConcurrentHashMap<Thread, Boolean> threadDebugFlags = new ConcurrentHashMap<Thread, Boolean>();

	public static void setDebugEnabled(boolean enabled) {
		// DEBUG is a constant true, so the flag is always stored.
		if (DEBUG) {
			threadDebugFlags.put(Thread.currentThread(), enabled);
		}
	}

	public static void clearDebugEnabled() {
		threadDebugFlags.remove(Thread.currentThread());
	}

	/**
	 * 发送指定的命令
	 * 
	 * @param command
	 *            指令
	 * @return 执行以后返回信息
	 */
	public static List<String> runDeviceCommand(final String command) {
		return runDeviceCommand(command, null);
	}

	/**
	 * 发送指定的命令
	 * 
	 * @param command
	 *            指令
	 * @param handler
	 *            用于接收应答的Handler，本handler将被调用
	 * @return 执行以后返回信息
	 */
	public static List<String> runDeviceCommand(final String command, final Handler handler) {

		// A thread that never set a flag gets no logging.
		final boolean ifAllowLog = threadDebugFlags.get(Thread.currentThread()) == null ? false : threadDebugFlags.get(Thread.currentThread());

		if (DEBUG && ifAllowLog) {
			SenterLog.logVerbose(TAG, "postShellComm :" + command);
		}
		final long t1;
		// The start time is read only when logging is on, because only the final log line uses it.
		if (DEBUG && ifAllowLog) t1 = SystemClock.elapsedRealtime();
		else t1 = 0;
		final String[] cmdShell;
		// ST306B, ST307 and ST317 run the command with sh -c. Every other model passes it to
		// /system/bin/senteragent after a new random UUID.
		switch (DeviceProfile.getInstance().getProductModel()) {
		case ST306B:
		case ST307:
		case ST317:
			cmdShell = new String[] { "sh", "-c", command };
			break;
		default:
			cmdShell = new String[] { "/system/bin/senteragent", UUID.randomUUID().toString(), command };
		}
		// An IOException from exec leaves both lists empty, so the caller gets an empty list
		// rather than null.
		final List<String> result = new ArrayList<String>();
		final List<String> result_stdout = new ArrayList<String>();
		final List<String> result_stderr = new ArrayList<String>();
		try {
			final Process process = Runtime.getRuntime().exec(cmdShell);
			final BufferedReader bfrStdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
			final BufferedReader bfrStderr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// Stdout is read on its own thread while stderr is read below, so a command that writes
			// much to either stream never blocks on a full pipe that nothing reads.
			final Thread stdoutReader = new Thread() {
				@Override
				public void run() {
					try {
						for (String line; (line = bfrStdout.readLine()) != null;) {
							if (DEBUG && ifAllowLog) {
								SenterLog.logVerbose(TAG, "postShellComm :" + command + ":" + line);
							}
							if (handler != null) {
								final Message msg = new Message();
								// Both readers send what = 1 with the line under the key "Result".
								// The Handler therefore cannot tell stdout from stderr, and lines
								// from the two streams may reach it interleaved.
								msg.what = 1;
								final Bundle bundle = new Bundle();
								bundle.putString("Result", line);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
							// This list is filled on the reader thread and read only after the
							// join loop below, which makes every addition visible to the calling
							// thread.
							result_stdout.add(line);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (DEBUG && ifAllowLog) {
							SenterLog.logError2(TAG, "postShellComm :" + command + ":" + e.toString());
						}
					}
				}
			};
			stdoutReader.start();
			try {
				// This loop ends when stderr reaches end of stream, usually when the process
				// exits.
				for (String line; (line = bfrStderr.readLine()) != null;) {
					if (DEBUG && ifAllowLog) {
						SenterLog.logVerbose(TAG, "postShellComm :err:" + command + ":" + line);
					}
					if (handler != null) {
						final Message msg = new Message();
						msg.what = 1;
						final Bundle bundle = new Bundle();
						bundle.putString("Result", line);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					result_stderr.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (DEBUG && ifAllowLog) {
					SenterLog.logError2(TAG, "postShellComm :err:" + command + ":" + e.toString());
				}
			}
			// Waits for the last stdout line. An interrupt meanwhile is kept for the caller, as the
			// reads themselves ignore it.
			boolean interrupted = false;
			while (stdoutReader.isAlive()) {
				try {
					stdoutReader.join();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (DEBUG && ifAllowLog) {
				SenterLog.logError2(TAG, "postShellComm :err:" + command + ":" + e);
			}
		}
		// All stdout lines come before all stderr lines, whatever order the process wrote them in.
		result.addAll(result_stdout);
		result.addAll(result_stderr);
		if (DEBUG && ifAllowLog) {
			final long t2 = SystemClock.elapsedRealtime();
			// The elapsed time covers starting the process through the end of both reads.
			SenterLog.logVerbose(TAG, "postShellComm :" + command + " completed:expensed " + (t2 - t1) + "ms");
		}
		return result;
	}

	/**
	 * 发送指定的命令
	 * 
	 * @param command
	 *            指令
	 * @param handler
	 *            用于接收应答的Handler，本handler将被调用
	 * @return 执行以后返回信息
	 */
	public static List<String> runShCommand(final String command, final Handler handler) {
		// Follows the same flow as runDeviceCommand, except that the command always runs through
		// sh -c, whatever the product model.
		final boolean ifAllowLog = threadDebugFlags.get(Thread.currentThread()) == null ? false : threadDebugFlags.get(Thread.currentThread());
		if (DEBUG && ifAllowLog) {
			SenterLog.logVerbose(TAG, "postShellComm :" + command);
		}
		final long t1;
		if (DEBUG && ifAllowLog) t1 = SystemClock.elapsedRealtime();
		else t1 = 0;
		final String[] cmdShell;

		cmdShell = new String[] { "sh", "-c", command };

		final List<String> result = new ArrayList<String>();
		final List<String> result_stdout = new ArrayList<String>();
		final List<String> result_stderr = new ArrayList<String>();
		try {
			final Process process = Runtime.getRuntime().exec(cmdShell);
			final BufferedReader bfrStdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
			final BufferedReader bfrStderr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// Stdout is read on its own thread while stderr is read below, so a command that writes
			// much to either stream never blocks on a full pipe that nothing reads.
			final Thread stdoutReader = new Thread() {
				@Override
				public void run() {
					try {
						for (String line; (line = bfrStdout.readLine()) != null;) {
							if (DEBUG && ifAllowLog) {
								SenterLog.logVerbose(TAG, "postShellComm :" + command + ":" + line);
							}
							if (handler != null) {
								final Message msg = new Message();
								msg.what = 1;
								final Bundle bundle = new Bundle();
								bundle.putString("Result", line);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
							result_stdout.add(line);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (DEBUG && ifAllowLog) {
							SenterLog.logError2(TAG, "postShellComm :" + command + ":" + e.toString());
						}
					}
				}
			};
			stdoutReader.start();
			try {
				for (String line; (line = bfrStderr.readLine()) != null;) {
					if (DEBUG && ifAllowLog) {
						SenterLog.logVerbose(TAG, "postShellComm :err:" + command + ":" + line);
					}
					if (handler != null) {
						final Message msg = new Message();
						msg.what = 1;
						final Bundle bundle = new Bundle();
						bundle.putString("Result", line);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					result_stderr.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (DEBUG && ifAllowLog) {
					SenterLog.logError2(TAG, "postShellComm :err:" + command + ":" + e.toString());
				}
			}
			// Waits for the last stdout line. An interrupt meanwhile is kept for the caller, as the
			// reads themselves ignore it.
			boolean interrupted = false;
			while (stdoutReader.isAlive()) {
				try {
					stdoutReader.join();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (DEBUG && ifAllowLog) {
				SenterLog.logError2(TAG, "postShellComm :err:" + command + ":" + e);
			}
		}
		// As in runDeviceCommand, stdout lines come first, then stderr, and a failed exec returns
		// an empty list.
		result.addAll(result_stdout);
		result.addAll(result_stderr);
		if (DEBUG && ifAllowLog) {
			final long t2 = SystemClock.elapsedRealtime();
			SenterLog.logVerbose(TAG, "postShellComm :" + command + " completed:expensed " + (t2 - t1) + "ms");
		}
		return result;
	}
}
