/*
 * Image and video references for a backdrop; either may be null.
 */
package app.common

data class Backdrop(val image: String?, val video: String? = null)
