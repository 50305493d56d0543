/*
 * Callback through which an RN page's fragment reports its outcome and asks the host for a
 * fragment to show when it fails.
 */
package com.bytedance.ttgame.module.rn.api.fragment;

import androidx.fragment.app.Fragment;

/** Hears what an RN page does: opened, failed, closed, back press left to the host; supplies the error page. */
public interface IGumihoFragmentCallback {
    void onSuccess(Fragment fragment);

    void onError(String errorCode, String errorMessage);

    void onExit(Fragment fragment);

    void onHostBackPressed(Fragment fragment);

    Fragment getErrorFragment();
}
