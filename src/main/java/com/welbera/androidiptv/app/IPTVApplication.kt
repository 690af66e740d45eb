/*
 * Sets up process-wide services once at app start. A lazily built dependency graph fills this
 * class's lateinit fields, and those fields then configure logging, the theme-aware ViewPump
 * interceptor, Bugsnag crash reporting with OkHttp tracking, and WorkManager's worker factory.
 * Injection must come first in onCreate, because every later step reads an injected field.
 */
package com.welbera.androidiptv.app

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.WorkManager
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import common.ReleaseStage
import config.ConfigSelector
import app.di2.AppComponent
import app.di2.AppComponentApi as AppGraph
import io.github.inflationx.viewpump.ViewPump
import app.theme.ThemeAttributeInterceptor
import app.theme.ThemeContextWrapper
import worker.WorkerFactory as AppWorkerFactory
import com.bugsnag.android.Configuration as BugsnagConfiguration

class IPTVApplication : Application() {

    lateinit var factory: AppWorkerFactory
    lateinit var themeInterceptor: ThemeAttributeInterceptor
    lateinit var configSelector: ConfigSelector
    lateinit var bsOkHttpPlugin: BugsnagOkHttpPlugin

    /**
     * Built on first access and then reused, so every caller of component shares one graph created
     * with this Application.
     */
    private val componentLazy by lazy {
        AppComponent.factory().create(this)
    }

    val component: AppGraph
        get() = componentLazy

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed before onCreate so that classes in secondary dex files can load during the
        // rest of startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        component.inject(this)

        PrettyFormatStrategy.newBuilder()
            .tag("IptvPlayer")
            .build()
            .let { Logger.addLogAdapter(AndroidLogAdapter(it)) }
        ThemeContextWrapper.obtain(this).setConfigSelector(configSelector)
        ViewPump.init(ViewPump.builder().addInterceptor(themeInterceptor).build())
        // load reads Bugsnag's settings from the manifest, and the release stage and the OkHttp
        // plugin are set before start is called.
        BugsnagConfiguration.load(this).also {
            it.releaseStage = ReleaseStage.current()
            it.addPlugin(bsOkHttpPlugin)
        }.let { Bugsnag.start(this, it) }
        // WorkManager is initialized by hand here so that workers are created through the injected
        // factory.
        WorkManager.initialize(this, Configuration.Builder().setWorkerFactory(factory).build())
    }
}
