/*
 * Subclasses give a layout resource and the id of that layout's root view. attach inflates the
 * layout into the parent and finds the root by id, and applyToolBarVisibility then switches that
 * root between VISIBLE and GONE.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A control layer laid over the player's view: its layout is inflated into the player's gesture
 * view once, and shown or hidden as a whole (hidden while the player is in full screen).
 */
abstract class FullscreenController {
    var rootView: View? = null
        private set

    abstract fun getLayoutId(): Int

    abstract fun getRootViewId(): Int

    /** Attaches the layer to parent the first time; later calls leave it where it is. */
    fun attach(context: Context?, parent: ViewGroup?) {
        if (rootView == null) attachView(context, parent)
    }

    open fun attachView(context: Context?, parent: ViewGroup?) {
        // A null context or parent leaves rootView null, so the next attach tries again.
        if (context == null || parent == null) return
        LayoutInflater.from(context).inflate(getLayoutId(), parent, true)
        // The lookup searches the whole parent, so the id should be unique inside it; if nothing
        // matches, rootView stays null and visibility calls do nothing.
        rootView = parent.findViewById(getRootViewId())
    }

    fun applyToolBarVisibility(visible: Boolean) {
        rootView?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
