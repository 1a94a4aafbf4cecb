/*
 * Lets the user enter text and pick a typeface and text color for it, previewing both live in the
 * edit field. The typeface and color lists drive the preview through their adapters' click
 * listeners, which update typefacePath and textColor only when the selection actually changes. A
 * background thread fills the typeface list with the default face plus every file under the
 * typeface assets folder. The confirm button refuses empty text and otherwise returns the text,
 * typeface path and color with RESULT_OK. Every exit, including the close button, plays the paired
 * exit animation through finish.
 */
package com.welveria.barr.codee.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welveria.barr.codee.R
import com.welveria.barr.codee.ViewIds
import com.welveria.barr.codee.adapter.ColorFilterAdapter
import com.welveria.barr.codee.adapter.TypefaceAdapter
import com.welveria.barr.codee.base.BaseActivity
import com.welveria.barr.codee.entity.TypefaceModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.util.ArrayList
import kotlin.concurrent.thread

class MakeQrTextActivity : BaseActivity() {
    /**
     * An empty string stands for the system default face, matching the first entry loadTypefaces
     * adds.
     */
    private var typefacePath = ""
    private var textColor = Color.BLACK
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    private lateinit var mColorAdapter: ColorFilterAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_make_qr_text
    }

    override fun initViews() {
        overridePendingTransition(R.anim.down_in, R.anim.fade_out)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("文字").setTextColor(Color.BLACK)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftImageButton(R.mipmap.ic_close, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image)
            .setOnClickListener { view: View ->
                val content = findViewById<EditText>(ViewIds.et_content).text.toString()
                // Empty input shows a tip and keeps the screen open. Whitespace-only text is not
                // empty and is accepted.
                if (content.isEmpty()) {
                    showTip(findViewById(ViewIds.top_bar), "请输入文字内容")
                } else {
                    val extra = Intent()
                    extra.putExtra("Content", content)
                    // Only the asset-relative path is returned, not the Typeface object; an empty
                    // path means the default face.
                    extra.putExtra("Typeface", typefacePath)
                    extra.putExtra("Color", textColor)
                    setResult(Activity.RESULT_OK, extra)
                    finish()
                }
            }
        val view = findViewById<EditText>(ViewIds.et_content)
        // Starting on the default face matches typefacePath's initial empty value.
        view.typeface = Typeface.DEFAULT
        mTypefaceAdapter = TypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                // When setSelectedPosition returns false, for example on a tap of the already
                // selected item, the path and preview stay as they are.
                if (mTypefaceAdapter.setSelectedPosition(position)) {
                    val model: TypefaceModel = mTypefaceAdapter.getItem(position)
                    typefacePath = model.path
                    findViewById<EditText>(ViewIds.et_content).typeface = model.typeface
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_typeface).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_typeface).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_typeface).adapter = mTypefaceAdapter
        // Called after the adapter is attached, because the worker hands its finished list to
        // mTypefaceAdapter.
        loadTypefaces()

        mColorAdapter = ColorFilterAdapter()
        mColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (mColorAdapter.setSelectedPosition(position)) {
                    // The tapped entry's color int becomes textColor and recolors the field at
                    // once; the same value is what confirm returns as "Color".
                    textColor = mColorAdapter.getItem(position)
                    findViewById<EditText>(ViewIds.et_content).setTextColor(textColor)
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_color).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_color).adapter = mColorAdapter
        adjustStatusBar(findViewById<FrameLayout>(ViewIds.fl_status_bar))
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Mirrors the enter animation set in initViews, so every exit path plays the matching
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.down_out)
    }

    private fun loadTypefaces() {
        // The first entry is the system default; the rest come from assets/typeface
        thread {
            val list = ArrayList<TypefaceModel>()
            // Putting the default first keeps index 0 in step with the initial empty typefacePath
            // and the default face on the field.
            list.add(TypefaceModel("", Typeface.DEFAULT))
            // assets.list may return null, in which case only the default entry is listed.
            val files: Array<String>? = assets.list("typeface")
            if (files != null) {
                for (f in files) {
                    list.add(
                        TypefaceModel(
                            "typeface/${f}",
                            Typeface.createFromAsset(assets, "typeface/${f}")
                        )
                    )
                }
            }
            // The fonts are created on the worker thread, and only the finished list is handed to
            // the adapter on the UI thread.
            runOnUiThread {
                mTypefaceAdapter.setList(list)
            }
        }
    }

    companion object {
        /**
         * No extras are passed, so the screen always starts with the default face and black text
         * whatever the caller last chose.
         */
        fun createIntent(context: Context?): Intent {
            return Intent(context, MakeQrTextActivity::class.java)
        }
    }
}
