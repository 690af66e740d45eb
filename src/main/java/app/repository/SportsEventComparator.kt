/*
 * Orders sports events by start time, with null events or times first.
 */
package app.repository

import com.welbera.dataprovider.models.SportsEvent

class SportsEventComparator : Comparator<SportsEvent> {
    override fun compare(o1: SportsEvent?, o2: SportsEvent?): Int {
        return compareValues(o1?.startTime, o2?.startTime)
    }
}
