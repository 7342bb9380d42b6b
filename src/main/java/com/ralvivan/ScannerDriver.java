/*
 * Defines the contract for a barcode scanner driver: lifecycle calls (init, reset, release),
 * readiness checks, status and error codes, the current ScannerState, model lookup and a mutable
 * configuration of timeout, trigger mode and retry count.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;

public interface ScannerDriver {

	public static interface ScannerDriverConfig {

		int getTimeoutMs();

		void setTimeoutMs(int timeoutMs);

		int getTriggerMode();

		void setTriggerMode(int mode);

		int getRetryCount();

		void setRetryCount(int retryCount);

	}

	public static enum ScannerState {
		Initing, Inited, Uniniting, Uninited;
	}

	public static interface ScannerResponse {

		byte[] getData();

		abstract static class ResponseFactory {

			private ResponseFactory() {
			}

			/**
			 * Wraps the given array without copying, so later changes to it show through getData.
			 */
			static ScannerResponse fromBytes(final byte[] data) {
				return new ScannerResponse() {

					@Override
					public byte[] getData() {
						return data;
					}
				};
			}
		}
	}

	void init();

	void checkReady() throws IllegalStateException;

	ScannerResponse readResponse() throws InterruptedException;
	
	void reset();

	int getStatus();

	int getErrorCode();

	ScannerState getState();

	void release();

	boolean isReady() throws InterruptedException;

	StBarcodeScanner.BarcodeScannerModel getModel();

	ScannerDriverConfig getSettings();
}
