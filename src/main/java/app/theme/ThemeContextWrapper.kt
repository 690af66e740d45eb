/*
 * Wraps a context so that every resource lookup through it goes to one ThemedResources object,
 * whose theme selector can be set after creation. The factory keeps the first wrapper it builds
 * and returns that same wrapper on every later call, whatever context is passed.
 */
package app.theme

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import config.ConfigSelector as ThemeSelector

class ThemeContextWrapper private constructor(context: Context): ContextWrapper(context) {
    val themedResources by lazy {
        // super.getResources() reaches the wrapped context's own resources. Calling the overridden
        // getResources here would re-enter this lazy initializer.
        ThemedResources(super.getResources())
    }

    fun setConfigSelector(configSelector: ThemeSelector) {
        themedResources.setSelector(configSelector)
    }

    override fun getResources(): Resources = themedResources

    companion object Factory {
        private lateinit var instance: ThemeContextWrapper
        fun obtain(ctx: Context): ThemeContextWrapper {
            if (!::instance.isInitialized)
                instance = ThemeContextWrapper(ctx)
            return instance
        }
    }
}
