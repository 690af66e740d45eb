/*
 * Records a fixed breadcrumb message in Bugsnag each time a broadcast arrives, ignoring the
 * intent's contents.
 */
package com.welbera.androidiptv.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bugsnag.android.Bugsnag

class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Bugsnag.leaveBreadcrumb("App Updated to 1656664898")
    }
}
