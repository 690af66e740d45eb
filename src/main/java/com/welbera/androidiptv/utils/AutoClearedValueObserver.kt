/*
 * A lifecycle observer whose onCreate throws NullPointerException, so registering it fails the
 * owner's creation callback.
 */
package com.welbera.androidiptv.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AutoClearedValueObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        throw NullPointerException()
    }
}
