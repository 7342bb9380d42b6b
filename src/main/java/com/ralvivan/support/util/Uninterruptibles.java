/*
 * Runs a callable that may throw InterruptedException and retries it after each interruption,
 * until it returns or a deadline on the elapsed-realtime clock passes. Interrupts seen on entry or
 * during a call are remembered, and the interrupt flag is set again before leaving, so the caller
 * still sees them. The two uninterruptible wrappers pass an effectively unbounded deadline and
 * turn the checked exceptions into AssertionError.
 */
package com.ralvivan.support.util;

import android.os.SystemClock;

import java.util.concurrent.TimeoutException;

public final class  Uninterruptibles {

	public interface InterruptibleCallable<T> {
		T call() throws InterruptedException;

	}

	public interface InterruptibleRunnable {
		void run() throws InterruptedException;

	}

	public static <T> T callUninterruptibly(InterruptibleCallable<T> callable) {
		try {
			// With Long.MAX_VALUE the deadline is never reached in practice, so the callable is
			// retried until it returns. Unchecked exceptions from it pass straight through.
			return callWithTimeout(callable, Long.MAX_VALUE);
		} catch (InterruptedException e) {
			throw new AssertionError("should not run to here");
		} catch (TimeoutException e) {
			throw new AssertionError("should not run to here");
		}
	}

	public static void runUninterruptibly(final InterruptibleRunnable runnable) {
		try {
			callWithTimeout(new InterruptibleCallable<Object>() {

				@Override
				public Object call() throws InterruptedException {
					runnable.run();
					return null;
				}
			}, Long.MAX_VALUE);
		} catch (InterruptedException e) {
			throw new AssertionError("should not run to here");
		} catch (TimeoutException e) {
			throw new AssertionError("should not run to here");
		}
	}

	public static <T> T callWithTimeout(InterruptibleCallable<T> callable, long waitTimeByMs) throws InterruptedException, TimeoutException {
		long remainingTimeByMs;
		long endTimeByMs;
		// Reading and clearing the flag here lets the first attempt start uninterrupted; the
		// interrupt is restored later.
		boolean interrupted = Thread.interrupted();
		
		
		
		
		// Adding Long.MAX_VALUE overflows to a negative number, but the wrapped subtraction below
		// still gives waitTimeByMs minus the time elapsed.
		endTimeByMs = elapsedRealtime() + waitTimeByMs;
		
		for (;;) {
			// 判断endTimeByMs溢出
			if ((remainingTimeByMs = (endTimeByMs - elapsedRealtime())) > waitTimeByMs) {
				if (SenterLog.isEnabled()) {
					SenterLog.logError2("excuteInner", "waitTimeByMs error,gap:" + remainingTimeByMs + " waitTimeByMs" + waitTimeByMs);
				}
				remainingTimeByMs = waitTimeByMs;
			}

			// A zero or negative waitTimeByMs stops here before the callable ever runs. The result
			// is TimeoutException, or InterruptedException if the thread was interrupted on entry.
			if (remainingTimeByMs <= 0) {
				break;
			}
			// Clearing the flag before each attempt keeps a pending interrupt from failing the
			// next call at once. The finally block sets the flag again afterwards.
			if (Thread.interrupted()) {
				interrupted = true;
			}
			
			try {
				return callable.call();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				interrupted = true;
				Thread.currentThread().interrupt();
			} finally {
				if (interrupted) {
					Thread.currentThread().interrupt();// 如果当前线程已中断，在退出前重置中断状态，以避免中断调用过程中的异常吞噬。
				}
			}

		}// for

		// Reached only after the deadline has passed; a remembered interrupt is reported in place
		// of the timeout.
		if (interrupted) {
			throw new InterruptedException();
		}
		throw new TimeoutException();
	}

	private static long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

}
