/*
 * Listens for hardware key presses delivered as broadcasts and hands those for one key code to an
 * EventListener. The static block builds, once per class load, an unmodifiable map from each
 * supported KeyType's key code to the broadcast action the device model uses. createForKeyCode
 * looks up that action and the constructor builds an IntentFilter with it and the given priority.
 * start registers the receiver, stop unregisters it, and the registered flag backs isActive. When
 * the callback reports a key as handled during an ordered broadcast, the receiver aborts it so
 * lower-priority receivers never see it.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralvivan.support.util.SenterLog;

import java.nio.channels.IllegalSelectorException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HardKeyListener2 implements Lifecycle {
	//默认设计使用Scan和Rfid键
	private static final String logTag="HardKeyListener";
	private static final String keyEventAction = "com.ralvivan.intent.action.broadcast.keyevent";
	private static final String scanKeyEventAction = "com.ralvivan.intent.action.broadcast.keyevent.scan";
	private static final String rfidKeyEventAction = "com.ralvivan.intent.action.broadcast.keyevent.rfid";
	/**
	 * Key code to broadcast action; a code absent here cannot be listened for.
	 */
	private final static Map<Integer, String> keyActionMap;//使用key来选择event的action。

	static {
		// The product model is checked once per key type; a model not listed below throws as soon
		// as a key type is visited, so loading the class fails with ExceptionInInitializerError.
		final Map<Integer, String> m = new HashMap<>();

		//支持Scan键就使用scanKeyEventAction，支持Rfid键就使用rfidKeyEventAction
		for (final KeyType t : KeyType.values())
            switch (DeviceProfile.getInstance().getProductModel()) {
				// These models send every supported key on one shared action.
				case ST306B:
				case ST307:
				case ST317:
				case ST327:
					if (t.isSupported())
						m.put(t.getKeyCode(), keyEventAction);
					break;
				// These models use separate Scan and Rfid actions; other supported key types get
				// no entry.
				case ST327A:
				case ST327V2:
				case ST327V3:
				case ST327V4:
					if (t.isSupported()) {
						switch (t) {
							case Scan:
								m.put(t.getKeyCode(), scanKeyEventAction);
								break;
							case Rfid:
								m.put(t.getKeyCode(), rfidKeyEventAction);
								break;
							default:
						}
					}
					break;
				// Only the Scan key is mapped on these models.
				case ST327V5:
				case ST327V6:
				case S337V5:
				case S337V5Q2:
					if (t.isSupported()){
						if(t==KeyType.Scan){
						m.put(t.getKeyCode(), scanKeyEventAction);
						}
					}
					break;
				// Same rule as the previous group: only Scan is mapped.
				case S113V9:
					if (t.isSupported()){
						if(t==KeyType.Scan){
						m.put(t.getKeyCode(), scanKeyEventAction);
						}
					}
					break;
				default:
					throw new IllegalSelectorException();
			}
		// Built before publication and never modified, so all instances share it without
		// synchronization.
		keyActionMap = Collections.unmodifiableMap(m);
	}

	//mark 状态标志
	private boolean registered = false;

	private final Context context;

	private final int keyCode;

	private final IntentFilter filter;

	private final EventListener callback;

	private final Handler handler;

	/**
	 * Runs on the handler's thread when one was given, otherwise on the main thread.
	 */
	private final BroadcastReceiver keyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Missing extras default to 0 or false, so a broadcast without "keyCode" only matches
			// a listener for code 0.
			final int keyCode = intent.getIntExtra("keyCode", 0);
			final int action = intent.getIntExtra("action", 0);
			final int repeatCount = intent.getIntExtra("repeatCount", 0);
			final int metaState = intent.getIntExtra("metaState", 0);
			final int flags = intent.getIntExtra("flags", 0);
			final boolean canceled = intent.getBooleanExtra("canceled", false);

			if (SenterLog.isEnabled()) SenterLog.logVerbose(logTag, "onReceive: Intent:action:" + intent.getAction());
			if (SenterLog.isEnabled()) SenterLog.logVerbose(logTag, "onReceive: action:" + action + " keycode:" + keyCode + " repeatCount:" + repeatCount + " metaState:" + metaState + " flags:" + flags + " canceled:" + canceled);


			// The filter matches on action only, and several keys can share one action, so codes
			// for other keys are ignored here.
			if (HardKeyListener2.this.keyCode == keyCode) {
				if (HardKeyListener2.this.callback.handle(keyCode, action, repeatCount, metaState, flags, canceled)) {
					// abortBroadcast is only meaningful for ordered broadcasts, so plain
					// broadcasts are left alone even when handled.
					if (isOrderedBroadcast()) {
						if (SenterLog.isEnabled()) SenterLog.logVerbose(logTag, "abortBroadcast");
						abortBroadcast();
					}
				} else {
					if (SenterLog.isEnabled()) SenterLog.logVerbose(logTag, "no abortBroadcast");
				}
			}
		}
	};

	/**
	 * Null context or action throws NullPointerException; callback and handler are checked by the
	 * factories, not here.
	 */
	private HardKeyListener2(Context context, String action, int keyCode, int priority, EventListener callback
			, Handler handler
	) {
		if (context == null)
			throw new NullPointerException();
		if (action == null)
			throw new NullPointerException();
		this.context = context;
		this.keyCode = keyCode;
		this.filter = new IntentFilter(action);
		// In an ordered broadcast, higher priority receives the key earlier and can consume it.
		this.filter.setPriority(priority);
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public final void start() {
		// A handler whose looper thread has ended could never deliver, so start refuses with
		// IllegalStateException.
		if (this.handler != null) {
			if (!this.handler.getLooper().getThread().isAlive()) {
				throw new IllegalStateException();
			}
		}
		this.context.registerReceiver(keyReceiver, filter, null, handler);
		registered = true;
	}

	@Override
	public final void stop() {
		// Call only after start; Android throws IllegalArgumentException when unregistering a
		// receiver that is not registered.
		this.context.unregisterReceiver(this.keyReceiver);
		registered = false;
	}

	@Override
	public boolean isActive() {
		return registered;
	}

	/*
	* Scan Key Listener
	* */
	public static HardKeyListener2 create(Context context, int priority, EventListener callback, Handler houseHandler) {

		if (context == null)
			throw new IllegalArgumentException();

		if (callback == null)
			throw new IllegalArgumentException();

		// Unsupported Scan is rejected before the map lookup.
		if (!KeyType.Scan.isSupported()) {
			throw new IllegalStateException();
		}

		// Every listed model maps a supported Scan key, so this lookup always finds an action.
		return createForKeyCode(context, KeyType.Scan.getKeyCode(), priority, callback, houseHandler);
	}

	/*
	* Rfid Key & Any
	* */
	public static HardKeyListener2 createForKeyCode(Context context, int keyCode, int priority, EventListener callback, Handler handler) {

		if (context == null)
			throw new IllegalArgumentException();

		if (callback == null)
			throw new IllegalArgumentException();

		// Codes without a mapping, such as Rfid on the ST327V5 group, throw
		// IllegalArgumentException.
		if (keyActionMap.containsKey(keyCode)) {
			return createForAction(context, keyActionMap.get(keyCode), keyCode, priority, callback, handler);

		} else {
			throw new IllegalArgumentException();
		}
	}

	/*
	* Rfid Key & Any
	* */
	private static HardKeyListener2 createForAction(Context context, String action, int keyCode, int priority, EventListener callback
			, Handler housekeepingHandler
	) {
		// Repeats the factory checks; actions from keyActionMap are constants and never null.
		if (context == null)
			throw new IllegalArgumentException();

		if (action == null)
			throw new IllegalArgumentException();

		if (callback == null)
			throw new IllegalArgumentException();

		return new HardKeyListener2(context, action, keyCode, priority, callback, housekeepingHandler);

	}
}
