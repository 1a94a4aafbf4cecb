/*
 * Renders the QR code and its caption from the extras that start() sets, then lets the user
 * restyle the code in place. A single QrCodeAdapter instance is shared: tapping a logo passes a
 * decoded bitmap to its setLogo, and the colour screen's result sets its color. The caption
 * TextView shows the same content with the asset font and caption colour, which are kept apart
 * from the code's colour.
 */
package com.welveria.barr.codee.activity

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welveria.barr.codee.R
import com.welveria.barr.codee.adapter.IconAdapter
import com.welveria.barr.codee.adapter.QrCodeAdapter
import com.welveria.barr.codee.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * Draws the QR code of "Content" over its caption in the "Typeface" font and "Color"; 颜色
 * recolours the code and a tapped logo goes into its centre.
 */
class MakeQrResultActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_make_qr_result

    override fun initViews() {
        val content = intent.getStringExtra("Content") ?: ""
        // The lambdas below capture this adapter, so it must be the same instance that is attached
        // to recycler_qr.
        val qrAdapter = QrCodeAdapter(arrayListOf(content))
        findViewById<RecyclerView>(R.id.recycler_qr).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_qr).adapter = qrAdapter
        val text = findViewById<TextView>(R.id.tv_text)
        text.text = content
        // "Typeface" is an asset path, empty for the system default.
        val path = intent.getStringExtra("Typeface") ?: ""
        text.typeface = if (path.isEmpty()) Typeface.DEFAULT else Typeface.createFromAsset(assets, path)
        // Without a colour extra the caption stays black.
        text.setTextColor(intent.getIntExtra("Color", Color.BLACK))

        val icons = arrayListOf(R.mipmap.ic_logo1, R.mipmap.ic_logo2, R.mipmap.ic_logo3)
        val iconAdapter = IconAdapter(icons)
        iconAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes icons, the same list the IconAdapter shows, so the two must
                // stay in step. Each tap decodes the resource again.
                qrAdapter.setLogo(BitmapFactory.decodeResource(resources, icons[position]))
            }
        })
        findViewById<RecyclerView>(R.id.recycler_icon).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_icon).adapter = iconAdapter

        // Only the foreground is read back: the codes are always drawn on white.
        val colorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                // A result without a colour extra keeps the current colour.
                qrAdapter.color = it.data!!.getIntExtra("Color", qrAdapter.color)
            }
        }
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.setTitle("二维码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("颜色", R.id.top_bar_right_text).setOnClickListener {
            // The current foreground is passed in, so the colour screen opens on the colour now
            // showing, with a white background.
            colorLauncher.launch(MakeQrColorActivity.createIntent(this, content, qrAdapter.color, Color.WHITE))
        }
    }

    companion object {
        fun start(context: Context, content: String, typeface: String, color: Int) {
            context.startActivity<MakeQrResultActivity>("Content" to content, "Typeface" to typeface, "Color" to color)
        }
    }
}
