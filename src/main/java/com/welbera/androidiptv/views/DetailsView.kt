package com.welbera.androidiptv.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import binding.DetailsViewBinding
import common.applyMovieBadges
import common.setFormattedText
import j2.h_2

class DetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding =
        DetailsViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only the logo is GONE here; line visibility is left to the setters.
     */
    fun clear() {
        binding.imgItemLogo.visibility = View.GONE
        binding.txtLine1.text = ""
        binding.txtLine2.text = ""
        binding.txtLine3.text = ""
        binding.txtLine4.text = ""
    }

    fun setLine1(text: String?) {
        if (null != text) {
            binding.txtLine1.setFormattedText(text)
            binding.txtLine1.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the line's space so lines below don't shift up.
            binding.txtLine1.visibility = View.INVISIBLE
        }
    }

    fun setLine2(text: String?) {
        if (null != text) {
            binding.txtLine2.setFormattedText(text)
            binding.txtLine2.applyMovieBadges()
            binding.txtLine2.visibility = View.VISIBLE
        } else {
            // Unlike the other lines, line 2 collapses with GONE when absent.
            binding.txtLine2.visibility = View.GONE
        }
    }

    fun setLine3(text: String?) {
        if (null != text) {
            binding.txtLine3.setFormattedText(text)
            binding.txtLine3.visibility = View.VISIBLE
        } else {
            binding.txtLine3.visibility = View.INVISIBLE
        }
    }

    fun setLine4(text: String?) {
        if (null != text) {
            binding.txtLine4.setFormattedText(text)
            binding.txtLine4.visibility = View.VISIBLE
        } else {
            binding.txtLine4.visibility = View.INVISIBLE
        }
    }

    fun setLogo(url: String?) {
        url?.apply {
            binding.imgItemLogo.visibility = View.VISIBLE
            val logoView = binding.imgItemLogo
            val imageLoader = y1.a_2.a(logoView.context)
            val requestBuilder = h_2.a_2(logoView.context).d(url).q(logoView)
            // The logo is requested at 150 by 100.
            requestBuilder.n(150, 100)
            imageLoader.a(requestBuilder.a())
        } ?: run {
            // INVISIBLE keeps the logo's space, while clear() uses GONE.
            binding.imgItemLogo.visibility = View.INVISIBLE
        }
    }
}
