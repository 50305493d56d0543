/*
 * The SDK's entry point for RN pages: create a page fragment for a bundle, and offer a back press
 * to a fragment the host shows.
 */
package com.bytedance.ttgame.module.rn.api;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bytedance.ttgame.module.rn.api.fragment.IFragmentLifecycleCallback;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;

/** The SDK's service that opens RN pages as fragments. */
public interface IGumihoEngineService {
    /**
     * The two callbacks are this package's own interfaces, not the framework ones that
     * ReactEngineBaseService takes.
     */
    Fragment createGumihoFragment(Activity activity, String bizKey, String bundleName, Bundle arguments,
                                  IGumihoFragmentCallback gumihoFragmentCallback,
                                  IFragmentLifecycleCallback fragmentLifecycleCallback);

    /**
     * A false answer leaves the back press to the host.
     */
    boolean tryHandleGumihoBackPressed(Fragment fragment);
}
