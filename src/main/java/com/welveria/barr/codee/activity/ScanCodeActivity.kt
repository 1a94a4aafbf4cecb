/*
 * Scans barcodes or QR codes with the camera and also offers an album button that decodes a picked
 * image instead. The "Type" extra, which defaults to "Bar", sets every mode-specific choice: the
 * title, which viewfinder is hidden, where the flashlight sits, the hint text, the decode hints
 * and the result labels. Both a camera hit and a successfully decoded image go through
 * startResultPage, which opens the result screen and finishes this one. initCamera creates
 * cameraScan, the flashlight toggle and onDestroy rely on it, and onDestroy releases it.
 */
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
import com.welveria.barr.codee.view.PickerMediaContract
import com.king.zxing.ViewfinderView
import com.king.zxing.util.CodeUtils
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.DefaultCameraScan
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.google.zxing.Result
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScanCodeActivity : BaseActivity(), CameraScan.OnScanResultCallback {

    companion object {
        /**
         * With a null context the safe call skips the launch. Any type other than "Bar" is treated
         * as QR mode.
         */
        fun start(context: Context?, type: String) {
            context?.startActivity<ScanCodeActivity>("Type" to type)
        }
    }

    private lateinit var cameraScan: CameraScan
    private var codeType: String = "Bar"
    /**
     * Minute-precision timestamp in the device's default locale, used in the info text for both
     * camera and image results.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun getLayoutId(): Int = R.layout.activity_scan

    override fun initViews() {
        codeType = intent.getStringExtra("Type") ?: codeType
        // Barcode mode hides viewfinderView2 and QR mode hides viewfinderView1, so exactly one
        // viewfinder stays visible.
        if (codeType == "Bar") {
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("条形码").setTextColor(Color.BLACK)
            findViewById<ViewfinderView>(ViewIds.viewfinderView2).visibility = View.GONE
        } else {
            findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("二维码").setTextColor(Color.BLACK)
            findViewById<ViewfinderView>(ViewIds.viewfinderView1).visibility = View.GONE
            // 调整闪光灯按钮的位置
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flashlight).let { it ->
                (it.layoutParams as ConstraintLayout.LayoutParams).let {
                    // Clears the bottom constraint and pushes the button down with a 500dp top
                    // margin; the params are assigned back to the view so the new position takes
                    // effect.
                    it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    it.setMargins(0, QMUIDisplayHelper.dp2px(this, 500), 0, 0)
                    it
                }.also { layoutParams -> it.layoutParams = layoutParams }
            }
            findViewById<TextView>(ViewIds.tv_hint).text = "将取景框对准二维码，即可自动扫描"
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addLeftImageButton(R.mipmap.icon_back_black, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        val picker =
            registerForActivityResult(PickerMediaContract()) {
                // Does nothing unless the picker reports a selection, and then decodes only the
                // first returned item's path.
                if (it.isPicker) {
                    decodeImageFile(it.resultData[0].path)
                }
            }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addRightTextButton("相册", R.id.top_bar_right_text)
            .setOnClickListener(LaunchPickerClickListener(picker))
        initCamera()
        // 闪光灯按钮
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_flashlight).setOnClickListener {
            // Flips the torch relative to its current state, so each tap alternates between on and
            // off.
            cameraScan.enableTorch(!cameraScan.isTorchEnabled)
        }

        loadBannerAd(findViewById<FrameLayout>(ViewIds.container))
    }

    override fun usesTopBar(): Boolean = true

    private fun initCamera() {
        cameraScan = DefaultCameraScan(this, findViewById<PreviewView>(ViewIds.preview_view))
            .apply { setOnScanResultCallback(this@ScanCodeActivity) }
        // Barcode mode restricts decoding to the Code 128 hints, and QR mode to the QR code hints.
        val hints = DecodeConfig().apply {
            setHints(if (codeType == "Bar") DecodeFormatManager.CODE_128_HINTS else DecodeFormatManager.QR_CODE_HINTS)
        }
        cameraScan.setNeedAutoZoom(true)
        cameraScan.setAnalyzer(MultiFormatAnalyzer(hints))
        cameraScan.startCamera()
    }

    private fun decodeImageFile(path: String) {
        // The file is decoded and parsed on a background thread through doAsync; the loading
        // dialog is dismissed and the result handled back on the UI thread.
        showLoading("")
        doAsync {
            val result = CodeUtils.parseCode(BitmapFactory.decodeFile(path))
            uiThread {
                dismissLoading()
                if (result.isNullOrEmpty()) {
                    showTip(
                        findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                        "未识别到${if(codeType == "Bar") "条形码" else "二维码"}"
                    )
                } else {
                    val typeName = if (codeType == "Bar") "条码" else "二维码"
                    // No scan timestamp exists for an image, so the current time is used, and the
                    // source line names image recognition.
                    val info = "扫描时间：${dateFormat.format(Date(System.currentTimeMillis()))}\n${typeName}来源：图片识别"
                    startResultPage(result, info, path)
                }
            }
        }
    }

    override fun onScanResultFailure() {
        super.onScanResultFailure()
    }

    override fun onScanResultCallback(result: Result?): Boolean {
        // A null result is ignored, and false is returned either way.
        if (result != null) {
            val typeName = if (codeType == "Bar") "条码" else "二维码"
            // Camera results include the detected barcode format and the time stored on the
            // result, instead of the current time.
            val info = "${typeName}格式：${result.barcodeFormat}\n扫描时间：${dateFormat.format(Date(result.timestamp))}\n${typeName}来源：相机识别"
            startResultPage(result.text, info, null)
        }
        return false
    }

    private fun startResultPage(text: String, info: String, image: String?) {
        // Passes the mode, the decoded text, the info lines and the image path, which is null for
        // camera scans, then closes the scanner so going back skips it.
        ScanResultActivity.launcher.launch(this, codeType, text, info, image)
        finish()
    }

    override fun onDestroy() {
        // The camera is released before the superclass teardown.
        cameraScan.release()
        super.onDestroy()
    }
}
