/*
 * The Java interface the AIDL tool makes from the service app's IZWAidl.aidl (the service app
 * com.quavetra.zwcore itself is not part of this project):
 *   interface IZWAidl {
 *       boolean checkVersion(int version);
 *       void registerRemoteCallback(IRemoteCallback callback);
 *       void unregisterRemoteCallback(IRemoteCallback callback);
 *       int getNetSelection();
 *       void netSwitch(int mode, in InputObject input);
 *       void netLayerTest(int type, in InputObject input);
 *       void getNetInfo();
 *       void controlRedLight(boolean open, int power);
 *       void controlNetworkLineTrace(boolean open, int type, int rate);
 *       void controlPonTest(int mode, int wave, double value);
 *       void controlWireToWire(boolean open, int line);
 *   }
 */
package com.quavetra.zwcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quavetra.zwcore.constant.InputObject;

/**
 * Each method mirrors one declaration of the service's IZWAidl.aidl. Both apps must agree on the
 * method order, argument order and argument types.
 */
public interface IZWAidl extends IInterface {

    /**
     * Service-side half. The service extends it, and onTransact turns each incoming parcel into a
     * call on these methods.
     */
    public static abstract class Stub extends Binder implements IZWAidl {
        private static final String DESCRIPTOR = "com.quavetra.zwcore.IZWAidl";

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface return this object, so
            // callers in the same process skip parceling altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process is returned as it is. Any other
         * binder is wrapped in a Proxy that parcels every call.
         */
        public static IZWAidl asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under the same descriptor but of another type falls
            // through to a Proxy instead of a bad cast.
            if (((iin != null) && (iin instanceof IZWAidl))) {
                return ((IZWAidl) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answered without enforceInterface, so a caller can ask for the descriptor before
                // it knows the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_checkVersion: {
                    // enforceInterface throws when the token the Proxy wrote first does not match
                    // DESCRIPTOR, so no argument is read from a foreign parcel.
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    boolean _result = this.checkVersion(_arg0);
                    reply.writeNoException();
                    // A boolean travels as an int, 1 or 0. The Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_registerRemoteCallback: {
                    data.enforceInterface(descriptor);
                    // A null binder in the parcel comes through as a null callback.
                    IRemoteCallback _arg0 = IRemoteCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerRemoteCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterRemoteCallback: {
                    data.enforceInterface(descriptor);
                    IRemoteCallback _arg0 = IRemoteCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterRemoteCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNetSelection: {
                    data.enforceInterface(descriptor);
                    int _result = this.getNetSelection();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_netSwitch: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    InputObject _arg1;
                    // Presence flag written by the Proxy: 0 means the InputObject is null, and
                    // anything else means its fields follow.
                    if ((0 != data.readInt())) {
                        _arg1 = InputObject.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.netSwitch(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_netLayerTest: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    InputObject _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = InputObject.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.netLayerTest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNetInfo: {
                    data.enforceInterface(descriptor);
                    this.getNetInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_controlRedLight: {
                    data.enforceInterface(descriptor);
                    // A boolean argument arrives as an int. Any nonzero value is true.
                    boolean _arg0 = (0 != data.readInt());
                    int _arg1 = data.readInt();
                    this.controlRedLight(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_controlNetworkLineTrace: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.controlNetworkLineTrace(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_controlPonTest: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    double _arg2 = data.readDouble();
                    this.controlPonTest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_controlWireToWire: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    int _arg1 = data.readInt();
                    this.controlWireToWire(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side half. Every call writes the token, then the arguments, and blocks in
         * transact because flags is 0.
         */
        private static class Proxy implements IZWAidl {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean checkVersion(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // The token must be written before any argument, because the Stub's
                    // enforceInterface reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    mRemote.transact(Stub.TRANSACTION_checkVersion, _data, _reply, 0);
                    // readException must come before the result, because the reply starts with the
                    // exception header. An exception written by the service is rethrown here.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerRemoteCallback(IRemoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_registerRemoteCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterRemoteCallback(IRemoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((((callback != null)) ? (callback.asBinder()) : (null))));
                    mRemote.transact(Stub.TRANSACTION_unregisterRemoteCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getNetSelection() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNetSelection, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void netSwitch(int mode, InputObject input) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    // This 1/0 flag must match the presence check in onTransact.
                    if ((input != null)) {
                        _data.writeInt(1);
                        input.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_netSwitch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void netLayerTest(int type, InputObject input) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    if ((input != null)) {
                        _data.writeInt(1);
                        input.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_netLayerTest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getNetInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNetInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void controlRedLight(boolean open, int power) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((open) ? (1) : (0)));
                    _data.writeInt(power);
                    mRemote.transact(Stub.TRANSACTION_controlRedLight, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void controlNetworkLineTrace(boolean open, int type, int rate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((open) ? (1) : (0)));
                    _data.writeInt(type);
                    _data.writeInt(rate);
                    mRemote.transact(Stub.TRANSACTION_controlNetworkLineTrace, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void controlPonTest(int mode, int wave, double value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeInt(wave);
                    // Written as a double and read back with readDouble. Changing the width on one
                    // side only breaks the layout.
                    _data.writeDouble(value);
                    mRemote.transact(Stub.TRANSACTION_controlPonTest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void controlWireToWire(boolean open, int line) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((open) ? (1) : (0)));
                    _data.writeInt(line);
                    mRemote.transact(Stub.TRANSACTION_controlWireToWire, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position in the .aidl. Adding or
         * reordering methods on only one side sends calls to the wrong method.
         */
        static final int TRANSACTION_checkVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerRemoteCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterRemoteCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getNetSelection = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_netSwitch = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_netLayerTest = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getNetInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_controlRedLight = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_controlNetworkLineTrace = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_controlPonTest = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_controlWireToWire = (IBinder.FIRST_CALL_TRANSACTION + 10);
    }

    public boolean checkVersion(int version) throws RemoteException;

    public void registerRemoteCallback(IRemoteCallback callback) throws RemoteException;

    public void unregisterRemoteCallback(IRemoteCallback callback) throws RemoteException;

    public int getNetSelection() throws RemoteException;

    public void netSwitch(int mode, InputObject input) throws RemoteException;

    public void netLayerTest(int type, InputObject input) throws RemoteException;

    public void getNetInfo() throws RemoteException;

    public void controlRedLight(boolean open, int power) throws RemoteException;

    public void controlNetworkLineTrace(boolean open, int type, int rate) throws RemoteException;

    public void controlPonTest(int mode, int wave, double value) throws RemoteException;

    public void controlWireToWire(boolean open, int line) throws RemoteException;
}
