package com.welbera.epg

import com.welbera.epg.EPGViewer.EpgItem

import kotlin.jvm.functions.Function0

internal class EpgPagerProvider(
        private val viewer: EPGViewer
) : Function0<c1.c_2<EpgItem>> {
    /**
     * Each call builds a new instance from the viewer's current diff and update callbacks.
     */
    override fun invoke(): c1.c_2<EpgItem> {
        return c1.c_2(EPGViewer.getDiffCallback(viewer), EPGViewer.getUpdateCallback(viewer))
    }
}
