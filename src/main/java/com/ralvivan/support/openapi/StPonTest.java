/*
 * Drives the PON optical power meter through the shared OpticalPowerHelper. start() selects a
 * wavelength, initialises the helper if needed and registers a listener that feeds matching
 * readings into a bounded queue. getPower() takes readings from that queue, and stop()
 * uninitialises the helper. The three public methods are synchronized on the single instance and
 * share the queue, the reporting flag and the current wavelength, so start() must succeed before
 * getPower() is called.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.GatherProxy;
import com.ralvivan.OpticalPowerHelper;
import com.ralvivan.PonWaveLength;
import com.ralvivan.PowerReading;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 设置PON波长，同时收集相对应的波长的光功率读数
 * 
 * 
 */
public final class StPonTest {

	/**
	 * Wavelengths a caller may request; each carries the number passed to
	 * PonWaveLength.fromNanometers in start(), and a value with no match there makes start()
	 * return false.
	 */
	public static enum WaveLength {
		WL850nm(850), WL1300nm(1300), WL1310nm(1310), WL1490nm(1490), WL1550nm(
				1550), WL1577nm(1577), WL1625nm(1625), WL1270nm(1270), WL14901577nm(
				14901577);

		private int mWaveLenthByNm;

		private WaveLength(final int lenthByNm) {
			mWaveLenthByNm = lenthByNm;
		}

		public int getWaveLenthByNm() {
			return mWaveLenthByNm;
		}
	}

	/**
	 * One reading as handed to callers, built only by the listener from a PowerReading whose wave
	 * matches the current wavelength.
	 */
	public static final class OpticalPower {
		private WaveLength wavelength;
		private double dbm;

		public WaveLength getWaveLenth() {
			return wavelength;
		}

		public double getPowerByDbm() {
			return dbm;
		}

		private OpticalPower(final WaveLength wavelength, final double dbm) {
			this.wavelength = wavelength;
			this.dbm = dbm;
		}
	}

	/**
	 * 
	 * 启动PON检测功能
	 * 
	 * 
	 * @param waveLength 要检测的波长
	 * @return 启动成功且能得到读数时为true
	 * @throws InterruptedException
	 * @note 初始化失败或得不到读数时，返回false
	 * @note waveLength 无效时，返回false
	 */
	public synchronized boolean start(WaveLength waveLength)
			throws InterruptedException {
		boolean isOpticalPowerHelpInited = false;
		try {
			PonWaveLength ponWaveLength = PonWaveLength
					.fromNanometers(waveLength.getWaveLenthByNm());
			// An unknown wavelength reaches the outer IllegalArgumentException handler, so start()
			// returns false without touching the helper.
			if (ponWaveLength == null)
				throw new IllegalArgumentException();

			// Success is assumed from here; every failure path below clears it, so the finally
			// block uninitialises the helper instead of reporting init.
			isOpticalPowerHelpInited = true;
			try {

				if (!mOpticalPowerHelper.isInited()) {
					mOpticalPowerHelper.init();
					mOpticalPowerHelper.setPonMode();
					mOpticalPowerHelper.setWavelength(ponWaveLength);
					// Set before startReading so the listener already accepts readings of this
					// wavelength.
					orderedWaveLengthBase = ponWaveLength;
					mOpticalPowerHelper.setReadingState();
					mOpticalPowerHelper.startReading(onNewPowerReceived);
					orderedReporting = true;
					// Clearing and then polling for up to 2000 ms confirms that readings are
					// flowing; the reading taken here is consumed, not left for getPower().
					rslts.clear();
					if (rslts.poll(2000, TimeUnit.MILLISECONDS) == null) {
						isOpticalPowerHelpInited = false;
					}
				} else {// mOpticalPowerHelper已经被初始了,先检查下是否已启动了reading过程
					// The helper is already initialised; the reading is restarted only when this
					// instance has not yet registered its listener.
					if (!orderedReporting) {
						mOpticalPowerHelper.startReading(onNewPowerReceived);
						orderedReporting = true;
					}

					// 如果当前波长与原波长相同，则无需重设波长值，否则重设
					if (orderedWaveLengthBase != ponWaveLength) {
						mOpticalPowerHelper.setWavelength(ponWaveLength);
						orderedWaveLengthBase = ponWaveLength;
						mOpticalPowerHelper.setReadingState();
						rslts.clear();

						// 以下检查reading读数是否流畅(2秒中得到一个读数)。
						// 如果非常流畅，则认为前面一切工作都做好了。
						if (rslts.poll(2000, TimeUnit.MILLISECONDS) == null) {

							isOpticalPowerHelpInited = false;// 此情况下，没有读数，即认为光模块崩溃了，需要将mOpticalPowerHelper重置为未被初始化的状态，以便能够再次初始化

						}
					}

				} // else//mOpticalPowerHelper已经被初始了,先检查下是否已启动了reading过程
			} catch (TimeoutException e) {
				isOpticalPowerHelpInited = false;
				e.printStackTrace();
			} catch (IOException e) {
				isOpticalPowerHelpInited = false;
				e.printStackTrace();
			} catch (Throwable e) {// 其他异常也视为启动失败
				// Any other failure also uninitialises the helper in finally before it is
				// rethrown.
				isOpticalPowerHelpInited = false;
				throw e;
			} finally {// 保证如果不成功，就强制mOpticalPowerHelper回到未初始化状态

				if (!isOpticalPowerHelpInited)
					mOpticalPowerHelper.uninit();

				// GatherProxy is told of the PON init only on success, including a repeat start()
				// with an unchanged wavelength, which skips the reading check.
				if (isOpticalPowerHelpInited)
					GatherProxy.getInstance().reportPonInit();
			}

			return isOpticalPowerHelpInited;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 
	 * 停止PON检测功能
	 * 
	 */
	public synchronized void stop() {
		// Also holds the helper's own monitor while uninitialising it.
		synchronized (mOpticalPowerHelper) {
			mOpticalPowerHelper.uninit();
		}
	}

	/**
	 * 
	 * 得到光功率读数(单波长，波长由start()函数设置).
	 * 
	 * @return 可能为null
	 * @throws IllegalStateException
	 *             start()调用之前
	 */
	public synchronized OpticalPower getPower() throws IllegalStateException {

		// Needs both an initialised helper and a listener registered by start(); otherwise the
		// call fails fast.
		boolean okState = mOpticalPowerHelper.isInited() && orderedReporting;

		if (!okState)
			throw new IllegalStateException(
					"please invoke start(WaveLength)first");

		if (mOpticalPowerHelper == null || !mOpticalPowerHelper.isInited()) {
			return null;
		} else {
			try {
				// Blocks up to 20000 ms for the oldest queued reading; returns null on timeout or
				// interruption.
				return rslts.poll(1000 * 20, TimeUnit.MILLISECONDS);// 等待20秒
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private final OpticalPowerHelper mOpticalPowerHelper = OpticalPowerHelper
			.getInstance();

	static StPonTest mSinglton;

	/**
	 * Holds at most 1000 readings, which accumulate while no one calls getPower().
	 */
	private final ArrayBlockingQueue<OpticalPower> rslts = new ArrayBlockingQueue<OpticalPower>(
			1000);
	private boolean orderedReporting = false;
	private PonWaveLength orderedWaveLengthBase = null;
	OpticalPowerHelper.PowerListener onNewPowerReceived = new OpticalPowerHelper.PowerListener() {

		@Override
		public void onNewPowerReceived(PowerReading reading) {
			// Readings with no wave, or of any other wavelength, are ignored; the wave is compared
			// by identity with the wavelength last set by start().
			if (reading != null
					&& reading.getWave() != null
					&& reading.getWave() == orderedWaveLengthBase) {
				// add() throws IllegalStateException when the queue is full; it is caught here, so
				// readings beyond 1000 are dropped.
				try {
					rslts.add(new OpticalPower(reading.getWave()
							.toWaveLength(), reading.getDbm()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Lazily creates the single instance; synchronized on the class so concurrent first calls get
	 * the same object.
	 */
	public synchronized static StPonTest getInstance() {
		if (mSinglton == null) {
			mSinglton = new StPonTest();
		}
		return mSinglton;
	}

	private StPonTest() {
	}

}
