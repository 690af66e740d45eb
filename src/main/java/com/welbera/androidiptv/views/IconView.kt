/*
 * An image view whose tint follows its color property. The initial color is read from the
 * IconView_color styled attribute during construction.
 */
package com.welbera.androidiptv.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.attrs.StyleableAttrIds
import com.wsmediaq.qd.R

class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Setting color also applies it as the image tint list, and assigning null removes the tint.
     */
    var color: ColorStateList? = null
        set(value) {
            field = value
            setImageTintList(value)
        }

    init {
        context.obtainStyledAttributes(
            attrs,
            StyleableAttrIds.IconView,
            defStyleAttr,
            0
        ).apply {
            // IconView_color is the first attribute in StyleableAttrIds.IconView; a missing attribute
            // yields null.
            color = getColorStateList(R.styleable.IconView_color)
            // The typed array is recycled only after the color is read, because the framework
            // requires it to be released once its values have been used.
            recycle()
        }
    }
}
