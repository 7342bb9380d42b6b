/*
 * Drives power on a box through Transport: each call writes one BoxCommand frame, waits up to
 * three seconds for a reply and checks it with matchesResponse. The outcome is copied into the
 * shared OnuSessionState link flag, which isPowerOn reads back without talking to the box. The
 * write-then-read methods are synchronized on this object so two commands never interleave their
 * replies.
 */
package com.ralvivan;

import com.ralvivan.support.util.CommandDispatcher.Checks;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;

/**
 * 通过蓝牙盒子供电时的电源控制器
 */

public class BluetoothBoxPower implements PowerFactory.PowerControl {

	private static final String				logTag	= "PowerBluetoothBoxImpl";

	private OnuSessionState			state	= OnuSessionState.getInstance();

	private Transport				link;

	public BluetoothBoxPower( Transport link) {
		this.link = Checks.notNullOrArgument(link);
	}

	@Override
	public boolean powerOn() {
		return setPower(true);
	}

	@Override
	public boolean powerOff() {
		return setPower(false);
	}

	@Override
	public boolean isPowerOn() {
		return state.isLinkActive();
	}

	@Override
	public boolean powerOnSimulate() {
		return setPowerSimulate(true);
	}

	@Override
	public boolean powerOffSimulate() {
		return setPowerSimulate(false);
	}

	@Override
	public synchronized boolean keepAlive() {
		final BoxCommand cmd = BoxCommand.keepLive;
		try {
			link.write(cmd.buildFrame());
			try {
				// A matching reply leaves the link flag unchanged; only an I/O failure clears it,
				// and an interrupt just logs and reports false.
				return cmd.matchesResponse(link.read(3 * 1000L));
			} catch (InterruptedException e) {
				SenterLog.logErrorWithTrace(logTag, "终止", e);
				return false;
			}
		} catch (IOException e) {
			SenterLog.logErrorWithTrace(logTag, e);
			state.setLinkActive(false);
			return false;
		}
	}

	/**
	 * Returns whether the reply matched the command, not the resulting power state. For powerOff a
	 * match means the box is off, so the flag is inverted: a reply with byte 9 equal to 0x20 gives
	 * true here and marks the link inactive.
	 */
	private synchronized boolean setPower(boolean aimState) {
		final BoxCommand cmd = aimState ? BoxCommand.powerOn : BoxCommand.powerOff;
		try {
			link.write(cmd.buildFrame());
			try {
				final boolean inWorkState = cmd.matchesResponse(link.read(3 * 1000L));
				if (aimState) {
					state.setLinkActive(inWorkState);
				} else {
					state.setLinkActive(!inWorkState);
				}
				return inWorkState;
			} catch (InterruptedException e) {
				SenterLog.logError2(logTag, "读取终止");
				return false;
			}
		} catch (IOException e) {
			SenterLog.logErrorWithTrace(logTag, e);
			state.setLinkActive(false);
			return false;
		}
	}

	private synchronized boolean setPowerSimulate(boolean aimState) {
		final BoxCommand cmd = aimState ? BoxCommand.powerOnSimulate : BoxCommand.powerOffSimulate;
		try {
			link.write(cmd.buildFrame());
			try {
				final boolean inWorkState = cmd.matchesResponse(link.read(3 * 1000L));
				if (aimState) {
					state.setLinkActive(inWorkState);
				} else {
					state.setLinkActive(!inWorkState);
				}
				return inWorkState;
			} catch (InterruptedException e) {
				SenterLog.logErrorWithTrace(logTag, "终止", e);
				return false;
			}
		} catch (IOException e) {
			SenterLog.logErrorWithTrace(logTag, e);
			state.setLinkActive(false);
			return false;
		}
	}
}
