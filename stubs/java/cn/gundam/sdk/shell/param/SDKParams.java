// Stand-in for the UC (Aligames) game channel SDK, a sign-in and billing service that can't be had here.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** The parameters of an SDK call, by name. */
public class SDKParams extends HashMap<String, Object> {
}
