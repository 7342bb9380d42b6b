/*
 * Abstract barcode driver that owns a serial transceiver for the test device and feeds each
 * received byte chunk into a bounded queue, from which readResponse takes one chunk per call.
 * isReady must run first from the Uninited state: it cancels any delayed power-down, starts the
 * device, installs the data listener, starts reading and, unless the module was already powered,
 * sleeps for the power-on delay. If any step fails it rolls back to Uninited, and release performs
 * the same teardown for an initialised driver. The three int settings are shared with
 * ConfigAccessor, so changes made through it apply to the next call.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.CommandDispatcher.Transceiver;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

//扫码模组流程封装
public abstract class BarcodeModel implements ScannerDriver {

	private static final String TAG = "BarcodeModelAbstract";

	/**
	 * Elapsed-realtime milliseconds of the last accepted chunk, set by the listener. It starts at
	 * 0, so before any data the elapsed value equals the time since boot.
	 */
	private long lastReceiveTime = 0;

	/**
	 * Arguments are stored by position: the first into powerOnDelay, the second into readTimeout,
	 * the third into delay. ConfigAccessor maps them back under the same names, so values
	 * round-trip.
	 */
	BarcodeModel(int retryCount, int triggerMode, int timeoutMs) {
		super();
		this.powerOnDelay = retryCount;
		this.readTimeout = triggerMode;
		this.delay = timeoutMs;
	}

	/**
	 * Milliseconds slept by waitPowerOn after powering the module.
	 */
	protected int powerOnDelay;
	/**
	 * Poll timeout in milliseconds for readResponse; also returned by getStatus and exposed as the
	 * trigger mode.
	 */
	protected int readTimeout;
	/**
	 * Minimum gap in milliseconds that init keeps after the last received chunk; read through
	 * getErrorCode and exposed as the timeout.
	 */
	protected int delay;

	/**
	 * Reads and writes the outer fields directly without locking, so a setter affects the next
	 * read, init or power-on wait.
	 */
	public class ConfigAccessor implements ScannerDriverConfig {

		@Override
		public int getTimeoutMs() {
			return delay;
		}

		@Override
		public void setTimeoutMs(int timeoutMs) {
			delay = timeoutMs;
		}

		@Override
		public int getTriggerMode() {
			return readTimeout;
		}

		@Override
		public void setTriggerMode(int triggerMode) {
			readTimeout = triggerMode;
		}

		@Override
		public int getRetryCount() {
			return powerOnDelay;
		}

		@Override
		public void setRetryCount(int retryCount) {
			powerOnDelay = retryCount;
		}

	}

	/**
	 * One accessor per driver, returned by both getConfigAccessor and getSettings.
	 */
	private final ConfigAccessor configAccessor = new ConfigAccessor();

	public ConfigAccessor getConfigAccessor() {
		return this.configAccessor;
	}

	@Override
	public ScannerDriverConfig getSettings() {
		return getConfigAccessor();
	}

	/**
	 * Built once when the driver is constructed, from the test device's name and code, and never
	 * replaced.
	 */
	private Transceiver transceiver = Transceiver.createSerial(
			DeviceProfile.getInstance().getTestDevice().getName(),
			DeviceProfile.getInstance().getTestDevice().getCode());
	/**
	 * isReady moves this through Initing to Inited, and release moves it through Uniniting back to
	 * Uninited.
	 */
	private ScannerState state = ScannerState.Uninited;
	/**
	 * Fair queue with 1000 slots; the listener uses offer, so chunks arriving while it is full are
	 * dropped rather than blocking the serial thread.
	 */
	private final ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(
			1000, true);

	@Override
	public synchronized void init() {
		// 距上次收到数据未满间隔时先等待
		long elapsed = SystemClock.elapsedRealtime() - lastReceiveTime;
		// Example: with delay 200 and data last seen 50 ms ago, remaining is 150 and init sleeps
		// 150 ms before reset. At 300 ms ago it is negative and there is no sleep.
		long remaining = getErrorCode() - elapsed;
		if (remaining > 0) {
			SystemClock.sleep(remaining);
		}
		DeviceProfile.getInstance().getTestDevice().reset();
	}

	@Override
	public synchronized void checkReady() {
		DeviceProfile.getInstance().getTestDevice().cancel();
	}

	/**
	 * Returns null on timeout; a zero or negative timeout makes poll return at once.
	 */
	private final byte[] readDataPiece(int timeOutMs)
			throws InterruptedException {
		// 阻塞式读取
		byte[] dataPiece = receiveQueue.poll(timeOutMs, TimeUnit.MILLISECONDS);
		if (SenterLog.isEnabled() && null != dataPiece) {
			SenterLog.logVerbose(TAG,
					"Scanner:BarcodeScannerModuleAbstract:getDataPiece:length="
							+ ((dataPiece != null) ? dataPiece.length : 0));
		}

		return dataPiece;
	}

	@Override
	public ScannerResponse readResponse() throws InterruptedException {
		// Each call consumes exactly one queued chunk and parses it, or returns null if none
		// arrived within readTimeout.
		byte[] responseBytes = readDataPiece(readTimeout);
		return null != responseBytes ? ScannerResponse.ResponseFactory
				.fromBytes(responseBytes) : null;
	}

	@Override
	public synchronized void reset() {
		receiveQueue.clear();
	}

	@Override
	public final int getStatus() {
		return this.readTimeout;
	}

	@Override
	public final int getErrorCode() {
		return this.delay;
	}

	/**
	 * Clears the queue after the delay so bytes received while the module powered up are not
	 * returned by later reads. Interruption or IOException propagates; otherwise it returns true.
	 */
	protected final boolean waitPowerOn() throws InterruptedException,
			IOException {
		// 模组电源开启后的延时
		Thread.sleep(powerOnDelay);

		receiveQueue.clear();
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public ScannerState getState() {
		return state;
	}

	@SuppressWarnings("deprecation")
	@Override
	public synchronized void release() {
		if (SenterLog.isEnabled()) {
			SenterLog.logError2(TAG, "uninit");
		}
		// Teardown order: clear the queue, stop the transceiver, then stop and release the device.
		if (state != ScannerState.Uninited) {
			state = ScannerState.Uniniting;
			receiveQueue.clear();
			transceiver.stop();
			DeviceProfile.getInstance().getTestDevice().stop();

			DeviceProfile.getInstance().getTestDevice().release();

			state = ScannerState.Uninited;

		}
	}

	protected final Transceiver getTransceiver() {
		return transceiver;
	}

	@SuppressWarnings("deprecation")
	@Override
	public synchronized boolean isReady() throws InterruptedException {
		// Only an Uninited driver may start, so a second call without release throws
		// IllegalStateException.
		if (getState() != ScannerState.Uninited) {
			if (SenterLog.isEnabled()) {
				SenterLog.logError2(TAG, "init:State" + getState());
			}
			throw new IllegalStateException();
		} else {
			if (SenterLog.isEnabled()) {
				SenterLog.logError2(TAG, "init");
			}
		}

		// If the device reports any supported types, this returns false without touching state,
		// transceiver or power.
		if (DeviceProfile.getInstance().getTestDevice().getSupportedTypes().size() != 0) {
			return false;
		}

		boolean r = false;
		// A null result is treated the same as not powered.
		Boolean powered = BarcodeDelayPowerDown.PowerDownClientFacade.getInstance()
				.cancelDelayAndCheckPower();

		DeviceProfile.getInstance().getTestDevice().start();

		if (powered != null && powered) {
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "init:had been powered On");
			}
		} else {
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "init:powered On");
			}

		}
		state = ScannerState.Initing;

		// Cleared before the listener is installed so chunks from an earlier session are not read
		// as responses.
		receiveQueue.clear();
		try {

			transceiver.setDataListener(new Transceiver.DataListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onData(byte[] bytes) {
					if (null != bytes && 0 != bytes.length) {
						// A lone zero byte neither refreshes lastReceiveTime nor reaches the
						// queue.
						if (1 == bytes.length && 0 == bytes[0]) {// 单个0字节不是正式数据
							return;
						}
						lastReceiveTime = SystemClock.elapsedRealtime();
						if (SenterLog.isEnabled()) {
							SenterLog.logVerbose(
									TAG,
									"收到串口来的回复："
											+ "["
											+ bytes.length
											+ "] "
											+ ByteUtils.toHexString(bytes));
						}
						receiveQueue.offer(bytes);
					}
				}
			});

			try {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "init:Transceiver.startWork pre");
				}
				transceiver.startReading();

				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "init:Transceiver.startWork post");
				}
				// An already powered module skips the power-on delay.
				if (powered != null && powered) {
					r = true;
				} else {
					r = waitPowerOn();
				}
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "init:WaitingAvalibleAfterPowerOn");
				}
			} catch (IOException e) {
				// An IOException leaves r false, so the finally block rolls back. An
				// InterruptedException also leaves r false and propagates after the rollback.
				e.printStackTrace();
			}
		} finally {
			// The rollback matches release, leaving the driver ready for another isReady call.
			if (!r) {
				transceiver.stop();
				state = ScannerState.Uninited;
				DeviceProfile.getInstance().getTestDevice().stop();

				DeviceProfile.getInstance().getTestDevice().release();
			} else {
				state = ScannerState.Inited;
			}
		}
		if (SenterLog.isEnabled()) {
			SenterLog.logVerbose(TAG, "init:return:" + r);
		}
		return r;
	}

	@Override
	public StBarcodeScanner.BarcodeScannerModel getModel() {
		return StBarcodeScanner.BarcodeScannerModel.ScannerModelDefault;
	}

}
