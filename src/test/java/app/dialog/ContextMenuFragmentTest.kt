/*
 * Opens a ContextMenuFragment holding a plain item and an item with children. It checks that
 * clicking the parent opens a child ContextMenuFragment titled after it without reporting
 * anything, while leaf clicks at either level reach menuClickListener.
 */
package app.dialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.VerticalGridView
import app.menu.ContextMenuItem
import com.welbera.dataprovider.models.Menu
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContextMenuFragmentTest {
    /**
     * Clicks the row at an adapter position in the menu's grid, then idles the main looper so that
     * any fragment the click opens is attached before the caller looks.
     */
    private fun ContextMenuFragment.click(position: Int) {
        val list = requireView().findViewById<VerticalGridView>(R.id.rv_items)
        // The row's holder must already be laid out, or the non-null assertion fails here.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun aSubMenuOpensAndItsLeafIsReported() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val chosen = mutableListOf<Menu>()
        val menu = ContextMenuFragment().apply {
            title = "Film"
            menuClickListener = { chosen += it }
            submitItems(listOf(ContextMenuItem(1, "Play"),
                ContextMenuItem(3, "Open With", listOf(ContextMenuItem(101, "VLC"), ContextMenuItem(102, "MX")))))
        }
        menu.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()

        menu.click(1)
        assertEquals(0, chosen.size)
        val sub = menu.childFragmentManager.fragments.single() as ContextMenuFragment
        assertEquals("Open With", sub.title)
        sub.click(1)
        menu.click(0)
        // 102 is the sub-menu's second row, clicked first; 1 is the top menu's first row.
        assertEquals(listOf(102, 1), chosen.map { it.id })
    }
}
