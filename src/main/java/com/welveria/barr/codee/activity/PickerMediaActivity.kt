/*
 * Lets the user pick local images, videos or audio from a four-column grid and returns the chosen
 * items to the caller. initViews reads the options from the intent, sets the title, builds the
 * adapter (passing along any earlier selection), and then requests storage access. Loading starts
 * only after access is granted, and refreshData reloads whenever access is already held. Each
 * loader fills the adapter and then calls updateEmptyState, which switches between the grid and
 * the empty view. The shared title field is set once from the type and feeds every tip and
 * empty-state message, so it has to be assigned before any of them runs.
 */
package com.welveria.barr.codee.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.welveria.barr.codee.R
import com.welveria.barr.codee.ViewIds
import com.welveria.barr.codee.adapter.MediaPickerAdapter
import com.welveria.barr.codee.base.BaseActivity
import com.welveria.barr.codee.entity.MediaModel
import com.welveria.barr.codee.entity.PickerMediaParameter
import com.welveria.barr.codee.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseActivity() {
    /**
     * Options read from the intent: type chooses the media kind (1 image, 2 video, anything else
     * audio), max is handed to the adapter as the selection cap, and min is checked on confirm.
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: MediaPickerAdapter
    /**
     * Noun for the current media kind, used in the top bar title, tips and empty-state text; it is
     * lateinit and is only safe to read after the when block in initViews has run.
     */
    private lateinit var title: String

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addLeftImageButton(R.mipmap.icon_back_black, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener {
                confirmSelection()
            }

        // A missing extra falls back to a default-constructed parameter, so the screen still opens
        // with whatever type, min and max those defaults carry.
        pickerMediaParameter = intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()

        // 根据类型设置标题
        when (pickerMediaParameter.type) {
            1 -> {
                title = "图片"
            }
            2 -> {
                title = "视频"
            }
            else -> {
                // The else branch catches every type other than 1 and 2, so unknown values show
                // and load as audio.
                title = "音频"
            }
        }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .setTitle("选择$title")
            .setTextColor(Color.BLACK)

        // Items the caller already chose arrive under "PickerMedia". Only a non-empty list uses
        // the three-argument constructor; null and empty both use the two-argument one.
        val selectedList = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        if (selectedList.isNullOrEmpty()) {
            adapter = MediaPickerAdapter(ArrayList(), pickerMediaParameter.max)
        } else {
            adapter = MediaPickerAdapter(ArrayList(), pickerMediaParameter.max, selectedList)
        }
        // 设置选择数量限制回调
        adapter.setOnSelectLimitListener(object : MediaPickerAdapter.OnSelectLimitListener {
            // Called through the adapter's limit listener. The tip joins max, a measure word and
            // the title; for example, max 9 with type 1 gives "最多9张图片", and max 3 with type 2
            // gives "最多3个视频".
            override fun onSelectLimitReached() {
                var type = ""
                when (pickerMediaParameter.type) {
                    1 -> {
                        type = "张"
                    }
                    else -> {
                        type = "个"
                    }
                }
                showTip(
                    findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                    "最多${pickerMediaParameter.max}$type$title"
                )
            }
        })

        // Four items per row; the grid only becomes visible once updateEmptyState finds at least
        // one item.
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).layoutManager = GridLayoutManager(this, 4)
        // Change animations are switched off on the next statement so item change notifications
        // redraw in place without the default cross-fade. The cast relies on the default animator
        // being a SimpleItemAnimator subclass.
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_picker_media).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        // Only a full grant starts loading. A partial grant and a denial both fall through to the
        // same denied view, whose button opens the permission settings page.
        XXPermissions.with(this).apply {
            permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            request(object : OnPermissionCallback {
                override fun onGranted(
                    list: List<String>,
                    allGranted: Boolean
                ) {
                    if (allGranted) {
                        loadMediaByType()
                    } else {
                        showPermissionDenied()
                    }
                }

                override fun onDenied(
                    list: List<String>,
                    doNotAskAgain: Boolean
                ) {
                    showPermissionDenied()
                }
            })
        }

        loadBannerAd(findViewById<FrameLayout>(ViewIds.container))
    }

    override fun usesTopBar(): Boolean = true

    override fun refreshData() {
        super.refreshData()
        // Loading is skipped here when access is missing, so the denied view set up from initViews
        // stays in place; the loading text shows until a loader callback replaces it.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(true,"正在加载...",null,null,null)
            loadMediaByType()
        }
    }

    /**
     * 加载媒体数据
     */
    private fun loadMediaByType() {
        // Uses the same type mapping as the title, so the loaded media always matches the heading.
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudio()
        }
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        MediaLoader.loadImages(this, object : MediaLoader.OnMediaLoadedListener {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                // Replaces the whole adapter list with the loaded items before the empty state is
                // re-evaluated; the video and audio loaders below follow the same two steps.
                adapter.setList(mediaList)
                updateEmptyState()
            }
        })
    }

    /**
     * 加载视频
     */
    private fun loadVideos() {
        MediaLoader.loadVideos(this, object : MediaLoader.OnMediaLoadedListener {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyState()
            }
        })
    }

    /**
     * 加载音频
     */
    private fun loadAudio() {
        MediaLoader.loadAudio(this, object : MediaLoader.OnMediaLoadedListener {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyState()
            }
        })
    }

    /**
     * 确认选择
     */
    private fun confirmSelection() {
        val selectedList = adapter.getSelectedMedia()

        // The empty check runs before the min check, so an empty selection is rejected even when
        // min is 0 or less.
        if (selectedList.isEmpty()) {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "请选择${title}")
            return
        }

        // Example: with min 3, type 1 and two items selected, the tip reads "最少3张图片" and nothing
        // is returned.
        if (selectedList.size < pickerMediaParameter.min) {
            var type = ""
            when (pickerMediaParameter.type) {
                1 -> {
                    type = "张"
                }
                else -> {
                    type = "个"
                }
            }
            showTip(
                findViewById<QMUITopBarLayout>(ViewIds.top_bar),
                "最少${pickerMediaParameter.min}$type$title"
            )
            return
        }

        val intent = Intent()
        // The selected list goes back under the same key used for the incoming options, with
        // result code 1000 instead of RESULT_OK, so the caller's contract has to read exactly this
        // key and code.
        intent.putExtra("PickerMediaOptions", adapter.getSelectedMedia())
        setResult(1000, intent)
        finish()
    }

    /**
     * 显示权限被拒绝
     */
    private fun showPermissionDenied() {
        // The empty view shows the denial message with a "去授权" button; tapping it opens the system
        // page for the storage permission.
        findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
            false,
            "未授予访问存储权限，无法访问本地${title}！",
            "",
            "去授权",
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    XXPermissions.startPermissionActivity(this@PickerMediaActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")
                }
            }
        )
    }

    /**
     * 更新空状态
     */
    private fun updateEmptyState() {
        val itemCount = adapter.itemCount
        // With no items the empty view shows "暂无" plus the title, and the grid's visibility is
        // left unchanged.
        if (itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
            findViewById<RecyclerView>(ViewIds.recycler_picker_media).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false,"暂无${title}",null,null,null)
        }
    }
}
