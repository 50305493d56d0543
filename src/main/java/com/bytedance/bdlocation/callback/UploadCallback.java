package com.bytedance.bdlocation.callback;

/** Hears the end of an upload; each feature's callback extends it. */
public interface UploadCallback {
}
