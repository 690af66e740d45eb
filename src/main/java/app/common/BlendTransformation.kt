/*
 * Coil transformation that, when enabled, cuts the loaded bitmap to the shape of a mask image read
 * from the app's assets; when disabled it returns the input unchanged.
 */
package app.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import coil.bitmap.BitmapPool
import coil.size.Size
import coil.transform.Transformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlendTransformation(
    private val context: Context,
    private val mask: String,
    private val enableBlend: Boolean
) : Transformation {

    /**
     * The mask path is part of the key, so instances with different masks do not share cached images.
     */
    override fun key(): String {
        return "${javaClass.name}-$mask-$enableBlend"
    }

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        // Reading and decoding the asset is blocking I/O, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            if (enableBlend) {
                val maskBitmap = context.assets.open(mask).use { BitmapFactory.decodeStream(it) }
                // The output takes the mask's size, so input pixels beyond the mask's width or
                // height are cropped.
                val output = pool.get(
                    maskBitmap.width, maskBitmap.height, input.config
                )
                val canvas = Canvas(output)
                val paint = Paint()
                canvas.drawBitmap(input, 0f, 0f, paint)
                // DST_IN keeps the already drawn input only where the mask is opaque, scaled by
                // the mask's alpha.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                canvas.drawBitmap(maskBitmap, 0f, 0f, paint)
                output
            } else {
                input
            }
        }
    }
}
