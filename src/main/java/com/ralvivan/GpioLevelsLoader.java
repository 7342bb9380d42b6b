package com.ralvivan;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioLevelsLoader extends ModulePowerControl {

	@Override
	public void release() {
		// The shared list is cleared and refilled while holding the PinControl class lock, so it
		// only holds lines from the latest read of /d/gpio.
		synchronized (PinControl.class) {
			PinControl.statusLines.clear();
			final String[] lines = SysFileUtil.readFile("/d/gpio").split(Objects.requireNonNull(System
					.getProperty("line.separator", "\r\n")));
			for (String str : lines) {
				// Keeps lines that name an xt_ or scan pin and also carry a lo or hi level.
				if (!TextUtils.isEmpty(str) && (str.contains("(xt_") || str.contains("scan")) && (str.contains("lo") || str.contains("hi"))) {
					PinControl.statusLines.add(str.trim());
				}
			}
			for (String str : PinControl.statusLines) {
				String line = "update: str-->" + str;
			}
		}
	}

	@Override
	public ConfigOption getHandle(GpioController.GpioPin periphery) {
		// Pin names must match PinControl constant names for this lookup.
		return PinControl.valueOf(periphery.name());
	}

	@Override
	public ConfigOption[] getAllHandles() {
		return PinControl.values();
	}
}
