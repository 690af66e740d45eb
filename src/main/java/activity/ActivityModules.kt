/*
 * Hand-written wiring for MainActivity. One factory returns a Provider that builds an
 * ActivityViewModel on demand. One injector object has a setter for each dependency, assigning the
 * initializer, the view model factory and the notification service to the activity's fields.
 */
package activity

import a.b.c.A
import android.app.Application
import app.common.NotificationService
import app.di2.ViewModelFactory
import app.repository.ReminderRepository
import com.welbera.androidiptv.app.main.MainActivity
import javax.inject.Provider

object ActivityViewModelModule {
    /**
     * Nothing is resolved here; each get on the returned Provider calls get on both inputs and
     * builds a new view model.
     */
    @JvmStatic fun create(app: Provider<Application>, reminders: Provider<ReminderRepository>) =
        Provider { ActivityViewModel(app.get(), reminders.get()) }
}

object MainActivityInjector {
    @JvmStatic fun injectDataProvider(activity: MainActivity, initializer: A) { activity.initializer = initializer }
    @JvmStatic fun injectViewModelFactory(activity: MainActivity, factory: ViewModelFactory) { activity.factory = factory }
    @JvmStatic fun injectNotificationService(activity: MainActivity, service: NotificationService) { activity.pushNotificationService = service }
}
