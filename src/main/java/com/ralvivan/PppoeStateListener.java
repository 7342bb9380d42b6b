/*
 * Binder interface through which PPPoE state changes are reported across processes. Stub is the
 * receiving side: onTransact checks the interface token, reads a string and two ints and calls
 * onStateChanged. Proxy is the sending side and writes the same values in the same order;
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise. A default implementation may be registered once and is called locally when a
 * transaction returns false.
 */
package com.ralvivan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PppoeStateListener extends IInterface {

	public static final int STATE_IDLE = 0;

	public static final int STATE_STARTING = 1;

	public static final int STATE_SETUP = 2;

	public static final int STATE_WAITING = 3;

	public static final int STATE_RUNNING = 4;

	public static final int STATE_STOPPING = 5;

	public static final int STATE_STOPPED = 6;

	public static final int STATE_CODE_20 = 20;// need validate code
	public static final int STATE_CODE_21 = 21;// validate code error
	public static final int STATE_CODE_22 = 22;// validate send ok
	// 0->正在关闭连接
	public static final int PHASE_DEAD = 0;
	// 1->正在初始化连接
	public static final int PHASE_INITIALIZE = 1;
	// 2->正在串行获取数据
	public static final int PHASE_SERIAL_CONN = 2;
	// 3->正在获取拨号信息
	public static final int PHASE_DORMANT = 3;
	// 4->正在建立连接
	public static final int PHASE_ESTABLISH = 4;

	/**
	 * The two ints are sent in this order; phase takes a PHASE_ value and state a STATE_ value.
	 */
	void onStateChanged(String paramString, int phase, int state)
			throws RemoteException;

	public static abstract class Stub extends Binder implements
			PppoeStateListener {
		/**
		 * Must be identical on both sides: enforceInterface rejects a call whose token, written by
		 * writeInterfaceToken, differs.
		 */
		private static final String DESCRIPTOR = "com.ralvivan.support.netmanage.PppoeStateListener";
		static final int TRANSACTION_onStateChanged = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder yields null; a local match is returned directly, avoiding parcel
		 * marshalling.
		 */
		public static PppoeStateListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			if ((iInterface != null)
					&& (iInterface instanceof PppoeStateListener)) {
				return (PppoeStateListener) iInterface;
			}
			return new PppoeStateListener.Stub.Proxy(binder);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_onStateChanged:
				data.enforceInterface(DESCRIPTOR);
				// Read in the order Proxy writes them: string, phase, then state, whatever the
				// local names say.
				String str = data.readString();
				int state = data.readInt();
				int type = data.readInt();
				onStateChanged(str, state, type);
				reply.writeNoException();
				return true;

			// Answers Binder's descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements PppoeStateListener {
			public static PppoeStateListener sDefaultImpl;
			private IBinder remote;

			Proxy(IBinder binder) {
				remote = binder;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onStateChanged(String str, int phase, int state)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(str);
					data.writeInt(phase);
					data.writeInt(state);
					// Flags 0 makes this a two-way call that waits for the reply.
					boolean status = remote.transact(
							TRANSACTION_onStateChanged, data, reply, 0);
					if ((!status)
							&& (Stub.getDefaultImpl() != null)) {
						Stub.getDefaultImpl()
								.onStateChanged(str, phase, state);
						return;
					}
					// Rethrows here any exception the remote side wrote into the reply.
					reply.readException();
				} finally {
					// Both parcels go back to the pool even when the call throws.
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

		}

		/**
		 * Can succeed only once; a null argument returns false without storing anything, so a
		 * later call may still register one.
		 */
		public static boolean setDefaultImpl(
				PppoeStateListener impl) {
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException(
						"setDefaultImpl() called twice");
			}
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static PppoeStateListener getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

	}

	// end of the interior class Stub

	public class NoOpStateListener implements PppoeStateListener {

		/**
		 * Does nothing; as a member of an interface this class is implicitly static, so it needs
		 * no outer instance.
		 */
		@Override
		public void onStateChanged(String s, int i, int j)
				throws RemoteException {
		}

		/**
		 * No Binder object backs this listener, so null is returned.
		 */
		@Override
		public IBinder asBinder() {
			return null;
		}
	}

}
