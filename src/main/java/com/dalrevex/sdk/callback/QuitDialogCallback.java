/*
 * Single-method callback: quit() takes no arguments and returns nothing.
 */
package com.dalrevex.sdk.callback;

public interface QuitDialogCallback {
	public abstract  void quit();
}
