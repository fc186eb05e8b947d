/*
 * Defines a one-method callback that a scan service can call across a Binder link to report an
 * error message back to its client. The abstract stub is what the receiving side extends: its
 * onTransact unpacks the message and calls onError, while asInterface hands a caller either the
 * local object or a proxy. The proxy packs the message into a Parcel and sends it through the
 * remote binder under the same descriptor and transaction code, so both sides must keep that
 * string and number in step.
 */
package com.lantavia.lambada.scanner.falx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FalxScanCallback extends IInterface {
    void onError(String message) throws RemoteException;

    public static abstract class FalxScanCallbackStub extends Binder implements FalxScanCallback {
        public FalxScanCallbackStub() {
            // Registers this object under the descriptor so that queryLocalInterface on this
            // binder, in the same process, returns it directly instead of a proxy.
            attachInterface(this, "com.lantavia.lambada.scanner.falx.IAidlFalxScanCallback");
        }

        public static FalxScanCallback asInterface(IBinder obj) {
            IInterface iin;

            if ((obj == null)) {
                return null;
            }

            iin = obj.queryLocalInterface("com.lantavia.lambada.scanner.falx.IAidlFalxScanCallback");
            if (((iin != null) && (iin instanceof FalxScanCallback))) {
                return ((FalxScanCallback) iin);
            }
            return new FalxScanCallbackProxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION are sent without one, so the check is limited to the call
            // range, and a token mismatch makes enforceInterface throw.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.lantavia.lambada.scanner.falx.IAidlFalxScanCallback");
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.lantavia.lambada.scanner.falx.IAidlFalxScanCallback");
                    return true;
                case TRANSACTION_onError:
                    String _arg0;
                    _arg0 = data.readString();
                    this.onError(_arg0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_onError = 1;

        static class FalxScanCallbackProxy implements FalxScanCallback {
            private android.os.IBinder remote;

            FalxScanCallbackProxy(android.os.IBinder remoteBinder) {
                remote = remoteBinder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void onError(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lantavia.lambada.scanner.falx.IAidlFalxScanCallback");
                    _data.writeString(message);
                    this.remote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
