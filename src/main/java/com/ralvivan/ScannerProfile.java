/*
 * Maps each scanner profile to a driver built from BarcodeModel with three numeric settings, some
 * overriding behaviour, and hands it out through getScanner. Each driver instance is created when
 * the enum initializes and is cached on the first getScanner call.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.openapi.StBarcodeScanner;

import java.util.concurrent.Callable;

public enum ScannerProfile {
	CompatibleTrigPin(
			new BarcodeModel(400, 3000, 75) {
			}),
	Test(
			new BarcodeModel(100, 3000, 75) {
				// This profile reports no model.
				@Override
				public StBarcodeScanner.BarcodeScannerModel getModel() {
					return null;
				}
			}),
	MotorolaSE655(
			new BarcodeModel(0, 3000, 85) {
			}),
	MotorolaSE955(
			new BarcodeModel(7, 3000, 2) {
			}),
	ZebraEm1350(
			new BarcodeModel(110, 3000, 2) {
			}),
	HoneywellN4313(
			new BarcodeModel(285, 3000, 3) {
			}),
	HoneywellN3680(
			new BarcodeModel(3, 3000, 5) {
			}),
	NewLandEm3096(
			new BarcodeModel(3, 3000, 3) {

				@Override
				public void checkReady() {
					// Adds a 5 ms pause after the base readiness check.
					super.checkReady();
					SystemClock.sleep(5);
				}
			}),
	NewLandEm3070(
			new BarcodeModel(400, 3000, 75) {

				@Override
				public void checkReady() {
					super.checkReady();
					SystemClock.sleep(5);
				}
			}),

	MindeoUe966(new BarcodeModel(400, 3000, 75) {
	});

	private final Callable<ScannerDriver> scannerFactory;

	private ScannerDriver scanner;

	ScannerProfile(ScannerDriver scanner) {
		// Wraps the fixed driver in a Callable that returns that same instance on every call.
		this(new Callable<ScannerDriver>() {

			@Override
			public ScannerDriver call() throws Exception {
				return scanner();
			}

			public ScannerDriver scanner() {
				return (scanner);
			}
		});
	}

	ScannerProfile(final Callable<ScannerDriver> scannerFactory) {
		this.scannerFactory = scannerFactory;
	}

	/**
	 * A factory exception is printed and rethrown as IllegalStateException, leaving the cache
	 * empty so a later call tries again.
	 */
	ScannerDriver getScanner() {
		if (this.scanner == null) {
			try {
				this.scanner = this.scannerFactory.call();
			} catch (Exception e) {
				e.printStackTrace();
				throw new IllegalStateException();
			}
		}
		return this.scanner;
	}

}
