/*
 * Lets one side of an upgrade task resume or cancel it, either directly in the same object or
 * across a binder. A controller built with the public constructor is local. Its continueExecution
 * and cancelExecution record the outcome under mLock and wake every thread waiting on getLock().
 * Those threads then read getInteractiveResult and getProgressListenerWrapper. When parcelled, the
 * object writes itself as a binder, and the copy created from the parcel holds it as mRemote and
 * forwards each call to it, while its own getters return defaults.
 */
package com.bytedance.thanos.v2.controller;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.thanos.v2.callback.ProgressListener;
import com.bytedance.thanos.v2.callback.ProgressListenerWrapper;
import com.bytedance.thanos.v2.info.UpgradeInfo;

public class InteractiveController extends IThanosTaskController.Stub implements Parcelable{

    /**
     * Values held in mInteractiveResult; RESULT_NOT_SET is the start state and the state after
     * reset().
     */
    public static final class InteractiveResult {
        public static final int RESULT_NOT_SET = 0;
        public static final int RESULT_CONTINUE = 1;
        public static final int RESULT_CANCEL = 2;
    }

    private final Object mLock = new Object();
    private ProgressListenerWrapper mProgressListenerWrapper = null;
    private int mInteractiveResult = InteractiveResult.RESULT_NOT_SET;

    /**
     * Null for a local controller and set only by the Parcel constructor; it selects which branch
     * every method takes.
     */
    protected final IThanosTaskController mRemote;

    public InteractiveController(){
        mRemote = null;
    }

    protected InteractiveController(Parcel parcel){
        mRemote = IThanosTaskController.Stub.asInterface(parcel.readStrongBinder());
    }

    /**
     * Returns null for a remote controller, so only the local side has a monitor that the continue
     * and cancel calls notify.
     */
    public Object getLock(){
        if (mRemote == null){
            return mLock;
        }
        return null;
    }

    public boolean isControllerAlive(){
        if (mRemote == null){
            return true;
        }
        // A remote controller counts as alive only when its binder exists, reports alive and
        // answers a ping; a local one is always alive.
        return mRemote.asBinder() != null && mRemote.asBinder().isBinderAlive() && mRemote.asBinder().pingBinder();
    }

    public boolean isRemoteController(){
        return mRemote != null;
    }

    public void linkToRemoteDeath(IBinder.DeathRecipient deathRecipient, int flags) throws RemoteException{
        if (!isRemoteController()){
            return;
        }
        mRemote.asBinder().linkToDeath(deathRecipient, flags);
    }

    public void unLinkToRemoteDeath(IBinder.DeathRecipient deathRecipient, int flags){
        if (!isRemoteController()){
            return;
        }
        mRemote.asBinder().unlinkToDeath(deathRecipient, flags);
    }

    public int getInteractiveResult(){
        if (mRemote == null){
            return mInteractiveResult;
        }
        return InteractiveResult.RESULT_NOT_SET;
    }

    public ProgressListenerWrapper getProgressListenerWrapper(){
        if (mRemote == null){
            return mProgressListenerWrapper;
        }
        return null;
    }

    public void reset(){
        if (mRemote != null){
            return;
        }
        synchronized (mLock){
            mProgressListenerWrapper = null;
            mInteractiveResult = InteractiveResult.RESULT_NOT_SET;
        }
    }

    public void continueExecution() throws RemoteException{
        // The cast picks the ProgressListener overload, which wraps even a null listener in a new
        // ProgressListenerWrapper, so the stored wrapper is not null after this call.
        continueExecution((ProgressListener)null);
    }

    @Override
    public void continueExecution(ProgressListenerWrapper progressListenerWrapper) throws RemoteException {
        if (mRemote != null){
            mRemote.continueExecution(progressListenerWrapper);
            return;
        }
        synchronized (mLock){
            mProgressListenerWrapper = progressListenerWrapper;
            mInteractiveResult = InteractiveResult.RESULT_CONTINUE;
            // Result and wrapper are both set inside the lock before notifyAll, so a woken waiter
            // sees both.
            mLock.notifyAll();
        }
    }

    public void continueExecution(ProgressListener progressListener) throws RemoteException{
        continueExecution(new ProgressListenerWrapper(progressListener));
    }

    @Override
    public void pauseExecution(){
        // unsupported
    }

    /**
     * Sends error code -1 and no message; a local controller keeps neither, only the cancel
     * result.
     */
    public final void cancelExecution() throws RemoteException{
        cancelExecution(-1, null);
    }

    @Override
    public void cancelExecution(int errorCode, String errorMessage) throws RemoteException{
        if (mRemote != null){
            mRemote.cancelExecution(errorCode, errorMessage);
            return;
        }
        synchronized (mLock){
            mInteractiveResult = InteractiveResult.RESULT_CANCEL;
            // The progress listener wrapper from an earlier continue is left as it was.
            mLock.notifyAll();
        }
    }

    @Override
    public void selectUpgradeInfo(UpgradeInfo upgradeInfo) throws RemoteException {
        // unsupported
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the binder goes into the parcel, so the receiving CREATOR builds a forwarding
        // controller rather than a copy of local state.
        parcel.writeStrongBinder(this);
    }

    public static final Creator<InteractiveController> CREATOR = new Creator<InteractiveController>() {
        @Override
        public InteractiveController createFromParcel(Parcel in) {
            return new InteractiveController(in);
        }

        @Override
        public InteractiveController[] newArray(int size) {
            return new InteractiveController[size];
        }
    };
}
