/*
 * Robolectric tests for the barcode maker. One test drives the make screen through a refused empty
 * entry, a refused check digit and a valid code that opens the result screen with its extras. A
 * second test covers the validator's EAN-13, EAN-8 and UPC-E digit rules. A third test has the
 * result screen draw a Code-128 image, decodes it again and checks where the caption text shows.
 */
package com.welveria.barr.codee

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.king.zxing.util.CodeUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.welveria.barr.codee.activity.MakeBarActivity
import com.welveria.barr.codee.activity.MakeBarResultActivity
import com.welveria.barr.codee.util.BarcodeValidator.checkEan13
import com.welveria.barr.codee.util.BarcodeValidator.checkEan8
import com.welveria.barr.codee.util.BarcodeValidator.checkUpcE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MakeBarTest {
    @Test
    fun makeScreenChecksContentThenOpensTheResult() {
        val activity = Robolectric.buildActivity(MakeBarActivity::class.java).setup().get()
        val make = activity.findViewById<View>(R.id.btn_make)
        // With no content entered, the first click is expected to show a tip that dismisses itself
        // within two seconds of looper time.
        make.performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip is QMUITipDialog && tip.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(tip.isShowing)

        activity.findViewById<View>(R.id.qtv_format).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.qtv_ean13).performClick()
        assertEquals("Ean-13", activity.findViewById<TextView>(R.id.qtv_format).text.toString())
        // The third position button is expected to arrive as "top" in the result extras below.
        activity.findViewById<View>(R.id.rb_position3).performClick()
        val content = activity.findViewById<EditText>(R.id.et_content)
        content.setText("6901234567890")
        // The check digit for 690123456789 is 2: weight 1 on digits 6,0,2,4,6,8 gives 26, weight 3
        // on digits 9,1,3,5,7,9 gives 102, and the total of 128 needs 2 to reach 130. So a final 0
        // must bring up an error dialog and start nothing.
        make.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is QMUIDialog)
        assertNull(shadowOf(activity).nextStartedActivity)

        content.setText("6901234567892")
        make.performClick()
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(MakeBarResultActivity::class.java.name, result.component!!.className)
        assertEquals("6901234567892", result.getStringExtra("Content"))
        assertEquals("Ean-13", result.getStringExtra("Format"))
        assertEquals("top", result.getStringExtra("Position"))
    }

    @Test
    fun checkDigitRules() {
        // Twelve digits pass without a check digit, and thirteen pass only with the right one.
        assertTrue(checkEan13("690123456789"))
        assertTrue(checkEan13("6901234567892"))
        assertFalse(checkEan13("6901234567893"))
        assertFalse(checkEan13("69012345678"))
        assertFalse(checkEan13("69012345678a"))
        // With weights 3,1,3,1,3,1,3 the digits of 4711234 sum to 44, so the eighth digit must be
        // 6.
        assertTrue(checkEan8("4711234"))
        assertTrue(checkEan8("47112346"))
        assertFalse(checkEan8("47112345"))
        assertFalse(checkEan8("471123"))
        // For 0123456 the last digit 6 expands it to 0 12345 0000 6. Weight 3 on the odd places
        // gives 36 and weight 1 on the even places gives 9, so 45 needs a check digit of 5. A
        // leading 2 or a space is expected to fail.
        assertTrue(checkUpcE("0123456"))
        assertTrue(checkUpcE("01234565"))
        assertFalse(checkUpcE("01234564"))
        assertFalse(checkUpcE("21234565"))
        assertFalse(checkUpcE("0 23456"))
        // each expansion rule of the last UPC-E digit: 0-2, 3, 4, 5-9
        assertTrue(checkUpcE("04252614"))
        assertTrue(checkUpcE("01234531"))
        assertTrue(checkUpcE("01234543"))
        assertTrue(checkUpcE("12345670"))
        // Leading zeros are still counted as part of the thirteen digits.
        assertTrue(checkEan13("0012345678325"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun resultScreenDrawsACodeThatDecodesWithTheTextOnTop() {
        val intent = Intent().putExtra("Content", "HELLO-128").putExtra("Format", "Code-128").putExtra("Position", "top")
        val activity = Robolectric.buildActivity(MakeBarResultActivity::class.java, intent).setup().get()
        var image: ImageView? = null
        // The image is set by work that reaches the main looper later, so this loop idles the
        // looper and sleeps for up to 100 × 50 ms before the asserts.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            image = activity.findViewById(R.id.iv_bar)
            if (image?.drawable != null) break
            Thread.sleep(50)
        }
        assertEquals("HELLO-128", CodeUtils.parseCode((image!!.drawable as BitmapDrawable).bitmap))
        assertEquals("HELLO-128", activity.findViewById<TextView>(R.id.tv_bar_top).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_bar_top).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_bar_bottom).visibility)
    }
}
