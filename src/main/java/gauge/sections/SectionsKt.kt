package gauge.sections

import com.github.anastr.speedviewlib.b_2
import t2.a_2

inline fun b_2.forEachSection(action: (a_2) -> Unit) {
    val copy = ArrayList(sections)
    m()
    for (section in copy) {
        action(section)
    }
    c(copy)
}
