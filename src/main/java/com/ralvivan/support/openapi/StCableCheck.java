/*
 * Keeps one lazily created instance that owns at most one CableAnalyser at a time. It opens the
 * analyser's port with a caller callback, sends polls and closes the port.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.CableAnalyser;

public class StCableCheck {
	/**
	 * Callback contract; the WHAT_* constants are values the what argument can take.
	 */
	static  public interface ICableComm {
		static public final int WHAT_SORT_DUIXIAN_PON=0xAB;
        /* 识别线对，看是哪个loop线,包括出错的情况下 */
        static public final int WHAT_SORT_WHICH_LOOP=0xAC;

		public void ICableCallback(int what, int err, int pair_or_isRing,
                                   Object object);//err: 0——正常；其他——错误
	}



	public static StCableCheck stCableCheck;

	public static StCableCheck getInstance() {
		if (stCableCheck == null) {
			stCableCheck = new StCableCheck();
		}
		return stCableCheck;
	}

	private CableAnalyser mAnalys = null;

	/** 打开设备 */
	public boolean CableCheckPowerOn(ICableComm comm) {
        // The analyser, and so the callback, is built only on the first power-on after a
        // power-off; a different comm passed meanwhile is ignored.
        if (mAnalys == null) {
            mAnalys = new CableAnalyser(comm);
        }
        return mAnalys.openPort();
    }

	/** 关闭设备 */
	public void CableCheckPowerOff() {
		if (mAnalys != null) {
			mAnalys.closePort();
            // Dropping the analyser lets the next power-on build a new one with a new callback.
            mAnalys=null;
        }
    }

    /**
     * Does nothing before power-on.
     */
    public void CableCheckStart() {
        if (mAnalys != null) {
            mAnalys.sendPoll();
        }

    }

}
