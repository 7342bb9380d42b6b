/*
 * Keeps one monitor per shortcut key and connects it to a hardware key listener. getMonitor
 * creates a monitor on the first request for a key and returns the same one afterwards. reset
 * builds the listener for that key's code and wraps the caller's listener in an EventDispatcher,
 * which turns raw key callbacks into down and up calls carrying a KeyEvent2. reset must run before
 * startMonitor, stopMonitor or isMonitoring, which all use the listener it creates.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.support.openapi.StKeyManager;

import java.util.HashMap;

public
class ShortcutKeyRegistry extends StKeyManager.ShortcutKeyMonitor {




	private final static int		keyPriority		= 100;

	private final StKeyManager.ShortcutKey key;




	/**
	 * Rejects null with IllegalArgumentException and otherwise returns false for every key.
	 */
	public static
	boolean isSupported(StKeyManager.ShortcutKey shortcutKey) {




		if (shortcutKey==null) throw new IllegalArgumentException();

		return false;

	}

	/**
	 * The model switch has only a default case, so every model gets an empty array.
	 */
	public static
	StKeyManager.ShortcutKey[] getSupportedKeys() {

		DeviceProfile dp = DeviceProfile.getInstance();
		DeviceProfile.ProductModel pmdl = dp.getProductModel();

		StKeyManager.ShortcutKey [] ret = new StKeyManager.ShortcutKey[]{};

		switch (pmdl) {
		default:
			break;
		}

		return ret;
	}

	/**
	 * Only Scan, Rfid, F1 and F2 map to key codes; any other key throws IllegalArgumentException,
	 * which reset passes on to its caller.
	 */
	private static int toKeyCode(StKeyManager.ShortcutKey shortcutKey) {
		if (shortcutKey==null) throw new IllegalArgumentException();

		switch (shortcutKey) {
			case Scan:
				return KeyType.Scan.getValue();
			case Rfid:
				return KeyType.Rfid.getValue();
			case F1:
				return KeyType.F1.getValue();
			case F2:
				return KeyType.F2.getValue();
			default:
				throw new IllegalArgumentException();
		}
	}

	private final static HashMap<StKeyManager.ShortcutKey, StKeyManager.ShortcutKeyMonitor> monitors = new HashMap<StKeyManager.ShortcutKey, StKeyManager.ShortcutKeyMonitor>();

	/**
	 * Synchronized so that concurrent callers asking for the same key receive one shared instance.
	 */
	public final static synchronized StKeyManager.ShortcutKeyMonitor getMonitor(StKeyManager.ShortcutKey shortcutKey) {
		if (shortcutKey==null) throw new IllegalArgumentException();

		if (!monitors.containsKey(shortcutKey))
			monitors.put(shortcutKey, new ShortcutKeyRegistry(shortcutKey));
		return monitors.get(shortcutKey);
	}


	protected ShortcutKeyRegistry(StKeyManager.ShortcutKey shortcutKey) {
		if (shortcutKey==null) throw new IllegalArgumentException();
		key = shortcutKey;
	}

	private HardKeyListener2 keyHandle;

	@Override
	public synchronized boolean startMonitor() {
		keyHandle.start();
		return true;
	}

	@Override
	public synchronized boolean stopMonitor() {
		keyHandle.stop();
		return true;
	}

	@Override
	public synchronized boolean isMonitoring() {
		return keyHandle.isActive();
	}


	/**
	 * Refuses to replace a listener that is still active; the callback consumes every event by
	 * returning true after dispatching it.
	 */
	@Override
	public synchronized void reset(Context context, final ShortcutKeyListener listener, Handler handler) {
		if (keyHandle!=null && keyHandle.isActive()) throw new IllegalStateException();


		final EventDispatcher dispatcher = new EventDispatcher(listener);
		keyHandle = HardKeyListener2.createForKeyCode(context
				, toKeyCode(key)
				, keyPriority
				, new Lifecycle.EventListener()
				{
					@Override
					public boolean handle(int keyCode, int action, int arg2, int arg3, int arg4, boolean arg5) {
 						dispatcher.dispatch(keyCode, action, arg2, arg3, arg4, arg5);
						return true;
					}
				}
				, handler);
	}






	/**
	 * Requires a non-null listener at construction, so dispatch never has to check it.
	 */
	public static class EventDispatcher {




		private final ShortcutKeyListener listener;

		EventDispatcher(ShortcutKeyListener _listener) {
			if (_listener==null) throw new IllegalArgumentException();

			listener = _listener;
		}

		/**
		 * Action 0 calls onKeyDown and action 1 calls onKeyUp, passing arg2 as the second
		 * argument; other actions are dropped.
		 */
		public final void dispatch(int key, int action, int arg2, int arg3, int arg4, boolean eventFlag) {


			switch (action) {
				case 0:
					listener.onKeyDown(key, arg2, new KeyEvent2(key, action, arg2, arg3, arg4, eventFlag));
					break;
				case 1:
					listener.onKeyUp(key, arg2, new KeyEvent2(key, action, arg2, arg3, arg4, eventFlag));
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Immutable snapshot of one raw key callback, built anew for each dispatched event.
	 */
	public final static class KeyEvent2 extends StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent {

		/** 键值*/
		private final int keyCode;
		/** 动作<br/>0:键按下<br/>1:键放开*/
		private final int action;
		/** 第二个整数参数*/
		private final int arg2;
		/**  第三个整数参数*/
		private final int arg3;
		/**  第四个整数参数*/
		private final int arg4;
		/** 是否按下 */
		private final boolean pressed;


		KeyEvent2(int keyCode, int action, int arg2, int arg3, int arg4, boolean pressed) {

			this.keyCode = keyCode;
			this.action = action;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.pressed = pressed;
		}



		public int getKeyCode() {
			return keyCode;
		}

		public int getAction() {
			return action;
		}

		public int getArg2() {
			return arg2;
		}

		public int getArg3() {
			return arg3;
		}

		public int getArg4() {
			return arg4;
		}

		public boolean isPressed() {
			return pressed;
		}


	}






}
