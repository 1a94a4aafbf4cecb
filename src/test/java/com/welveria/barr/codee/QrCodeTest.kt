/*
 * Robolectric tests for the QR screens. They cover the colour screen recolouring a code and
 * returning both colours, the failure dialog for content that is too long, the caption screen
 * returning its text, font and colour, and the result screen drawing, recolouring and adding a
 * logo. The last test checks that a reused list row never ends up showing the code of an earlier
 * binding. Every code image is drawn off the main thread and posted back, so the tests poll with
 * awaitBitmap. They compare pixels and decode each bitmap under native graphics.
 */
package com.welveria.barr.codee

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.zxing.BarcodeFormat
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.welveria.barr.codee.activity.MakeQrColorActivity
import com.welveria.barr.codee.activity.MakeQrResultActivity
import com.welveria.barr.codee.activity.MakeQrTextActivity
import com.welveria.barr.codee.adapter.BarCodeAdapter
import com.welveria.barr.codee.adapter.QrCodeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeTest {
    /** Idles the main looper until the image shows a bitmap other than the old one. */
    private fun awaitBitmap(image: () -> ImageView, old: Bitmap? = null): Bitmap {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            val bitmap = (image().drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null && bitmap !== old) return bitmap
            Thread.sleep(25)
        }
        throw AssertionError("no bitmap drawn")
    }

    private fun colors(bitmap: Bitmap): Set<Int> {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // A set of distinct ARGB values. A two-colour code must give exactly two entries, so any
        // blended edge pixel would break the equality checks.
        return pixels.toSet()
    }

    private fun clickItem(recycler: RecyclerView, position: Int) {
        // The row at this position must already be laid out, or the !! throws.
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun colorScreenDrawsAndRecoloursTheCodeAndReturnsBothColours() {
        val context = RuntimeEnvironment.getApplication()
        val intent = MakeQrColorActivity.createIntent(context, "hello qr", Color.BLACK, Color.WHITE)
        val activity = Robolectric.buildActivity(MakeQrColorActivity::class.java, intent).setup().get()
        val image = { activity.findViewById<ImageView>(R.id.iv_qr_code) }
        // The loading tip is read right after setup, before any bitmap arrives, so it must be
        // shown while drawing starts.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is QMUITipDialog)
        var bitmap = awaitBitmap(image)
        assertFalse(loading.isShowing)
        assertEquals("hello qr", CodeUtils.parseCode(bitmap))
        assertEquals(setOf(Color.BLACK, Color.WHITE), colors(bitmap))

        val swatches = activity.findViewById<RecyclerView>(R.id.recycler_color)
        // The first colour button is left selected, so swatch 3 recolours the code and the
        // background stays white.
        clickItem(swatches, 3)
        bitmap = awaitBitmap(image, bitmap)
        assertEquals(setOf(0xFFF44336.toInt(), Color.WHITE), colors(bitmap))

        // The second colour button points later picks at the background, so swatch 4 changes only
        // the background.
        activity.findViewById<View>(R.id.rb_color2).performClick()
        clickItem(swatches, 4)
        bitmap = awaitBitmap(image, bitmap)
        assertEquals(setOf(0xFFF44336.toInt(), 0xFFE91E63.toInt()), colors(bitmap))

        // Swatch 0 opens a picker dialog fragment instead of applying a colour. The three seek
        // bars supply the red, green and blue bytes, and the result is expected with full alpha,
        // 0xFF123456.
        clickItem(swatches, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("CodeColor") as DialogFragment
        val view = picker.requireView()
        view.findViewById<SeekBar>(R.id.sb_red).progress = 0x12
        view.findViewById<SeekBar>(R.id.sb_green).progress = 0x34
        view.findViewById<SeekBar>(R.id.sb_blue).progress = 0x56
        view.findViewById<View>(R.id.btn_ensure).performClick()
        bitmap = awaitBitmap(image, bitmap)
        assertEquals(setOf(0xFFF44336.toInt(), 0xFF123456.toInt()), colors(bitmap))
        assertEquals("hello qr", CodeUtils.parseCode(bitmap))

        // The returned extras carry the last code colour and the last background colour.
        activity.findViewById<View>(R.id.btn_sure).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(0xFFF44336.toInt(), shadowOf(activity).resultIntent.getIntExtra("Color", 0))
        assertEquals(0xFF123456.toInt(), shadowOf(activity).resultIntent.getIntExtra("ColorBg", 0))
    }

    @Test
    fun contentTooLongForAQrCodeShowsTheFailureDialog() {
        // Eight thousand byte-mode characters are more than any QR version can hold, so encoding
        // fails.
        val intent = MakeQrColorActivity.createIntent(RuntimeEnvironment.getApplication(), "x".repeat(8000), Color.BLACK, Color.WHITE)
        val activity = Robolectric.buildActivity(MakeQrColorActivity::class.java, intent).setup().get()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getLatestDialog() is QMUIDialog) break
            Thread.sleep(25)
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is QMUIDialog && dialog.isShowing)
        // The activity must stay open behind the failure dialog.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun textScreenReturnsTextFontAndColourAndRefusesEmptyText() {
        val activity = Robolectric.buildActivity(MakeQrTextActivity::class.java).setup().get()
        val sure = activity.findViewById<View>(R.id.top_bar_right_image)
        // With the text left empty, the confirm button must only show a tip.
        sure.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is QMUITipDialog)
        assertFalse(activity.isFinishing)

        val fonts = activity.findViewById<RecyclerView>(R.id.recycler_typeface)
        // The font list fills in later, so this waits until it holds more than one entry.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if ((fonts.adapter?.itemCount ?: 0) > 1) break
            Thread.sleep(25)
        }
        // A zero spec is UNSPECIFIED. The layout creates the row holders that clickItem looks up.
        fonts.measure(0, 0)
        fonts.layout(0, 0, 1000, 200)
        clickItem(fonts, 1)
        clickItem(activity.findViewById(R.id.recycler_color), 1)
        activity.findViewById<EditText>(R.id.et_content).setText("caption")
        sure.performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals("caption", result.getStringExtra("Content"))
        // A font is returned as an asset path, not as a Typeface.
        assertTrue(result.getStringExtra("Typeface")!!.startsWith("typeface/"))
        assertEquals(0xFFF44336.toInt(), result.getIntExtra("Color", 0))
    }

    @Test
    fun resultScreenDrawsTheCodeWithItsCaptionThenRecoloursItAndAddsALogo() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MakeQrResultActivity::class.java)
            .putExtra("Content", "first").putExtra("Typeface", "typeface/DejaVuSerif.ttf").putExtra("Color", Color.RED)
        val activity = Robolectric.buildActivity(MakeQrResultActivity::class.java, intent).setup().get()
        // A lambda, because the row view is only there once the list has laid out.
        val image = { activity.findViewById<RecyclerView>(R.id.recycler_qr).getChildAt(0).findViewById<ImageView>(R.id.iv_item) }
        var bitmap = awaitBitmap(image)
        assertEquals("first", CodeUtils.parseCode(bitmap))
        val caption = activity.findViewById<TextView>(R.id.tv_text)
        assertEquals("first", caption.text.toString())
        assertEquals(Color.RED, caption.currentTextColor)
        // The Typeface extra names an asset font, so the caption must not fall back to the default
        // face.
        assertNotEquals(Typeface.DEFAULT, caption.typeface)

        activity.findViewById<View>(R.id.top_bar_right_text).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MakeQrColorActivity::class.java.name, request.intent.component!!.className)
        assertEquals("first", request.intent.getStringExtra("Content"))
        // The reply carries only Color, and the code is still expected on a white background.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("Color", Color.BLUE))
        bitmap = awaitBitmap(image, bitmap)
        assertEquals(setOf(Color.BLUE, Color.WHITE), colors(bitmap))

        clickItem(activity.findViewById(R.id.recycler_icon), 0)
        bitmap = awaitBitmap(image, bitmap)
        // Logo item 0 is expected to cover the centre pixel, and the code must still decode.
        assertEquals(0xFFF44336.toInt(), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
        assertEquals("first", CodeUtils.parseCode(bitmap))
    }

    @Test
    fun bothCodeListsKeepTheNewCodeOfARowRecycledWhileItsOldCodeIsDrawn() {
        // Reproduces a late result from a reused row. The holder is bound to FIRST and drawn, then
        // rebound to row 1 so SECOND starts drawing. Before SECOND's result runs, the holder is
        // bound back to row 0. Once the looper runs, the image must still decode as FIRST. If the
        // late SECOND result were applied, it would overwrite the image.
        fun check(adapter: BaseQuickAdapter<String, BaseViewHolder>, imageId: Int) {
            val recycler = RecyclerView(RuntimeEnvironment.getApplication())
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            recycler.adapter = adapter
            val holder = adapter.onCreateViewHolder(recycler, 0)
            val image = holder.getView<ImageView>(imageId)
            adapter.onBindViewHolder(holder, 0)
            awaitBitmap({ image })
            adapter.addData("SECOND")
            adapter.onBindViewHolder(holder, 1)
            // Sleeps only while the looper is idle, so it stops waiting once SECOND's result is
            // queued on the main looper but not yet run. The wait is bounded at 200 × 25 ms.
            for (i in 0 until 200) if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(25)
            adapter.onBindViewHolder(holder, 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("FIRST", CodeUtils.parseCode((image.drawable as BitmapDrawable).bitmap))
        }
        // Both adapters must pass the same check, and each keeps its image under a different view
        // id.
        check(QrCodeAdapter(arrayListOf("FIRST")), R.id.iv_item)
        check(BarCodeAdapter(arrayListOf("FIRST"), BarcodeFormat.CODE_128, "bottom"), R.id.iv_bar)
    }
}
