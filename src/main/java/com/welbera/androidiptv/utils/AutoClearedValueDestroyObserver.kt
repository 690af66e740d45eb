package com.welbera.androidiptv.utils

import androidx.lifecycle.i_2
import androidx.lifecycle.v_2
import common.ClearableRef

class AutoClearedValueDestroyObserver : i_2 {
    /**
     * Must be assigned before the destroy callback runs, or lateinit access throws.
     */
    lateinit var value: ClearableRef<Any?>

    override fun j(owner: v_2) {
        value.set(null)
    }
}
