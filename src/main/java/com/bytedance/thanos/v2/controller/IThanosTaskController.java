/*
 * Stub is the receiving side: a subclass implements the four calls, and onTransact unpacks each
 * transaction into one of them. asInterface gives a caller the Stub itself when the binder is
 * local, skipping parcels, and otherwise a Proxy that writes the arguments and waits for the
 * reply. Both sides rely on the same codes and argument order.
 */
package com.bytedance.thanos.v2.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.thanos.v2.callback.ProgressListenerWrapper;
import com.bytedance.thanos.v2.info.UpgradeInfo;

/**
 * The binder interface through which another process steers a waiting upgrade step (written as the
 * AIDL tool would make it: Stub answers transactions, Proxy sends them).
 */
public interface IThanosTaskController extends IInterface {
    void continueExecution(ProgressListenerWrapper progressListenerWrapper) throws RemoteException;

    void pauseExecution() throws RemoteException;

    void cancelExecution(int errorCode, String errorMessage) throws RemoteException;

    void selectUpgradeInfo(UpgradeInfo upgradeInfo) throws RemoteException;

    abstract class Stub extends Binder implements IThanosTaskController {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface, so it must
         * match on both ends.
         */
        private static final String DESCRIPTOR = "com.bytedance.thanos.v2.controller.IThanosTaskController";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, which onTransact's range check
         * relies on.
         */
        static final int TRANSACTION_CONTINUE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_PAUSE = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_SELECT = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub the constructor registered under DESCRIPTOR when there is one,
         * else a new Proxy on each call.
         */
        public static IThanosTaskController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IThanosTaskController) {
                return (IThanosTaskController) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and is answered before any token
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the four go to Binder's own handling.
            if (code < TRANSACTION_CONTINUE || code > TRANSACTION_SELECT) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the token is not DESCRIPTOR, so a parcel written for
            // another interface is refused.
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_CONTINUE) {
                // A leading 0 means null was sent; otherwise createFromParcel reads the value,
                // which for the wrapper yields one without a listener.
                continueExecution(data.readInt() != 0 ? ProgressListenerWrapper.CREATOR.createFromParcel(data) : null);
            } else if (code == TRANSACTION_PAUSE) {
                pauseExecution();
            } else if (code == TRANSACTION_CANCEL) {
                // Reads in the order Proxy wrote them: the int code, then the message.
                cancelExecution(data.readInt(), data.readString());
            } else {
                // Only TRANSACTION_SELECT can reach here, given the range check above.
                selectUpgradeInfo(data.readInt() != 0 ? UpgradeInfo.CREATOR.createFromParcel(data) : null);
            }
            // Marks the reply as successful for Proxy's readException.
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IThanosTaskController {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes by code: a presence flag and value for continue and select, the int and
             * string for cancel, only the token for pause; flags 0 make the call wait for the
             * reply.
             */
            private void send(int code, android.os.Parcelable value, Object... plain) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_CONTINUE || code == TRANSACTION_SELECT) {
                        data.writeInt(value == null ? 0 : 1);
                        if (value != null) {
                            value.writeToParcel(data, 0);
                        }
                    } else if (code == TRANSACTION_CANCEL) {
                        // plain holds the boxed errorCode and errorMessage from cancelExecution,
                        // in that order.
                        data.writeInt((Integer) plain[0]);
                        data.writeString((String) plain[1]);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool and go back even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void continueExecution(ProgressListenerWrapper progressListenerWrapper) throws RemoteException {
                send(TRANSACTION_CONTINUE, progressListenerWrapper);
            }

            @Override
            public void pauseExecution() throws RemoteException {
                send(TRANSACTION_PAUSE, null);
            }

            @Override
            public void cancelExecution(int errorCode, String errorMessage) throws RemoteException {
                send(TRANSACTION_CANCEL, null, errorCode, errorMessage);
            }

            @Override
            public void selectUpgradeInfo(UpgradeInfo upgradeInfo) throws RemoteException {
                send(TRANSACTION_SELECT, upgradeInfo);
            }
        }
    }
}
