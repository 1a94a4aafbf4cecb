/*
 * Shows one bar code built from the launch extras. start() packs the content, the format name and
 * the text position into the intent, and initViews reads them back under the same keys to build a
 * one-item BarCodeAdapter. The top bar only offers back.
 */
package com.welveria.barr.codee.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welveria.barr.codee.R
import com.welveria.barr.codee.adapter.BarCodeAdapter
import com.welveria.barr.codee.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * Draws the bar code of "Content" in its "Format", with the text where "Position" puts it.
 */
class MakeBarResultActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_make_bar_result

    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.setTitle("条形码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Names must match exactly. Any other name or a missing one, such as "code-128" in lower
        // case, falls through to CODE_39.
        val format = when (intent.getStringExtra("Format")) {
            "Code-128" -> BarcodeFormat.CODE_128
            "Ean-8" -> BarcodeFormat.EAN_8
            "Ean-13" -> BarcodeFormat.EAN_13
            "UPC-A" -> BarcodeFormat.UPC_A
            "UPC-E" -> BarcodeFormat.UPC_E
            else -> BarcodeFormat.CODE_39
        }
        // Missing content becomes an empty string, so the adapter gets exactly one item.
        val codes = arrayListOf(intent.getStringExtra("Content") ?: "")
        findViewById<RecyclerView>(R.id.recycler_bar).layoutManager = LinearLayoutManager(this)
        // The position defaults to "bottom" when the extra is absent.
        findViewById<RecyclerView>(R.id.recycler_bar).adapter =
            BarCodeAdapter(codes, format, intent.getStringExtra("Position") ?: "bottom")
    }

    companion object {
        fun start(context: Context, content: String, format: String, position: String) {
            context.startActivity<MakeBarResultActivity>("Content" to content, "Format" to format, "Position" to position)
        }
    }
}
