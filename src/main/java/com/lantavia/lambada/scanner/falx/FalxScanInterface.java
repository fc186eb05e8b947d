/*
 * Declares the remote API of the scan service and implements both ends of its Binder transport:
 * parsing an APK into a ScanCommand, hashing an image from raw bytes, reporting the service
 * version and registering an error callback. A client gets a FalxScanInterface through
 * FalxScanInterfaceStub.asInterface. In another process that is the proxy, which writes the
 * descriptor token and arguments into a Parcel, transacts with a fixed code and reads the reply.
 * On the service side, the stub's onTransact reads the arguments in the same order, calls the
 * concrete method and writes the result. ParcelHelper adds a presence marker so that a null
 * ScanCommand can cross the link.
 */
package com.lantavia.lambada.scanner.falx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import scan2.ScanCommand;

public interface FalxScanInterface extends IInterface {
    ScanCommand parseApk(String apkPath, String packageName) throws RemoteException;

    void setCallback(FalxScanCallback callback) throws RemoteException;

    String getVersion() throws RemoteException;

    String computeImageHash(byte[] buffer) throws RemoteException;

    public static class ParcelHelper {
        /**
         * Reads the marker written by writeParcelable: a nonzero int means an object follows and
         * is rebuilt by the creator, while zero means null and nothing more is consumed.
         */
        private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            if ((in.readInt() != 0)) {
                return creator.createFromParcel(in);
            }
            return null;
        }

        /**
         * Writes 1 followed by the object, or 0 alone for null; for example, a null parse result
         * leaves just 0 in the reply, which readParcelable turns back into null.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel out, T value, int flags) {
            if ((value != null)) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }

    public static abstract class FalxScanInterfaceStub extends Binder implements FalxScanInterface {
        public FalxScanInterfaceStub() {
            attachInterface(this, "com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
        }

        public static FalxScanInterface asInterface(android.os.IBinder obj) {
            IInterface iin;
            if ((obj == null)) {
                return null;
            }

            iin = obj.queryLocalInterface("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
            if (((iin != null) && (iin instanceof FalxScanInterface))) {
                return ((FalxScanInterface) iin);
            }
            return new FalxScanInterfaceProxy(obj);
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // Call codes must start with the interface token; the check throws if the caller used
            // a different descriptor.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
                    return true;
                }
                case TRANSACTION_getVersion: {
                    String _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_parseApk: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    ScanCommand _result = this.parseApk(_arg0, _arg1);
                    reply.writeNoException();
                    // The return-value flag tells the object it is being written as a result; a
                    // null result is sent as the 0 marker alone.
                    ParcelHelper.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_computeImageHash: {
                    byte[] _arg0 = data.createByteArray();
                    String _result = this.computeImageHash(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setCallback: {
                    FalxScanCallback _arg0;
                    // The callback arrives as a raw binder; asInterface wraps it in a callback
                    // proxy, or returns null when the binder is null.
                    _arg0 = FalxScanCallback.FalxScanCallbackStub.asInterface(data.readStrongBinder());
                    this.setCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * These codes are the wire contract: the proxy sends them and onTransact matches them, so
         * changing one side alone misroutes calls.
         */
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_parseApk = 2;
        static final int TRANSACTION_computeImageHash = 3;
        static final int TRANSACTION_setCallback = 4;

        static class FalxScanInterfaceProxy implements FalxScanInterface {
            private android.os.IBinder remote;

            FalxScanInterfaceProxy(android.os.IBinder remoteBinder) {
                remote = remoteBinder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public ScanCommand parseApk(java.lang.String apkPath, java.lang.String packageName) throws RemoteException {
                Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = android.os.Parcel.obtain();
                ScanCommand _result;
                try {
                    _data.writeInterfaceToken("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
                    _data.writeString(apkPath);
                    _data.writeString(packageName);
                    // Flag 0 makes the call synchronous, so the reply is filled before transact
                    // returns and can be read right after.
                    this.remote.transact(TRANSACTION_parseApk, _data, _reply, 0);
                    // Rethrows here any exception the service side wrote in place of
                    // writeNoException, before any result is read.
                    _reply.readException();
                    _result = ParcelHelper.readParcelable(_reply, ScanCommand.CREATOR);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void setCallback(FalxScanCallback callback) throws RemoteException {
                Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
                    // Sends the callback's binder so the service can call back into this process;
                    // a null callback is written as a null binder.
                    _data.writeStrongInterface(callback);
                    this.remote.transact(TRANSACTION_setCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getVersion() throws RemoteException {
                Parcel _data = android.os.Parcel.obtain();
                Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
                    this.remote.transact(TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String computeImageHash(byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.lantavia.lambada.scanner.falx.IAidlFalxScanInterface");
                    // writeByteArray writes the length and then the bytes; a null array is written
                    // as length -1 and reaches the stub as null.
                    _data.writeByteArray(buffer);
                    this.remote.transact(TRANSACTION_computeImageHash, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
