package com.welbera.androidiptv.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.attrs.StyleableAttrIds

class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var color: ColorStateList? = null
        set(value) {
            // Assigning a null color also clears any existing tint.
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
            // Index 0 is the first attribute in StyleableAttrIds.IconView; a missing attribute
            // yields null.
            color = getColorStateList(0)
            recycle()
        }
    }
}
