/*
 * Declares the multimeter operations DmmHelper implements: readiness and safety checks, two ways
 * to close, and one request method per measurement type.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StDmmTest.DmmResult;

//顶级抽象
public interface DmmService {

	boolean isReady();

	boolean hasPendingResult();

	boolean closeSafely();

	boolean forceClose();

	boolean isSafe() throws InterruptedException;
	boolean isSafeNext() throws InterruptedException;

	DmmResult requestDc();

	DmmResult requestAc();

	DmmResult requestLr();

	DmmResult requestCp();

	DmmResult requestIs();

	DmmResult requestResistance(int ohm);

}
