/*
 * Providers for AppSettings over the storage shelf and for NotificationService over a context;
 * each get() constructs a new object.
 */
package settings

import android.content.Context
import app.common.AppSettings
import app.common.NotificationService
import cache.Shelf
import javax.inject.Provider

object AppSettingsModule { @JvmStatic fun create(shelf: Provider<Shelf>) = Provider { AppSettings(shelf.get()) } }
object NotificationServiceModule { @JvmStatic fun create(context: Provider<Context>) = Provider { NotificationService(context.get()) } }
