/*
 * Runs tasks on one process-wide cached pool of daemon threads. submit hands tasks straight to
 * that pool. runAllAndWait submits a batch and blocks until each task has finished, keeps any
 * interrupt for the caller, and logs the elapsed time when SenterLog is enabled.
 */
package com.ralvivan.support.util;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtils {

	private static final String TAG = "SenterExecutorService";

	/**
	 * A cached pool reuses idle threads and creates new ones without limit. Daemon threads keep
	 * the pool from holding the process open.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {

		private final AtomicInteger poolNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		{
			SecurityManager s = System.getSecurityManager();
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			// Only one factory is ever created, so the threads are named
			// commshell-pool-1-thread-1, -2 and so on.
			namePrefix = "commshell-pool-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			t.setDaemon(true);
			// A thread whose inherited priority differs from normal is raised to MAX_PRIORITY,
			// which setPriority caps at the thread group's maximum.
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.MAX_PRIORITY);
			}
			return t;
		}
	});

	public static Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

	public static <T> Future<T> submit(Callable<T> task) {
		return executor.submit(task);
	}

	/**
	 * 运行传入的任务，并等待任务执行完毕，当本线程被中断时，将延迟该中断直到所有任务执行完毕。且总是在传入的所有线程完毕后返回
	 */
	public static void runAllAndWait(Runnable... runnables) {
		// Every entry is checked before any is submitted, so a null anywhere means no task is
		// started.
		if (runnables == null) throw new IllegalArgumentException();
		for (int i = 0; i < runnables.length; i++) {
			if (runnables[i] == null) throw new IllegalArgumentException();
		}

		final long t1;

		if (SenterLog.isEnabled()) t1 = SystemClock.elapsedRealtime();
		else t1 = 0;
		List<Future<?>> futures = new ArrayList<Future<?>>();
		for (int i = 0; i < runnables.length; i++) {
			futures.add(executor.submit(runnables[i]));
		}
		boolean interrupted = Thread.currentThread().isInterrupted();
		for (int i = 0; i < futures.size(); i++) {
			while (true) {//循环至任务执行完毕为止
				try {
					// get clears the interrupt status when it throws, so the flag is recorded and
					// the same future is awaited again. A task failure is printed and the next
					// future is awaited.
					futures.get(i).get();
					break;
				} catch (InterruptedException e) {
					if (SenterLog.isEnabled()) e.printStackTrace();
					interrupted = true;
					continue;
				} catch (ExecutionException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		if (SenterLog.isEnabled()) {
			final long t2 = SystemClock.elapsedRealtime();
			SenterLog.logVerbose(TAG, " completed:expensed " + (t2 - t1) + "ms");
		}
	}
}
