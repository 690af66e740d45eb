package app.attrs

import com.wsmediaq.qd.R

/** The attribute sets the app's own views read (res/values/attrs.xml). */
object StyleableAttrIds {
    /**
     * Each array holds the attribute ids the view of that name reads.
     */
    val IconView: IntArray = R.styleable.IconView
    val EPGViewer: IntArray = R.styleable.EPGViewer
    val ThemedView: IntArray = R.styleable.ThemedView
}
