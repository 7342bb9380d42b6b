/*
 * Defines a Binder callback that carries a connection-state report, a string plus an int, between
 * processes in the usual AIDL stub/proxy shape. asInterface returns the stub itself when it lives
 * in the same process, and otherwise wraps the binder in a proxy. The proxy writes the interface
 * token, the string and the int in that order, and the stub's onTransact reads them back in the
 * same order before calling notifyConnectState. When a remote transact returns false, the proxy
 * hands the call to one process-wide default implementation, if one was set.
 */
package com.ralvivan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectStateListener extends IInterface {
    /**
     * The non-zero flags are distinct bits (1, 2, 4), and FLAG_NONE is 0.
     */
    int FLAG_CONNECTED = 1;
    int FLAG_RECONNECTING = 2;
    int FLAG_FAILED = 4;
    int FLAG_NONE = 0;
    void notifyConnectState(String str, int i) throws RemoteException;

    abstract class ConnectStateListenerStub extends Binder implements ConnectStateListener {
        private static final String DESCRIPTOR = "com.ralvivan.support.netmanage.ConnectStateListener"; // com.ralvivan.support.netmanage.ConnectStateListener

        static final int TRANSACTION_notify = 1;

        public ConnectStateListenerStub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it directly, so no Parcel marshalling takes place.
            attachInterface(this, "com.ralvivan.support.netmanage.ConnectStateListener");
        }

        public static ConnectStateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.ralvivan.support.netmanage.ConnectStateListener");
            // A null or foreign local interface means the binder belongs to another process, so
            // calls must go through a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ConnectStateListener)) {
                return new ConnectStateListenerProxy(binder);
            }
            return (ConnectStateListener) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_notify:
                    // Rejects a parcel whose token differs from the one the proxy writes; the
                    // reads below must stay in the proxy's write order, string then int.
                    data.enforceInterface("com.ralvivan.support.netmanage.ConnectStateListener");
                    this.notifyConnectState(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ralvivan.support.netmanage.ConnectStateListener");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static boolean setDefaultImpl(ConnectStateListener impl) {
            // The default can be set only once: after that, any later call throws, even with null.
            // Before that, a null argument returns false and stores nothing.
            if (ConnectStateListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ConnectStateListenerProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ConnectStateListener getDefaultImpl() {
            return ConnectStateListenerProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ConnectStateListenerProxy implements ConnectStateListener {
            public static ConnectStateListener sDefaultImpl;
            private IBinder mRemote;

            ConnectStateListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void notifyConnectState(String name, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ralvivan.support.netmanage.ConnectStateListener");
                    data.writeString(name);
                    data.writeInt(flag);

                    // Flag 0 makes this a blocking call that waits for the reply. A false result
                    // is redirected to the default implementation only when one exists; otherwise
                    // the reply is still read.
                    boolean success = this.mRemote.transact(TRANSACTION_notify, data, reply, 0);
                    if (success == false) {
                        if (getDefaultImpl() != null) {
                            getDefaultImpl().notifyConnectState(name, flag);
                            return;
                        }
                    }
                    // Rethrows any exception the stub wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    // Runs on every exit, including the early return after the fallback, so both
                    // obtained parcels are recycled.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.ralvivan.support.netmanage.ConnectStateListener";
            }
        }
    }

    /**
     * Ignores every notification and has no binder, so asBinder returns null.
     */
    class NoOpConnectStateListener implements ConnectStateListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifyConnectState(String name, int flag) throws RemoteException {
        }
    }
}
