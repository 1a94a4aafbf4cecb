package com.welveria.barr.codee.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welveria.barr.codee.R
import com.welveria.barr.codee.ViewIds
import com.welveria.barr.codee.base.BaseActivity
import com.welveria.barr.codee.entity.MediaModel
import com.welveria.barr.codee.view.PickerMediaContract
import com.king.zxing.ViewfinderView
import com.king.zxing.f_2
import com.king.zxing.g_2
import com.king.zxing.h_2
import com.king.zxing.i_2
import com.king.zxing.j_2
import com.king.zxing.p.d_2
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import f.a.d.r
import f.c.a.p.e_2
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Scans bar codes or QR codes from the camera, or from one picked image, and hands the text to
 * ScanResultActivity, then closes.
 */
class ScanCodeActivity : BaseActivity(), g_2.a {

    companion object {
        fun start(context: Context?, type: String) {
            context?.startActivity<ScanCodeActivity>("Type" to type)
        }
    }

    private lateinit var cameraScan: g_2
    /**
     * Any "Type" other than "Bar" is treated as QR mode throughout this screen.
     */
    private var codeType: String = "Bar"
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun getLayoutId(): Int = R.layout.activity_scan

    override fun initViews() {
        codeType = intent.getStringExtra("Type") ?: codeType
        if (codeType == "Bar") {
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).v("条形码").setTextColor(Color.BLACK)
            findViewById<ViewfinderView>(ViewIds.viewfinderView2).visibility = View.GONE
        } else {
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).v("二维码").setTextColor(Color.BLACK)
            findViewById<ViewfinderView>(ViewIds.viewfinderView1).visibility = View.GONE
            // 调整闪光灯按钮的位置
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flashlight).let { it ->
                (it.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.k = -1
                    it.setMargins(0, e_2.a(this, 500), 0, 0)
                    it
                }.also { layoutParams -> it.layoutParams = layoutParams }
            }
            findViewById<TextView>(ViewIds.tv_hint).text = "将取景框对准二维码，即可自动扫描"
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .r(R.mipmap.icon_back_black, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        val picker =
            registerForActivityResult(PickerMediaContract()) {
                // Only the first picked item is decoded, so the picker result must hold at least
                // one MediaModel when isPicker is true.
                if (it.isPicker) {
                    decodeImageFile((it.resultData[0] as MediaModel).path)
                }
            }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .u("相册", R.id.top_bar_right_text)
            .setOnClickListener(LaunchPickerClickListener(picker))
        initCamera()
        // 闪光灯按钮
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_flashlight).setOnClickListener {
            cameraScan.b(!cameraScan.c())
        }

        attachContainer(findViewById<FrameLayout>(ViewIds.container))
    }

    override fun usesTopBar(): Boolean = true

    private fun initCamera() {
        cameraScan = j_2(this, findViewById<PreviewView>(ViewIds.preview_view))
            .apply { i(this@ScanCodeActivity) }
        val hints = h_2().apply {
            // The decode hints limit recognition to the formats for the current mode, so a QR code
            // is not read on the bar code screen.
            l(if (codeType == "Bar") i_2.b else i_2.c)
        }
        cameraScan.h(true)
        cameraScan.g(d_2(hints))
        cameraScan.d()
    }

    private fun decodeImageFile(path: String) {
        showLoading("")
        // Decoding a full bitmap is slow, so it runs off the main thread and only the UI update
        // goes back to the UI thread.
        doAsync {
            val result = com.king.zxing.s.a.g(BitmapFactory.decodeFile(path))
            uiThread {
                dismissLoading()
                if (result.isNullOrEmpty()) {
                    showTip(
                        findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                        "未识别到${if(codeType == "Bar") "条形码" else "二维码"}"
                    )
                } else {
                    val typeName = if (codeType == "Bar") "条码" else "二维码"
                    // An image result has no scan timestamp of its own, so the current time is
                    // used; camera results use the time stored in the result.
                    val info = "扫描时间：${dateFormat.format(Date(System.currentTimeMillis()))}\n${typeName}来源：图片识别"
                    startResultPage(result, info, path)
                }
            }
        }
    }

    override fun c() {
        f_2.a(this)
    }

    override fun f(result: r?): Boolean {
        if (result != null) {
            val typeName = if (codeType == "Bar") "条码" else "二维码"
            val info = "${typeName}格式：${result.b()}\n扫描时间：${dateFormat.format(Date(result.g()))}\n${typeName}来源：相机识别"
            startResultPage(result.f(), info, null)
        }
        // Returning false after a hit; this screen then opens the result page and finishes itself.
        return false
    }

    private fun startResultPage(text: String, info: String, image: String?) {
        ScanResultActivity.start(this, codeType, text, info, image)
        finish()
    }

    override fun onDestroy() {
        // The camera scan is released before the base teardown.
        cameraScan.a()
        super.onDestroy()
    }
}
