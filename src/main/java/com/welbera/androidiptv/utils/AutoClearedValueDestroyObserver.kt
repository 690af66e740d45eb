/*
 * When the observed owner is destroyed, the held ClearableRef is set to null; value must be
 * assigned first, or the lateinit read throws.
 */
package com.welbera.androidiptv.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import common.ClearableRef

class AutoClearedValueDestroyObserver : DefaultLifecycleObserver {
    lateinit var value: ClearableRef<Any?>

    override fun onDestroy(owner: LifecycleOwner) {
        value.set(null)
    }
}
