/*
 * Checks that a DrawableSpan still measures its drawable after a garbage collection, when nothing
 * but the span refers to that drawable.
 */
package app.common

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class DrawableSpanTest {
    // Built in its own frame so nothing but the span refers to the drawable.
    private fun span() = DrawableSpan(ColorDrawable().apply { setBounds(0, 0, 30, 40) })

    @Test fun drawableOnlyHeldBySpanSurvivesGc() {
        val span = span()
        val probe = WeakReference(Any())
        // A cleared probe shows that a collection has run; gc is requested at most twenty times,
        // and the test goes on either way.
        repeat(20) { if (probe.get() != null) System.gc() }
        val fm = Paint.FontMetricsInt()
        assertEquals(30, span.getSize(Paint(), "x", 0, 1, fm))
        assertEquals(-40, fm.ascent)
    }
}
