/*
 * Replaces resource lookups so that a theme manifest, fetched from a selector on each call, can
 * override drawables and colours by resource entry name. When the manifest has no entry or no
 * selector is set, a fixed set of drawable ids is rebuilt from base drawables, with tints, strokes
 * and glare taken from colour resources; all other ids fall back to the base resources. Colours
 * are read through this object itself, so manifest colours also reach the rebuilt drawables. Base
 * drawables are always loaded from baseResources, so manifest entries never replace the layers
 * inside a rebuilt drawable.
 */
package app.theme

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.common.applyColorAndStroke
import app.common.applyGradientColors
import config.ConfigSelector as ThemeSelector
import com.welbera.dataprovider.models.ThemeManifest
import com.wsmediaq.qd.R
import java.io.File

class ThemedResources(
    private val baseResources: Resources,
    private var themeProvider: ThemeSelector? = null
): Resources(baseResources.assets, baseResources.displayMetrics, baseResources.configuration) {

    /**
     * The one-argument form passes a null theme into the override below, so both forms take the
     * same path.
     */
    override fun getDrawable(id: Int) = getDrawable(id, null)

    /**
     * Describes one state of a selector: a base drawable plus a fill colour, a stroke colour and a
     * stroke width given as a dimension resource id. It is an inner class so it can reach
     * baseResources.
     */
    inner class DrawableSpec(
        private val drawableId: Int,
        private val color: Int,
        private val strokeColor: Int,
        private val strokeWidthId: Int
    ) {
        fun resolve(theme: Theme?): Drawable? {
            val drawable = ResourcesCompat.getDrawable(baseResources, drawableId, theme)
            // getDimensionPixelSize converts the dimension to whole pixels at the current density,
            // so the same spec strokes thicker on denser screens. A null base drawable yields null
            // with no tinting.
            return drawable?.applyColorAndStroke(
                color = color,
                strokeColor = strokeColor,
                strokeWidth = baseResources.getDimensionPixelSize(strokeWidthId)
            )
        }
    }

    private val themeName = "ThemeResources"

    fun setSelector(selector: ThemeSelector?) {
        themeProvider = selector
    }

    /**
     * Queried again on every lookup, so changing the selector, or what it selects, takes effect on
     * the next call. With no selector, every manifest override is skipped.
     */
    private fun getThemeManifest() = themeProvider?.select()

    private fun getColorCompat(id: Int, theme: Theme?): Int {
        // Goes through this object rather than baseResources, so the getColor overrides below
        // apply and manifest colours replace the built-in ones.
        return ResourcesCompat.getColor(this, id, theme)
    }

    private fun getPrimaryTintedDrawable(id: Int, theme: Theme?): Drawable? {
        return ResourcesCompat.getDrawable(baseResources, id, theme)?.applyGradientColors(
            color1 =  getColorCompat(R.color.primary_dark, theme),
            color2 =  getColorCompat(R.color.primary, theme),
            color3 =  getColorCompat(R.color.primary_dark, theme)
        )
    }

    private fun getTintedDrawable(id: Int, theme: Theme?): Drawable? {
        return ResourcesCompat.getDrawable(baseResources, id, theme)?.applyGradientColors(
            color1 =  getColorCompat(R.color.primary_dark, theme),
            color2 =  getColorCompat(R.color.primary, theme),
            color3 =  getColorCompat(R.color.primary_dark, theme)
        )
    }

    private fun getButtonNormalColor(theme: Theme?): Int = getColorCompat(R.color.button_normal, theme)
    private fun getButtonFocusedColor(theme: Theme?): Int = getColorCompat(R.color.button_focused, theme)
    private fun getTransparentColor(theme: Theme?): Int = getColorCompat(R.color.transparent, theme)
    private fun getBlackColor(theme: Theme?): Int = getColorCompat(R.color.black, theme)
    private fun getTextboxBackgroundNormalColor(theme: Theme?): Int = getColorCompat(R.color.textbox_background_normal, theme)
    private fun getTextboxBackgroundFocusedColor(theme: Theme?): Int = getColorCompat(R.color.textbox_background_focused, theme)
    private fun getAccentColor(theme: Theme?): Int = getColorCompat(R.color.accent, theme)

    private fun createStateSelector(normal: DrawableSpec, focused: DrawableSpec, theme: Theme?): StateListDrawable {
        val normalDrawable = normal.resolve(theme)
        val focusedDrawable = focused.resolve(theme)
        return StateListDrawable().apply {
            // Focused is added first because StateListDrawable uses the first entry whose states
            // match. The empty set matches any state, so placed first it would hide the focused
            // entry. A focused view gets the focused spec, and every other view gets the normal
            // one.
            addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
            addState(intArrayOf(), normalDrawable)
        }
    }

    /**
     * The result stacks the drawable at the bottom, a translucent gray layer over it, and the
     * glare on top.
     */
    private fun applyGlare(drawable: Drawable, theme: Theme?): Drawable {
        val glare = ResourcesCompat.getDrawable(baseResources, R.drawable.glare, theme)
        // The original drawable object becomes the bottom layer of this LayerDrawable, which in
        // turn becomes the bottom layer of the returned one.
        val grayOverlay = LayerDrawable(
            arrayOf(
                drawable,
                ColorDrawable(Color.parseColor("#99CCCCCC")) // 60% opacity gray overlay
            )
        )
        return LayerDrawable(arrayOf(grayOverlay, glare))
    }


    override fun getDrawable(id: Int, theme: Theme?): Drawable? {
        // getResourceEntryName gives the bare name, e.g. "main_background" for
        // R.drawable.main_background, which is the key for the manifest's drawables map. An id
        // unknown to these resources throws Resources.NotFoundException here.
        val resourceName = getResourceEntryName(id)
        val manifest = getThemeManifest()

        // Check for drawable in theme manifest
        manifest?.drawables?.get(resourceName)?.let { drawableItem ->
            when (drawableItem.type) {
                // Only IMAGE and COLOR items return here. An item of any other type is treated
                // like a name absent from the manifest and falls through to the built-in rules
                // below.
                ThemeManifest.DrawableItem.Type.IMAGE -> {
                    // The path joins the manifest's path and the item's value. A missing
                    // file, or one that does not decode as an image, falls back to the tinted
                    // drawable, not the plain one.
                    val file = File("${getThemeManifest()?.path}/${drawableItem.value}")
                    val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
                    return if (bitmap != null) {
                        when (id) {
                            R.drawable.main_background -> {
                                // Only main_background is scaled, to exactly 800 by 488 pixels
                                // with filtering and without keeping the image's aspect ratio.
                                // Other images keep their decoded size.
                                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 800, 488, true)
                                BitmapDrawable(this, scaledBitmap)
                            }
                            else -> BitmapDrawable(this, bitmap)
                        }
                    } else {
                        getTintedDrawable(id, theme)
                    }
                }
                ThemeManifest.DrawableItem.Type.COLOR -> {
                    // A null value yields white. A value that Color.parseColor cannot read throws
                    // IllegalArgumentException instead of falling back.
                    return ColorDrawable(drawableItem.value?.let { Color.parseColor(it) } ?: Color.WHITE)
                }
                else -> {}
            }
        }

        // Apply custom color and stroke based on the resource ID
        return when (id) {
            R.drawable.main_background -> getTintedDrawable(id, theme)

            R.drawable.navigation_background -> getPrimaryTintedDrawable(id, theme)

            R.drawable.login_background -> getPrimaryTintedDrawable(id, theme)

            R.drawable.ic_pause_circular -> {
                (ResourcesCompat.getDrawable(baseResources, id, theme) as LayerDrawable).apply {
                    findDrawableByLayerId(R.id.background)?.let {
                        DrawableCompat.setTint(it, getButtonFocusedColor(theme))
                    }
                }
            }

            R.drawable.button_background -> {
                // Both states share the menu_border stroke width. The normal state strokes in
                // transparent, so only the focused state shows an accent border.
                val normal = DrawableSpec(R.drawable.btn_normal, getButtonNormalColor(theme), getTransparentColor(theme), R.dimen.menu_border)
                val focused = DrawableSpec(R.drawable.btn_focused, getButtonFocusedColor(theme), getAccentColor(theme), R.dimen.menu_border)
                createStateSelector(normal, focused, theme)
            }

            R.drawable.edittext_bg -> {
                val normal = DrawableSpec(R.drawable.edittext_normal, getTextboxBackgroundNormalColor(theme), getAccentColor(theme), R.dimen._1sdp)
                val focused = DrawableSpec(R.drawable.edittext_focused, getTextboxBackgroundFocusedColor(theme), getAccentColor(theme), R.dimen._1sdp)
                createStateSelector(normal, focused, theme)
            }

            R.drawable.circular_button -> {
                val normal = DrawableSpec(R.drawable.circular_button_normal, getButtonNormalColor(theme), getTransparentColor(theme), R.dimen._1sdp)
                val focused = DrawableSpec(R.drawable.circular_button_focused, getButtonFocusedColor(theme), getTransparentColor(theme), R.dimen._1sdp)
                createStateSelector(normal, focused, theme)
            }

            R.drawable.item_selector -> {
                // Follows the same state order as createStateSelector, but is built inline so the
                // focused drawable can be wrapped by applyGlare. The normal state is transparent
                // in both fill and stroke.
                val normal = DrawableSpec(R.drawable.item_state_normal, getTransparentColor(theme), getTransparentColor(theme), R.dimen.menu_border)
                val focused = DrawableSpec(R.drawable.item_state_focused, getButtonFocusedColor(theme), getAccentColor(theme), R.dimen.menu_border)
                StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_focused), focused.resolve(theme)?.let { applyGlare(it, theme) })
                    addState(intArrayOf(), normal.resolve(theme))
                }
            }

            R.drawable.multiscreen_item_selector -> {
                // Both states fill black and differ only in stroke colour. As with item_selector,
                // only the focused state gets the glare.
                val normal = DrawableSpec(R.drawable.multiscreen_item_normal, getBlackColor(theme), getButtonNormalColor(theme), R.dimen.multiscreen_border)
                val focused = DrawableSpec(R.drawable.multiscreen_item_focused, getBlackColor(theme), getButtonFocusedColor(theme), R.dimen.multiscreen_border)

                StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_focused), focused.resolve(theme)?.let { applyGlare(it, theme) })
                    addState(intArrayOf(), normal.resolve(theme))
                }
            }

            else -> ResourcesCompat.getDrawable(baseResources, id, theme)
        }
    }

    override fun getColor(id: Int): Int {
        val resourceName = getResourceEntryName(id)
        // The manifest's colors map holds colour ints keyed by entry name. A missing name,
        // manifest or selector falls back to the superclass lookup.
        return getThemeManifest()?.colors?.get(resourceName) ?: super.getColor(id)
    }

    override fun getColor(id: Int, theme: Theme?): Int {
        val resourceName = getResourceEntryName(id)
        return getThemeManifest()?.colors?.get(resourceName) ?: super.getColor(id, theme)
    }

    override fun getColorStateList(id: Int, theme: Theme?): ColorStateList {
        val resourceName = getResourceEntryName(id)
        return when (id) {
            // Built in code so each state colour goes through getColorCompat and therefore the
            // manifest. Focused, pressed and selected all give button_focused_text, and the empty
            // set gives button_normal_text; it comes last because the first match wins. For
            // example, a view that is pressed and selected but not focused matches the pressed
            // row.
            R.color.button_text_color -> {
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf()
                    ),
                    intArrayOf(
                        getColorCompat(R.color.button_focused_text, theme), // Focused state color
                        getColorCompat(R.color.button_focused_text, theme), // Pressed state color (same as focused)
                        getColorCompat(R.color.button_focused_text, theme), // Selected state color (same as focused)
                        getColorCompat(R.color.button_normal_text, theme)  // Default state color
                    )
                )
            }
            else -> {
                // Any other id becomes a list with one colour for every state, resolved through
                // getColor with its manifest override. The per-state colours of a selector
                // resource are not kept.
                ColorStateList.valueOf(getColorCompat(id, theme))
            }
        }
    }
}
