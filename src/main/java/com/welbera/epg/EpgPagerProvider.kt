/*
 * Each time it is invoked, builds a new paging differ from the viewer's diff and update callbacks.
 */
package com.welbera.epg

import androidx.paging.AsyncPagingDataDiffer
import com.welbera.epg.EPGViewer.EpgItem

import kotlin.jvm.functions.Function0

internal class EpgPagerProvider(
        private val viewer: EPGViewer
) : Function0<AsyncPagingDataDiffer<EpgItem>> {
    override fun invoke(): AsyncPagingDataDiffer<EpgItem> {
        return AsyncPagingDataDiffer(EPGViewer.getDiffCallback(viewer), EPGViewer.getUpdateCallback(viewer))
    }
}
