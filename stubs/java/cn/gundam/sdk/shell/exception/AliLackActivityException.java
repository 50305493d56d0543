// Stand-in for the UC (Aligames) game channel SDK, a sign-in and billing service that can't be had here.
package cn.gundam.sdk.shell.exception;

/** Thrown when a call that shows the SDK's screens gets no activity. */
public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("an activity is needed");
    }
}
