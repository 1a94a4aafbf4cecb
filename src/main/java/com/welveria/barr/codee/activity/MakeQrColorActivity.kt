/*
 * Lets the user choose the foreground and background colors of a QR code and previews the result.
 * initViews reads the content and starting colors from the launching intent, which createIntent
 * builds, and renders a first preview. It also wires a radio group that decides which of the two
 * colors a palette tap or the custom picker edits. Each accepted change updates foregroundColor or
 * backgroundColor and calls generateQrCode, which renders off the main thread and applies the
 * image on the UI thread. Confirming returns both colors as "Color" and "ColorBg" with RESULT_OK,
 * while closing finishes without a result.
 */
package com.welveria.barr.codee.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welveria.barr.codee.R
import com.welveria.barr.codee.ViewIds
import com.welveria.barr.codee.adapter.ColorPickerAdapter
import com.welveria.barr.codee.base.BaseActivity
import com.welveria.barr.codee.util.BarcodeValidator
import com.welveria.barr.codee.view.ColorPickerDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlin.concurrent.thread

class MakeQrColorActivity : BaseActivity() {
    /**
     * These are the defaults when the intent lacks "Color" or "ColorBg". The preview callback
     * compares them against its captured pair, and they are only assigned from UI-thread code.
     */
    private var foregroundColor = Color.BLACK
    private var backgroundColor = Color.WHITE
    /**
     * Assigned once from the intent; initViews returns before anything that reads it is wired when
     * the content is missing.
     */
    private lateinit var mContent: String
    private lateinit var mColorAdapter: ColorPickerAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_make_qr_color
    }

    override fun initViews() {
        overridePendingTransition(R.anim.down_in, R.anim.fade_out)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("颜色").setTextColor(Color.BLACK);
        val content = intent.getStringExtra("Content")
        // Null or empty content closes the screen at once, before any listener, adapter or preview
        // is set up.
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        mContent = content
        // getIntExtra falls back to the current field value, so a missing extra keeps black on
        // white.
        foregroundColor = intent.getIntExtra("Color", foregroundColor)
        backgroundColor = intent.getIntExtra("ColorBg", backgroundColor)
        generateQrCode()
        // Switching targets only moves the palette highlight to the color that target already
        // holds; it does not regenerate the code.
        findViewById<RadioGroup>(ViewIds.rg_color).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_color1 -> {
                    mColorAdapter.selectColor(foregroundColor)
                }
                R.id.rb_color2 -> {
                    mColorAdapter.selectColor(backgroundColor)
                }
                else -> {
                }
            }
        }
        mColorAdapter = ColorPickerAdapter()
        mColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Position 0 opens the custom color picker instead of a preset color
                if (position == 0) {
                    showColorPicker()
                } else {
                    // setSelectedPosition returns false when nothing changes, which skips a needless
                    // regeneration.
                    if (mColorAdapter.setSelectedPosition(position)) {
                        // A checked rb_color1 means the foreground is being edited; any other
                        // state edits the background.
                        if (findViewById<RadioButton>(ViewIds.rb_color1).isChecked) {
                            foregroundColor = mColorAdapter.getItem(position)
                        } else {
                            backgroundColor = mColorAdapter.getItem(position)
                        }
                        generateQrCode()
                    }
                }
            }
        })
        // With nine columns, for example, 18 palette entries fill two rows, and position 0 is the
        // custom-picker cell.
        findViewById<RecyclerView>(ViewIds.recycler_color).layoutManager = GridLayoutManager(this, 9)
        (findViewById<RecyclerView>(ViewIds.recycler_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_color).adapter = mColorAdapter
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_close).setOnClickListener {
            finish()
        }
        // Both colors are returned even if only one was edited.
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_sure).setOnClickListener {
            val extra = Intent()
            extra.putExtra("Color", foregroundColor)
            extra.putExtra("ColorBg", backgroundColor)
            setResult(Activity.RESULT_OK, extra)
            finish()
        }
        adjustStatusBar(findViewById<FrameLayout>(ViewIds.fl_status_bar))
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Overridden so every exit path plays the exit animation that mirrors the one set in initViews.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.down_out)
    }

    /**
     * Called again after every color change; each call starts its own thread, and an image whose
     * colors have since changed is dropped, so the last change wins the image.
     */
    private fun generateQrCode() {
        showLoading("")
        // The colors are copied into locals so the worker renders a fixed pair and the UI callback
        // can compare that pair with the current fields.
        val color = foregroundColor
        val colorBg = backgroundColor
        thread {
            try {
                val qrCode =
                    BarcodeValidator.createQrCode(mContent, color, colorBg, null)
                runOnUiThread() {
                    // Example: picking red and then blue starts two threads. When the red one
                    // finishes, foregroundColor is already blue, so its image is dropped and the
                    // loading indicator stays until the blue render arrives.
                    if (color != foregroundColor || colorBg != backgroundColor) return@runOnUiThread
                    dismissLoading()
                    findViewById<ImageView>(ViewIds.iv_qr_code)
                        .setImageBitmap(qrCode)
                    // The frame around the image is painted with the current background color as
                    // well.
                    findViewById<FrameLayout>(ViewIds.fl_qr_code)
                        .setBackgroundColor(backgroundColor)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                runOnUiThread() {
                    dismissLoading()
                    QMUIDialog.MessageDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("生成失败")
                        .setMessage("您输入的条码内容不符合二维码格式！")
                        .addAction("确定", object : QMUIDialogAction.ActionListener {
                            override fun onClick(dialog: QMUIDialog, index: Int) {
                                dialog.dismiss()
                                finish()
                            }

                        })
                        .show()
                }
            }
        }
    }

    /**
     * The picker opens on whichever color the radio group currently targets.
     */
    private fun showColorPicker() {
        ColorPickerDialog(false)
            .setColor(if (findViewById<RadioButton>(ViewIds.rb_color1).isChecked) foregroundColor else backgroundColor)
            .setOnColorListener(object : ColorPickerDialog.OnColorListener {
                override fun onEnsure(color: Int) {
                    if (findViewById<RadioButton>(ViewIds.rb_color1).isChecked) {
                        // Confirming the unchanged color returns early, leaving the palette
                        // selection and the preview untouched.
                        if (foregroundColor == color) {
                            return
                        }
                        foregroundColor = color
                    } else {
                        if (backgroundColor == color) {
                            return
                        }
                        backgroundColor = color
                    }
                    // Selecting position 0 marks the active color as a custom one rather than a
                    // palette preset.
                    mColorAdapter.setSelectedPosition(0)
                    generateQrCode()
                }
            }).show(supportFragmentManager, "CodeColor")
    }

    companion object {
        /**
         * The extras use the same "Content", "Color" and "ColorBg" keys that initViews reads and
         * the confirm button writes back.
         */
        fun createIntent(context: Context?, content: String, color: Int, colorBg: Int): Intent {
            val intent = Intent(context, MakeQrColorActivity::class.java)
            intent.putExtra("Content", content)
            intent.putExtra("Color", color)
            intent.putExtra("ColorBg", colorBg)
            return intent
        }
    }
}
