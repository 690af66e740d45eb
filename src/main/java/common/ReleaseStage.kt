package common

import app.data.converters.ApiConfig

/** The release stage Bugsnag files reports under: "production" for a release build (ApiConfig), else "development". */
object ReleaseStage {
    fun current(): String = if (ApiConfig.isEncrypted()) "production" else "development"
}
