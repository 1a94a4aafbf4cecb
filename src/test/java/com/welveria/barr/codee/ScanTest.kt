/*
 * Robolectric tests for scanning, the image picker and the scan result screen. A bar scan screen
 * is fed a PNG through the album button, and a faked picker result makes it decode that file or
 * show a tip. The picker reads three fixed rows from a fake media provider and enforces its
 * minimum, its maximum and single-pick replacement. It also sends users to the settings page when
 * all-files access is refused. The result screen is checked for its fields, its link dialog and
 * sharing. Result code 1000 is the one the picker returns and the one the scan screen takes.
 */
package com.welveria.barr.codee

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.welveria.barr.codee.activity.PickerMediaActivity
import com.welveria.barr.codee.activity.ScanCodeActivity
import com.welveria.barr.codee.activity.ScanResultActivity
import com.welveria.barr.codee.entity.MediaModel
import com.welveria.barr.codee.entity.PickerMediaParameter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

private val PATHS = listOf("/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png")

/** Stands in for the device's media store: three images. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true
    // Returns the same three rows for any query and ignores the URI, projection, selection and
    // order.
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_data", "duration")).apply { PATHS.forEach { addRow(arrayOf(it, 0L)) } }
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun await(done: () -> Boolean) {
        // Idles the main looper and checks the condition up to 200 times, 25 ms apart. It returns
        // as soon as the condition holds and throws otherwise.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, including
     * subclasses such as buttons, so dialogs can be searched by word.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else listOfNotNull((v as? TextView)?.text?.toString())

    /** The action shows a new tip saying word. */
    private fun tip(word: String, action: () -> Unit) {
        val before = ShadowDialog.getLatestDialog()
        action()
        val tip = ShadowDialog.getLatestDialog()
        // Identity with the earlier latest dialog shows that the action opened a new tip and did
        // not just leave an old one.
        assertTrue(tip !== before && tip is QMUITipDialog && tip.isShowing)
        // The word must equal the whole text of one TextView, not just a part of it.
        assertTrue(texts(tip.window!!.decorView).contains(word))
    }

    private fun next(a: Activity, cls: Class<*>): Intent {
        // Taking the intent removes it from the shadow's queue. If nothing was started, the !!
        // throws.
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    private fun scan(type: String) = Robolectric.buildActivity(ScanCodeActivity::class.java, Intent().putExtra("Type", type)).setup()

    /** A bar scan screen fed the image through its album button and picker. */
    private fun pick(bitmap: Bitmap, file: File): ScanCodeActivity {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val a = scan("Bar").get()
        a.findViewById<View>(R.id.top_bar_right_text).performClick()
        next(a, PickerMediaActivity::class.java)
        val request = shadowOf(a).nextStartedActivityForResult.intent
        // Acts as the picker's reply: result code 1000 and a single MediaModel pointing at the PNG
        // just written.
        shadowOf(a).receiveResult(request, 1000, Intent().putExtra("PickerMediaOptions", arrayListOf(MediaModel(file.path, 0, ""))))
        return a
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedImageOpensTheResultAndAnImageWithoutCodeShowsATip() {
        val png = File(app.cacheDir, "bar.png")
        val a = pick(CodeUtils.createBarCode("HELLO-128", BarcodeFormat.CODE_128, 600, 200), png)
        await { a.isFinishing }
        val result = next(a, ScanResultActivity::class.java)
        assertEquals(listOf("Bar", "HELLO-128", png.path), listOf("Type", "Content", "Img").map { result.getStringExtra(it) })
        // The attribute is expected to carry the image-recognition tag. The camera test checks for
        // the camera tag instead.
        assertTrue(result.getStringExtra("attribute")!!.contains("图片识别"))

        val white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val b = pick(white, File(app.cacheDir, "white.png"))
        val loading = ShadowDialog.getLatestDialog()
        // The loading dialog appears first. The wait ends when a newer dialog replaces it, and
        // that dialog must be the no-barcode tip.
        tip("未识别到条形码") { await { ShadowDialog.getLatestDialog() !== loading } }
        assertFalse(loading.isShowing)
        assertFalse(b.isFinishing)
        assertNull(shadowOf(b).nextStartedActivity)
    }

    @Test
    fun cameraHitOpensTheResultAndTheScreenCloses() {
        val controller = scan("Qr")
        val a = controller.get()
        // Calls the scan callback directly with a QR result, so no camera frames are needed.
        a.onScanResultCallback(Result("HELLO", null, null, BarcodeFormat.QR_CODE))
        val result = next(a, ScanResultActivity::class.java)
        assertEquals(listOf("Qr", "HELLO"), listOf("Type", "Content").map { result.getStringExtra(it) })
        val attribute = result.getStringExtra("attribute")!!
        assertTrue(attribute.contains("QR_CODE") && attribute.contains("相机识别"))
        assertTrue(a.isFinishing)
        // Runs the rest of the lifecycle so the screen is torn down at the end of the test.
        controller.pause().stop().destroy()
    }

    /** Storage access as Environment.isExternalStorageManager() reads it (SDK 35 needs an external dir). */
    private fun storage(mode: Int) {
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    private fun picker(min: Int, max: Int): PickerMediaActivity {
        // Registers the fake under the media store's authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val intent = Intent().putExtra("PickerMediaOptions", PickerMediaParameter(1, min, max))
        val a = Robolectric.buildActivity(PickerMediaActivity::class.java, intent).setup().get()
        // The rows load asynchronously, so this waits until all three are in the adapter.
        await { grid(a).adapter!!.itemCount == 3 }
        return a
    }

    /** The grid, laid out. */
    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_picker_media).apply {
        // The grid is measured and laid out again on each call, so its holders exist for the
        // clicks that follow.
        val spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        measure(spec, spec)
        layout(0, 0, 1000, 1000)
    }

    private fun item(a: Activity, i: Int) = grid(a).findViewHolderForAdapterPosition(i)!!.itemView

    private fun confirm(a: Activity) = a.findViewById<View>(R.id.top_bar_right_text).performClick()

    private fun picks(a: Activity): List<String> {
        // 1000 is the result code that pick feeds to the scan screen.
        assertEquals(1000, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
        return shadowOf(a).resultIntent.getParcelableArrayListExtra<MediaModel>("PickerMediaOptions")!!.map { it.path }
    }

    @Test
    fun pickerListsTheImagesAndKeepsToTheMaximum() {
        storage(AppOpsManager.MODE_ALLOWED)
        val a = picker(1, 2)
        // All three fake images must be on screen at once, and the empty view must be hidden.
        assertEquals(3, grid(a).childCount)
        assertEquals(View.VISIBLE, grid(a).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.empty_view).visibility)
        tip("请选择图片") { confirm(a) }
        assertFalse(a.isFinishing)
        item(a, 0).performClick()
        item(a, 1).performClick()
        // A third pick beyond the maximum of 2 is refused with a tip, and the returned paths are
        // the first two in click order.
        tip("最多2张图片") { item(a, 2).performClick() }
        confirm(a)
        assertEquals(PATHS.take(2), picks(a))
    }

    @Test
    fun pickerRefusesTooFewAndASinglePickIsReplaced() {
        storage(AppOpsManager.MODE_ALLOWED)
        val few = picker(3, 5)
        item(few, 0).performClick()
        item(few, 1).performClick()
        // Two picks against a minimum of 3 must block confirmation.
        tip("最少3张图片") { confirm(few) }
        assertFalse(few.isFinishing)

        val one = picker(1, 1)
        item(one, 0).performClick()
        item(one, 1).performClick()
        // With a maximum of 1, a new pick unchecks the old one and does not refuse it.
        assertEquals(listOf(false, true), (0..1).map { item(one, it).findViewById<CheckBox>(R.id.cb_item).isChecked })
        confirm(one)
        assertEquals(listOf(PATHS[1]), picks(one))
    }

    @Test
    fun pickerWithoutStorageAccessSendsToTheSettingsPage() {
        // A refused all-files access mode makes the picker show its empty view, whose button leads
        // to this app's settings page.
        storage(AppOpsManager.MODE_ERRORED)
        val a = Robolectric.buildActivity(PickerMediaActivity::class.java).setup().get()
        val empty = a.findViewById<ViewGroup>(R.id.empty_view)
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(texts(empty).contains("未授予访问存储权限，无法访问本地图片！"))
        val button = empty.findViewById<TextView>(R.id.empty_view_button)
        assertEquals("去授权", button.text.toString())
        button.performClick()
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        assertEquals(Uri.parse("package:" + app.packageName), settings.data)
    }

    private fun result(content: String) = Robolectric.buildActivity(ScanResultActivity::class.java,
        Intent().putExtra("Type", "Qr").putExtra("Content", content).putExtra("attribute", "a")).setup().get()

    @Test
    fun resultPageShowsTheQrContentOffersLinksAndShares() {
        // Plain text must not bring up a dialog, even after the looper runs.
        result("hello")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog() is QMUIDialog)

        val url = "https://example.com/x"
        val a = result(url)
        assertEquals("二维码扫描详情", a.findViewById<QMUITopBarLayout>(R.id.top_bar).titleView!!.text.toString())
        // No Img extra is passed, so the image label and image stay hidden.
        for (id in listOf(R.id.tv_img_t, R.id.iv_img)) assertEquals(View.GONE, a.findViewById<View>(id).visibility)
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        assertEquals("二维码内容", text(R.id.tv_content_t))
        assertEquals(url, text(R.id.tv_content))
        assertEquals("a", text(R.id.tv_attribute))
        // The link dialog is posted, so it only appears after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is QMUIDialog && dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(url))

        a.findViewById<View>(R.id.top_bar_right_image).performClick()
        // Sharing wraps a plain-text send intent carrying the content inside a chooser.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))

        // Empty content makes the result screen finish during setup.
        assertTrue(result("").isFinishing)
    }
}
