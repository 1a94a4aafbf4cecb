/*
 * Keeps a working colour that setColor seeds and the sliders rewrite on every move. The swatch
 * mirrors it, and the confirm button hands it to the listener. setColor and setOnColorListener
 * return the dialog for chaining and must run before onCreateView reads the colour.
 */
package com.welveria.barr.codee.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.welveria.barr.codee.R

/**
 * Picks a colour with red, green and blue sliders, and an alpha slider when showAlpha is set;
 * without it the colour is opaque.
 */
class ColorPickerDialog(private val showAlpha: Boolean) : DialogFragment() {
    private var color = Color.BLACK
    private var listener: OnColorListener? = null

    fun setColor(color: Int): ColorPickerDialog {
        this.color = color
        return this
    }

    fun setOnColorListener(listener: OnColorListener): ColorPickerDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_color_picker, container, false)
        val swatch = view.findViewById<View>(R.id.view_color)
        // The index order alpha, red, green, blue matches the values array below, so the same
        // index sets and reads each channel.
        val bars = listOf(R.id.sb_alpha, R.id.sb_red, R.id.sb_green, R.id.sb_blue).map { view.findViewById<SeekBar>(it) }
        if (!showAlpha) {
            // OR with opaque black forces alpha to 255: 0x00FF0000 becomes 0xFFFF0000, so a
            // transparent starting colour still shows.
            color = color or Color.BLACK
        }
        bars[0].visibility = if (showAlpha) View.VISIBLE else View.GONE
        val values = intArrayOf(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
        // The change listener is attached only after this loop, so seeding the sliders does not
        // rewrite the colour.
        bars.forEachIndexed { i, bar -> bar.progress = values[i] }
        swatch.setBackgroundColor(color)
        val onChange = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                color = Color.argb(if (showAlpha) bars[0].progress else 255, bars[1].progress, bars[2].progress, bars[3].progress)
                swatch.setBackgroundColor(color)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        bars.forEach { it.setOnSeekBarChangeListener(onChange) }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_ensure).setOnClickListener {
            // A dialog without a listener just closes. Cancel never notifies.
            listener?.onEnsure(color)
            dismiss()
        }
        return view
    }

    interface OnColorListener {
        fun onEnsure(color: Int)
    }
}
