/*
 * Narrows UploadCallback to a no-argument success and an error carrying the BDLocationException.
 */
package com.bytedance.bdlocation_impl.shake;

import com.bytedance.bdlocation.callback.UploadCallback;
import com.bytedance.bdlocation.exception.BDLocationException;

/** Hears the end of a shake upload, on the main thread. */
public interface ShakeUploadCallback extends UploadCallback {
    void onSuccess();

    void onError(BDLocationException e);
}
