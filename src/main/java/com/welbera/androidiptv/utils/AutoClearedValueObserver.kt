package com.welbera.androidiptv.utils

import androidx.lifecycle.i_2
import androidx.lifecycle.v_2

class AutoClearedValueObserver : i_2 {
    /**
     * Throws on every call, so this observer must not be registered.
     */
    override fun c(owner: v_2) {
        throw NullPointerException()
    }
}
