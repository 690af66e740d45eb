package com.welbera.dataprovider.models

/**
 * A theme as read from its manifest: colours and drawables by resource entry name, preview images,
 * and [path], the theme's directory.
 */
class ThemeManifest(
    var colors: Map<String, Int> = HashMap(),
    var images: Map<String, String> = HashMap()
) {
    var name: String? = null
    var title: String? = null
    var version: String? = null
    var path: String? = null
    var previews: List<String> = ArrayList()
    var drawables: Map<String, DrawableItem> = HashMap()

    /** A drawable override: an image file under the theme's path, or a colour. */
    data class DrawableItem(val type: Type, val value: String?) {
        enum class Type { IMAGE, COLOR, DEFAULT }
    }
}
