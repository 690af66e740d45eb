package com.welbera.epg

import androidx.recyclerview.widget.h_2

import com.welbera.epg.EPGViewer.EpgItem

/**
 * Two checks: one compares whole items, the other only program ids.
 */
internal class EpgDiffCallback : h_2.f_2<EpgItem>() {
    // Items match when they are equal as a whole
    override fun a(oldItem: EpgItem, newItem: EpgItem): Boolean = oldItem == newItem

    // Items match when their programs share the same id
    override fun b(oldItem: EpgItem, newItem: EpgItem): Boolean {
        // Items with the same program id match here even when other fields differ.
        return oldItem.getProgram().id == newItem.getProgram().id
    }
}
