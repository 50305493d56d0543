/*
 * Provides a do-nothing IGumihoFragmentCallback, ignoring success, error, exit and host back-press
 * events.
 */
package com.bytedance.react.framework.fragment;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;

public class DefaultGumihoFragmentCallback implements IGumihoFragmentCallback{
    public static ChangeQuickRedirect changeQuickRedirect;

    private String TAG = "DefaultGumihoFragmentCallback";

    @Override
    public void onSuccess(Fragment fragment) {

    }

    @Override
    public void onError(String errorCode, String errorMessage) {

    }

    @Override
    public void onExit(Fragment fragment) {

    }

    @Override
    public void onHostBackPressed(Fragment fragment) {

    }

    @Override
    public Fragment getErrorFragment() {
        // Returns null, so this default supplies no error fragment.
        return null;
    }
}
