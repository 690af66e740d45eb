// STAND-IN for the Bugsnag client (com.bugsnag.android), which no registry serves: it keeps what the
// app reports (errors, breadcrumbs, the user, the configuration it was started with) and sends nothing.
// Only the members the app calls.
package com.bugsnag.android

import android.content.Context

enum class BreadcrumbType { LOG, NAVIGATION, REQUEST }

class Breadcrumb(val message: String, val metadata: Map<String, Any?>, val type: BreadcrumbType)

interface Plugin

class Configuration(val apiKey: String?) {
    var releaseStage: String? = null
    val plugins = mutableListOf<Plugin>()

    fun addPlugin(plugin: Plugin) { plugins += plugin }

    companion object {
        /** Reads the API key from the manifest's com.bugsnag.android.API_KEY meta-data, as Bugsnag does. */
        @JvmStatic fun load(context: Context) = Configuration(
            context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
                .metaData?.getString("com.bugsnag.android.API_KEY"))
    }
}

object Bugsnag {
    var config: Configuration? = null
        private set
    val errors: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())
    val breadcrumbs: MutableList<Breadcrumb> = java.util.Collections.synchronizedList(mutableListOf())
    var user: Triple<String?, String?, String?>? = null
        private set

    /**
     * Only stores the configuration, unlike Bugsnag, which also installs crash handlers and starts
     * delivering reports.
     */
    @JvmStatic fun start(context: Context, config: Configuration) { this.config = config }
    @JvmStatic fun notify(error: Throwable) { errors += error }
    @JvmStatic fun leaveBreadcrumb(message: String) = leaveBreadcrumb(message, emptyMap(), BreadcrumbType.LOG)
    @JvmStatic fun leaveBreadcrumb(message: String, metadata: Map<String, Any?>, type: BreadcrumbType) { breadcrumbs += Breadcrumb(message, metadata, type) }
    @JvmStatic fun setUser(id: String?, email: String?, name: String?) { user = Triple(id, email, name) }
}
