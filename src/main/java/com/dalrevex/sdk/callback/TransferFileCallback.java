/*
 * Progress callback receiving raw counts together with an already computed percentage.
 */
package com.dalrevex.sdk.callback;

public interface TransferFileCallback {
	//当前上传数量 ，总数量
	public void show(long current,long max,double percent);
}
