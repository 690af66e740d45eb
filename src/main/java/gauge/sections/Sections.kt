/*
 * Applies an action to each gauge section while they are detached, then re-adds them all in order.
 */
package gauge.sections

import com.github.anastr.speedviewlib.Gauge
import com.github.anastr.speedviewlib.components.Section

inline fun Gauge.forEachSection(action: (Section) -> Unit) {
    val copy = ArrayList(sections)
    clearSections()
    for (section in copy) {
        action(section)
    }
    addSections(copy)
}
