/*
 * Robolectric tests for the start flow, the main tabs and the policy pages. The first start shows
 * an agreement dialog. Agreeing leads through the launcher to the main screen, and a later start
 * skips the dialog, while declining closes the app. The main screen's entries open scan, policy
 * and QR-making screens, and a caption result is forwarded to the QR result screen. The policy
 * pages are checked for the asset each loads and the scripts each runs, which RecordingWebView
 * captures on every WebView.
 */
package com.welveria.barr.codee

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.welveria.barr.codee.activity.LauncherActivity
import com.welveria.barr.codee.activity.MainActivity
import com.welveria.barr.codee.activity.MakeQrResultActivity
import com.welveria.barr.codee.activity.MakeQrTextActivity
import com.welveria.barr.codee.activity.PrivacyActivity
import com.welveria.barr.codee.activity.ScanCodeActivity
import com.welveria.barr.codee.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** Records every script a page runs (ShadowWebView keeps only the last). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts.add(script)
    }

    companion object {
        val scripts = ArrayList<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class StartFlowTest {
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun next(activity: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    @Test
    fun firstStartAsksThenOpensSplashAndMainWithTwoTabs() {
        val first = start(StartActivity::class.java)
        // Agreeing must finish the start screen and open the launcher, which in turn finishes and
        // opens the main screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(first.isFinishing)
        val launcher = start(LauncherActivity::class.java, next(first, LauncherActivity::class.java))
        assertTrue(launcher.isFinishing)
        val main = start(MainActivity::class.java, next(launcher, MainActivity::class.java))
        assertEquals(2, main.findViewById<QMUITabSegment>(R.id.tab_segment).tabCount)
        assertEquals(2, main.findViewById<QMUIViewPager>(R.id.pager).adapter!!.count)

        // A second start within the same test is expected to remember the earlier agreement and
        // skip the dialog.
        val later = start(StartActivity::class.java)
        next(later, LauncherActivity::class.java)
        assertTrue(later.isFinishing)
    }

    @Test
    fun decliningClosesTheApp() {
        val first = start(StartActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_disagree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(first.isFinishing)
        // Declining starts nothing.
        assertEquals(null, shadowOf(first).nextStartedActivity)
    }

    @Test
    fun homeAndMineTabsOpenTheirScreens() {
        val main = start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_scan_qr).performClick()
        assertEquals("Qr", next(main, ScanCodeActivity::class.java).getStringExtra("Type"))
        main.findViewById<View>(R.id.tv_vip).performClick()
        // The vip entry opens the policy screen with type 2, which the last test maps to vip.html.
        assertEquals(2, next(main, PrivacyActivity::class.java).getIntExtra("type", -1))

        main.findViewById<View>(R.id.tv_make_qr).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(MakeQrTextActivity::class.java.name, request.intent.component!!.className)
        // The caption screen's reply is expected to be passed on unchanged to the QR result
        // screen.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("Content", "hello").putExtra("Typeface", "typeface/DejaVuSerif.ttf").putExtra("Color", Color.RED))
        val result = next(main, MakeQrResultActivity::class.java)
        assertEquals("hello", result.getStringExtra("Content"))
        assertEquals("typeface/DejaVuSerif.ttf", result.getStringExtra("Typeface"))
        assertEquals(Color.RED, result.getIntExtra("Color", 0))
    }

    @Test
    fun policyPagesLoadTheirAssetAndFillInTheirFields() {
        val pages = listOf("privacy_policy.html", "user_agreement.html", "vip.html")
        // Types 0, 1 and 2 index the asset names in the list above.
        for (type in 0..2) {
            RecordingWebView.scripts.clear()
            val page = start(PrivacyActivity::class.java, Intent().putExtra("type", type))
            // Opening the asset makes the test fail early if the file is missing from assets.
            page.assets.open(pages[type]).close()
            val web = page.findViewById<WebView>(R.id.web_view)
            assertEquals("file:///android_asset/" + pages[type], shadowOf(web).lastLoadedUrl)
            // The shadow does not load pages, so the page-finished callback is called by hand to
            // trigger the scripts.
            shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
            val scripts = RecordingWebView.scripts
            assertTrue(scripts.contains("setCompany('" + page.getString(R.string.companyname) + "')"))
            assertTrue(scripts.contains("textModify('" + page.getString(R.string.app_name) + "')"))
            assertTrue(scripts.contains("setQQ('000000')"))
            // Only type 2 runs setqq. Type 2 is expected to run 5 scripts and the other types 3,
            // so setqq is one of the two extra scripts for type 2.
            assertEquals(type == 2, scripts.contains("setqq('000000')"))
            assertEquals(if (type == 2) 5 else 3, scripts.size)
        }
    }
}
