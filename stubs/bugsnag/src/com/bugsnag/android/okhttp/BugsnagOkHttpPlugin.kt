// STAND-IN for Bugsnag's OkHttp plugin: an OkHttp EventListener that leaves a request breadcrumb
// for each call that ends or fails (kept by the Bugsnag stand-in, sent nowhere).
package com.bugsnag.android.okhttp

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Plugin
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener

class BugsnagOkHttpPlugin : EventListener(), Plugin {
    override fun callEnd(call: Call) = crumb(call, "OkHttp call succeeded")
    override fun callFailed(call: Call, ioe: IOException) = crumb(call, "OkHttp call failed")

    private fun crumb(call: Call, message: String) =
        Bugsnag.leaveBreadcrumb(message, mapOf("method" to call.request().method, "url" to call.request().url.toString()), BreadcrumbType.REQUEST)
}
