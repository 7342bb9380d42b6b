/*
 * Listens for the hardware key broadcasts the device sends as intents and passes each event's key
 * code, action, repeat count, meta state, flags and cancel flag to the EventListener given to
 * create. The constructor picks the intent actions from the device model. start registers the
 * receiver on the optional handler's thread, stop unregisters it, and registered records which of
 * the two ran last. When the callback reports an event handled and the broadcast is ordered,
 * lower-priority receivers do not get it.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralvivan.support.util.SenterLog;

import java.nio.channels.IllegalSelectorException;

public class HardKeyListener implements Lifecycle {

	static final String ACTION_KEYEVENT = "com.ralvivan.intent.action.broadcast.keyevent";
	static final String ACTION_KEYEVENT_SCAN = "com.ralvivan.intent.action.broadcast.keyevent.scan";
	static final String ACTION_KEYEVENT_RFID = "com.ralvivan.intent.action.broadcast.keyevent.rfid";
	static final String ACTION_KEYEVENT_F1 = "com.ralvivan.intent.action.broadcast.keyevent.f1";
	static final String ACTION_KEYEVENT_F2 = "com.ralvivan.intent.action.broadcast.keyevent.f2";




	private static final String TAG = "HardKeyListenerCompatible";

	/**
	 * Used for both register and unregister, so start and stop go through the same context.
	 */
	private final android.content.Context context;

	private final android.content.IntentFilter filter = new android.content.IntentFilter();

	private boolean registered = false;

	private final EventListener callback;

	private final Handler handler;

	private final android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// Missing extras read as 0 or false, so a bare intent reaches the callback as key code
			// 0 with action 0.
			int keyCode = intent.getIntExtra("keyCode", 0);
			int action = intent.getIntExtra("action", 0);
			int repeatCount = intent.getIntExtra("repeatCount", 0);
			int metaState = intent.getIntExtra("metaState", 0);
			int flags = intent.getIntExtra("flags", 0);
			boolean canceled = intent.getBooleanExtra("canceled", false);

			if (SenterLog.isEnabled())
				SenterLog.logVerbose(TAG, "onReceive: Intent:action:"+intent.getAction());

			if (SenterLog.isEnabled())
				SenterLog.logVerbose(TAG, "onReceive: action:" + action
							+ " keycode:" + keyCode + " repeatCount:"
							+ repeatCount + " metaState:" + metaState
							+ " flags:" + flags + " canceled:" + canceled);

			// a handled key event stops an ordered broadcast from reaching other receivers
			if(HardKeyListener.this.callback.handle(keyCode, action, repeatCount, metaState, flags, canceled))
			{
				if(isOrderedBroadcast())
				{
					if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "abortBroadcast");
					abortBroadcast();
				}
			}else
			{
				if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "no abortBroadcast");
			}


		}

	};

	private HardKeyListener(android.content.Context context, int priority,
			EventListener callback, Handler handler) {
		super();

		if (context == null) {
			throw new NullPointerException();
		}

		this.context = context;
		this.callback = callback;
		this.handler = handler;
		// ST306B, ST307, ST317 and ST327 listen to the generic key action at default priority. The
		// ST327A group listens to the scan and RFID actions and applies the given priority. Any
		// other model fails construction with IllegalSelectorException.
		switch (DeviceProfile.getInstance().getProductModel()){
			case ST306B:
			case ST307:
			case ST317:
			case ST327:
				this.filter.addAction(ACTION_KEYEVENT);
				break;
			case ST327A:
			case ST327V2:
			case ST327V3:
			case ST327V4:
				this.filter.addAction(ACTION_KEYEVENT_SCAN);
				this.filter.addAction(ACTION_KEYEVENT_RFID);
				this.filter.setPriority(priority);
				break;

			default:
				throw new IllegalSelectorException();

		}


	}

	@Override
	public final synchronized void start() {
		// A handler whose looper thread has ended would never run onReceive, so start throws
		// instead; a null handler lets Android deliver on the main thread.
		if (handler != null) {
			if (!handler.getLooper().getThread().isAlive()) {
				throw new IllegalStateException();
			}
		}

		context.registerReceiver(receiver, filter, null, handler);
		registered = true;
	}

	@Override
	public final synchronized void stop() {
		// Android throws IllegalArgumentException for a receiver that is not registered, so each
		// stop needs a preceding start.
		context.unregisterReceiver(receiver);
		registered = false;
	}

	@Override
	public boolean isActive() {
		return registered;
	}

	 /**
	 * Creates a listener for the hardware key broadcasts of the device model.
	 * @param context context used to register the receiver
	 * @param priority priority of the intent filter
	 * @param callback receives the key events
	 * @param sestEventListenerHandler handler the receiver runs on, may be null
	 * @return the new listener
	 * @throws IllegalArgumentException context is null
	 * @throws IllegalArgumentException callback is null
	 */
	public static HardKeyListener create(Context context,int priority, EventListener callback,Handler sestEventListenerHandler) {
		// These checks run before the constructor, so a null context surfaces as
		// IllegalArgumentException rather than the constructor's NullPointerException.
		if (context == null) {
			throw new IllegalArgumentException();
		}
		if (callback == null) {
			throw new IllegalArgumentException();
		}

		return new HardKeyListener(context, priority,callback,sestEventListenerHandler);
	}
}
