/*
 * Lazily builds one process-wide factory whose scanner driver comes from a ScannerProfile. The
 * profile is chosen on the first getInstance call, either from the requested model or, when that
 * is null, from the test device's session type. Later calls return the same factory and ignore
 * their argument.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;

public final class BarcodeScannerFactory {

	private static final String TAG = "Scanner";

	private static BarcodeScannerFactory instance;

	/**
	 * Only the first call decides the profile. A non-null model other than ScannerModelDefault
	 * throws IllegalArgumentException.
	 */
	public static synchronized BarcodeScannerFactory getInstance(StBarcodeScanner.BarcodeScannerModel model) {
		if (null == instance) {
			ScannerProfile profile;
			if (model != null) {
				switch (model) {
					case ScannerModelDefault:
						profile = ScannerProfile.CompatibleTrigPin;
						instance = new BarcodeScannerFactory(profile);
						break;
					default:
						throw new IllegalArgumentException();
				}

			} else {
				profile = getScannerProfile();
				instance = new BarcodeScannerFactory(profile);
			}
		}
		return instance;
	}

	/**
	 * Maps the device session type to its profile; any type not listed throws
	 * IllegalStateException.
	 */
	private static ScannerProfile getScannerProfile() {
		ScannerProfile profile;
		switch (DeviceProfile.getInstance().getTestDevice().getSession().getType()) {
			case TriggerByPin:
				profile = ScannerProfile.CompatibleTrigPin;
				break;
			case HoneywellN4313:
				profile = ScannerProfile.HoneywellN4313;
				break;
			case MotorolaSE655:
				profile = ScannerProfile.MotorolaSE655;
				break;
			case MotorolaSE955:
				profile = ScannerProfile.MotorolaSE955;
				break;
			case HoneywellN3680:
				profile = ScannerProfile.HoneywellN3680;
				break;
			case NewLandEm3070:
				profile = ScannerProfile.NewLandEm3070;
				break;
			case NewLandEm3096:
				profile = ScannerProfile.NewLandEm3096;
				break;
			case MindeouE966:
				profile = ScannerProfile.MindeoUe966;
				break;
			case ZebraEm1350:
				profile = ScannerProfile.ZebraEm1350;
				break;
			default:
				throw new IllegalStateException();
		}
		return profile;
	}

	/**
	 * A null profile throws IllegalArgumentException; otherwise the driver is taken from the
	 * profile once.
	 */
	private BarcodeScannerFactory(ScannerProfile profile)
			throws NullPointerException {
		if (profile == null) {
			throw new IllegalArgumentException();
		}else {
			scanner = profile.getScanner();
		}
	}

	/**
	 * Fixed at construction, so every caller of getScanner shares the same driver.
	 */
	private final ScannerDriver scanner;

	public synchronized ScannerDriver getScanner() {
		return scanner;
	}
}
