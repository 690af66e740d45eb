/*
 * Runs as a ViewPump inflation interceptor: it lets the rest of the chain create the view first,
 * then reads theme attributes from the same layout attributes and applies the resources they name
 * to that view. Three attribute sets are read in turn (ThemedView, EPGViewer and IconView), each
 * from its own TypedArray that is recycled before the next one is obtained. A setting is applied
 * only when its attribute is present and the view has the matching type. The inflate result itself
 * is returned unchanged.
 */
package app.theme

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import app.attrs.StyleableAttrIds
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor
import com.welbera.androidiptv.views.IconView
import com.welbera.epg.EPGViewer
import com.wsmediaq.qd.R

/**
 * Applies the attributes of the ThemedView, EPGViewer and IconView styleables to the inflated view.
 */
class ThemeAttributeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        // Proceeding first is what makes result.view available, and because the setters below run
        // after the view's constructor, they override whatever that constructor set from the same
        // attributes.
        var result = chain.proceed(chain.request())
        val context = result.context
        val attrs = context.obtainStyledAttributes(
            result.attrs,
            StyleableAttrIds.ThemedView,
            0,
            0
        )

        // -1 is the default for an absent attribute, so every block below runs only when the
        // layout sets that attribute. The background applies to any view type.
        val backgroundResId = attrs.getResourceId(R.styleable.ThemedView_themedViewBackground, -1)
        if (backgroundResId != -1) {
            result.view?.setBackground(ContextCompat.getDrawable(result.context, backgroundResId))
        }

        val srcResId = attrs.getResourceId(R.styleable.ThemedView_themedViewSrc, -1)
        if (srcResId != -1) {
            (result.view as? ImageView)?.setImageDrawable(ContextCompat.getDrawable(result.context, srcResId))
        }

        val textColorResId = attrs.getResourceId(R.styleable.ThemedView_themedTextColor, -1)
        if (textColorResId != -1 && result.view is TextView) {
            (result.view as? TextView)?.setTextColor(ContextCompat.getColorStateList(result.context, textColorResId))
        }

        val textHintColorResId = attrs.getResourceId(R.styleable.ThemedView_themedTextHintColor, -1)
        if (textHintColorResId != -1 && result.view is TextView) {
            (result.view as? TextView)?.setHintTextColor(ContextCompat.getColorStateList(result.context, textHintColorResId))
        }

        // The thumb applies only to AppCompatSeekBar and the two tints to any ProgressBar. A seek
        // bar is also a ProgressBar, so it can take all three.
        val thumbResId = attrs.getResourceId(R.styleable.ThemedView_themedWidgetThumb, -1)
        if (thumbResId != -1) {
            (result.view as? AppCompatSeekBar)?.setThumb(ContextCompat.getDrawable(result.context, thumbResId))
        }

        val tintResId = attrs.getResourceId(R.styleable.ThemedView_themedWidgetTint, -1)
        if (tintResId != -1) {
            (result.view as? ProgressBar)?.setProgressTintList(ContextCompat.getColorStateList(result.context, tintResId))
        }

        val indeterminateTintResId = attrs.getResourceId(R.styleable.ThemedView_themedWidgetTintIndeterminate, -1)
        if (indeterminateTintResId != -1) {
            (result.view as? ProgressBar)?.setIndeterminateTintList(ContextCompat.getColorStateList(result.context, indeterminateTintResId))
        }

        // Recycling hands the array back to the framework, so it must not be read after this
        // point; the next attribute set gets its own array.
        attrs.recycle()

        val epgAttrs = context.obtainStyledAttributes(
            result.attrs,
            StyleableAttrIds.EPGViewer,
            0,
            0
        )

        // The two EPGViewer attributes are read only for EPGViewer views, and both
        // take a single colour rather than a state list.
        if (result.view is EPGViewer) {
            val selectedBgResId = epgAttrs.getResourceId(R.styleable.EPGViewer_epgEventLayoutBackgroundSelected, -1)
            val textColorResId = epgAttrs.getResourceId(R.styleable.EPGViewer_epgEventLayoutTextColor, -1)

            if (selectedBgResId != -1) {
                (result.view as? EPGViewer)?.setEventLayoutBackgroundSelected(
                    ContextCompat.getColor(result.context, selectedBgResId)
                )
            }

            if (textColorResId != -1) {
                (result.view as? EPGViewer)?.setEventLayoutTextColor(
                    ContextCompat.getColor(result.context, textColorResId)
                )
            }
        }
        // Recycled whether or not the view is an EPGViewer, since this array is obtained for every
        // inflated view.
        epgAttrs.recycle()

        val iconViewAttrs = context.obtainStyledAttributes(
            result.attrs,
            StyleableAttrIds.IconView,
            0,
            0
        )

        // IconView_color is read as a colour state list, so the icon colour can vary with view
        // state. Views that are not IconView ignore it.
        val colorResId = iconViewAttrs.getResourceId(R.styleable.IconView_color, -1)
        if (colorResId != -1) {
            val iconView = result.view as? IconView
            iconView?.color = ContextCompat.getColorStateList(result.context, colorResId)
        }

        iconViewAttrs.recycle()
        // The same result object is returned, so callers higher in the chain see the view with
        // these settings applied.
        return result
    }
}
