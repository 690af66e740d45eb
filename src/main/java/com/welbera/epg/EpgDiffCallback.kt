package com.welbera.epg

import androidx.recyclerview.widget.DiffUtil

import com.welbera.epg.EPGViewer.EpgItem

/**
 * Two checks: one compares whole items, the other only program ids.
 */
internal class EpgDiffCallback : DiffUtil.ItemCallback<EpgItem>() {
    // Items match when they are equal as a whole
    override fun areContentsTheSame(oldItem: EpgItem, newItem: EpgItem): Boolean = oldItem == newItem

    // Items match when their programs share the same id
    override fun areItemsTheSame(oldItem: EpgItem, newItem: EpgItem): Boolean {
        // Items with the same program id match here even when other fields differ.
        return oldItem.program?.id == newItem.program?.id
    }
}
