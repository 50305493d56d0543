/*
 * Mirrors the AndroidX Fragment lifecycle, so a caller can watch an RN page's fragment without
 * subclassing it.
 */
package com.bytedance.ttgame.module.rn.api.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Hears each lifecycle step of an RN page's fragment, after the page's own work. */
public interface IFragmentLifecycleCallback {
    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    /**
     * Unlike Fragment.onCreateView, it returns nothing, so an observer cannot replace the page's
     * view.
     */
    void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onViewCreated(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestoryView();

    void onDestory();

    void onDetach();

    /**
     * Carries the hidden flag, as Fragment.onHiddenChanged does: true when hidden, false when
     * shown again.
     */
    void onHiddenChanged(boolean hidden);
}
