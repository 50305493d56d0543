// Stand-in for the UC (Aligames) game channel SDK, a sign-in and billing service that can't be had here.
package cn.gundam.sdk.shell.even;

/** A receiver of the SDK's events: its methods marked with @Subscribe(event = N), private ones too. */
public class SDKEventReceiver {
}
