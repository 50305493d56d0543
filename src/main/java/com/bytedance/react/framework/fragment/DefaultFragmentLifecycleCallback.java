/*
 * Gives the lifecycle hooks of IFragmentLifecycleCallback empty bodies, so an instance can be
 * passed wherever such a callback is required and it reacts to no fragment event.
 */
package com.bytedance.react.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;

public class DefaultFragmentLifecycleCallback implements IFragmentLifecycleCallback{
    public static ChangeQuickRedirect changeQuickRedirect;

    private String TAG = "DefaultFragmentLifecycleCallback";

    @Override
    public void onResume() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onDestoryView() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }
}
