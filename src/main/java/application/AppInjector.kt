/*
 * Static methods that each assign one dependency to a field of an IPTVApplication and do nothing
 * else. They must run before the application reads those fields.
 */
package application

import app.theme.ThemeAttributeInterceptor
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin
import com.welbera.androidiptv.app.IPTVApplication
import config.ConfigSelector
import worker.WorkerFactory

object AppInjector {
    /**
     * JvmStatic lets Java callers write AppInjector.injectWorkerFactory(...) without going through
     * INSTANCE.
     */
    @JvmStatic fun injectWorkerFactory(app: IPTVApplication, factory: WorkerFactory) { app.factory = factory }
    @JvmStatic fun injectThemeAttributeInterceptor(app: IPTVApplication, interceptor: ThemeAttributeInterceptor) { app.themeInterceptor = interceptor }
    @JvmStatic fun injectConfigSelector(app: IPTVApplication, selector: ConfigSelector) { app.configSelector = selector }
    @JvmStatic fun injectBsOkHttpPlugin(app: IPTVApplication, plugin: BugsnagOkHttpPlugin) { app.bsOkHttpPlugin = plugin }
}
