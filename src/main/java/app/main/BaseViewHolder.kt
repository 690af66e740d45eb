package app.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder every list adapter of the app builds on. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
