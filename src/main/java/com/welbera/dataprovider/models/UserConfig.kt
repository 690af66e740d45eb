/*
 * Holds user settings such as intro video, registration link, logo, welcome message and theme
 * values.
 */
package com.welbera.dataprovider.models

data class UserConfig(
        var introVideo: String?,
        var registerUrl: String?,
        var version: Int,
        var enabled: Boolean,
        var logo: String?,
        var welcomeMessage: String?,
        var fileUrl: String?,
        var theme: Int,
        var themeUrl: String
)
