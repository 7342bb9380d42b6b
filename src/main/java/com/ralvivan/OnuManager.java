/*
 * Brings an ONU into a usable state: applyPonConfig optionally restores a preinstalled image,
 * powers the unit through PowerControl, opens the OnuChannel, creates and initialises an
 * OnuSessionImpl, and switches the PON type when it differs from the requested one. The current
 * session sits in a field that getDevice reads, reset stops, and isConnected closes and clears, so
 * getDevice throws until applyPonConfig has created a session.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.OnuConst.ErrorNO;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.util.CommandDispatcher.Checks;
import com.ralvivan.support.util.FileFinder;
import com.ralvivan.support.util.SenterLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class OnuManager implements OnuController2 {

	private final String		tag	= getClass().getName();

	private Context				context;

	private OnuDevice			config;

	private OnuChannel			link;

	private OnuSession			session;

	private PowerFactory.PowerControl	powerControl;

	public OnuManager(Context context, PowerFactory.PowerControl powerControl, OnuChannel link) {
		this.context		= context;
		this.powerControl	= Checks.notNullOrArgument(powerControl);
		this.link			= Checks.notNullOrArgument(link);
	}

	@Override
	public ErrorNO applyPonConfig(PonType ponType, boolean restoreAreaCode, AreaCodeInfo areaCodeInfo) {

		// Area codes are only restored when a PON type is requested; with a null type the call
		// just powers up and initialises.
		restoreAreaCode = ponType != null && restoreAreaCode;

		if (ponType != null && ApiInfo.isPlatformCompatible()) {
			restoreSystemImage(ponType);
		}

		SenterLog.logDebug(tag, "开始初始化ONU");
		OnuSessionState.getInstance().setResetPending(false);

		// 上电
		if (!powerControl.isPowerOn()) {
			// 上电失败
			if (!powerControl.powerOn())
				return ErrorNO.FAIL_POWER_ON_ERROR;

			try {// 上电后等待
				// Waits ten seconds after powering on; an interrupt aborts with FAIL_INTERRUPT and
				// leaves the power on.
				Thread.sleep(TimeUnit.SECONDS.toMillis(10));
			} catch (InterruptedException e) {
				return ErrorNO.FAIL_INTERRUPT;
			}
		}

		if (session != null)
			session.close();

		// A failed reopen undoes the power-up and disconnects, so the unit is not left powered
		// with no channel.
		if (!link.isConnected() && !resetChannel()) {
			powerControl.powerOff();
			link.disconnect();
			Log.w(tag, "init: OnuConst.ErrorNO.FAIL_CHANNEL_ERROR");
			return ErrorNO.FAIL_CHANNEL_ERROR;
		}

		session = new OnuSessionImpl(context, link, powerControl);

		int times;
		// At most two passes: if the first finds a different PON type, it writes the type and
		// closes the session, and the second pass initialises again. The post-decrement test
		// leaves times at -1 once both passes end without a match, which gives FAIL_INIT_TIMEOUT.
		for (times = 2; times-- > 0;) {
			ErrorNO initResult = session.initialize();
			if (initResult != ErrorNO.SUCCESS) {
				return initResult;
			}

			// 同步数据
			config = getDevice();

			if (ponType == null)
				return ErrorNO.SUCCESS;

			final PonType nowPonType = readPonType();

			if (ponType == nowPonType) {
				OnuSessionState.getInstance().setPonType(nowPonType);
				onSessionReady();
				if (restoreAreaCode && !applyAreaCode(areaCodeInfo)) {
					SenterLog.logError2(tag, "FAIL_RESTORE_CONFIG");
					return ErrorNO.FAIL_RESTORE_CONFIG;
				}
				return ErrorNO.SUCCESS;
			}

			if (!setPonTypeAndCloseSession(ponType)) {
				return ErrorNO.FAIL_SET_PON_TYPE;
			}
		}

		if (times < 0) {
			SenterLog.logError2(tag, "FAIL_INIT_TIMEOUT");
			return ErrorNO.FAIL_INIT_TIMEOUT;
		} else
			return ErrorNO.SUCCESS;

	}

	@Override
	public void reset() {
		if (session != null)
			session.stop();
	}

	@Override
	public synchronized boolean isConnected() {
		// Closes and drops the session and always reports true; a later getDevice throws until
		// applyPonConfig runs again.
		onSessionClosed();
		if (session != null) {
			session.close();
			session = null;
		}
		return true;
	}

	@Override
	public OnuDevice getDevice() {
		// Reads the field once so the null check and the call use the same session.
		OnuSession singleSession = session;
		if (singleSession == null) {
			throw new IllegalStateException("Session is not created,PLS init first.");
		}
		return singleSession.getState().getDevice();
	}

	private boolean applyAreaCode(AreaCodeInfo areaCodeInfo) {

		// Any exception from setAreaCode is swallowed, so this always reports true.
		try {
			config.setAreaCode(areaCodeInfo);
		} catch (Exception e) {
			// 恢复失败时忽略
		}
		return true;
	}

	private boolean resetChannel() {
		try {
			link.openStream();
			SystemClock.sleep(10 * DateUtils.SECOND_IN_MILLIS);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Closing the session after the write makes the next loop pass reinitialise against the new
	 * type; if setPonType throws, the close is skipped.
	 */
	private boolean setPonTypeAndCloseSession(PonType ponType) {
		try {
			boolean result = config.setPonType(ponType);
			session.close();
			return result;
		} catch (IOException | InterruptedException e) {
			SenterLog.logErrorWithTrace(tag, e);
			return false;
		}
	}

	private PonType readPonType() {
		try {
			return config.getPonType();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			// On a read failure GPON is assumed, so a GPON request is then treated as already
			// matching.
			return PonType.GPON;
		}
	}

	/**
	 * 把预置的原始系统映像文件拷贝为升级映像文件。
	 */
	private void restoreSystemImage(PonType ponType) {

		String ponTypeString = null;
		switch (ponType) {
			case EPON:
				ponTypeString = "epon";
				break;
			case GPON:
				ponTypeString = "gpon";
				break;
			default:
				throw new IllegalArgumentException(
						"竟然不知道启动谁，打二十棍:ponType-->" + ponType);
		}
		// Takes the first file in the preinstalled image folder matching ".*epon.*" or ".*gpon.*";
		// with no match nothing is copied, and a copy failure is only logged.
		File srcImage = FileFinder.findFirstMatch(//
				OnuSession.STETTOP_PATH//
						+ OnuSession.FOLDER_NAME_PREINSTALLED_ONU_IMAGE, //
				"." + "*" + ponTypeString + "." + "*"//
				);
		File destImage = new File(OnuSession.STETTOP_PATH + OnuSession.FILE_NAME_ONUIMAGE);
		if (srcImage != null) {
			// 系统自带映像复制到升级文件处
			try {
				copyFile(srcImage, destImage);
			} catch (IOException e) {
				SenterLog.logError2("mine", "复制系统文件失败:src-->" + srcImage.toString() + "\ndest-->" + destImage);
			}
		}
	}

	/**
	 * 将源文件拷贝到目标文件
	 * <p/>
	 * 如果目标文件存在会覆盖
	 */
	private static void copyFile(File srcFile, File destFile) throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(srcFile));

			// 新建目标文件的输出流
			outBuff = new BufferedOutputStream(new FileOutputStream(destFile));

			// 缓冲数组
			byte[] b = new byte[5 * 1024];
			// Copies in 5 KB chunks until read returns -1; FileOutputStream truncates an existing
			// destination.
			int len = 0;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} finally {
			// 关闭流
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}

	private void onSessionReady() {

	}

	private void onSessionClosed() {

	}

}
