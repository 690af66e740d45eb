/*
 * Assigns an UpdateActivity's AppSettings field and does no other work.
 */
package base

import app.common.AppSettings
import app.update.UpdateActivity

object BaseActivityInjector {
    @JvmStatic fun injectAppSettings(activity: UpdateActivity, settings: AppSettings) { activity.settings = settings }
}
