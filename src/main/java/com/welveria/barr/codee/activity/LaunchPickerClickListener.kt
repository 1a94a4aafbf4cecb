/*
 * Launches a media picker through the given result launcher on every click, each time passing a
 * newly built parameter object with its default values.
 */
package com.welveria.barr.codee.activity

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.welveria.barr.codee.entity.PickerMediaParameter

/**
 * 点击后启动本地媒体选择器的点击事件监听器
 */
class LaunchPickerClickListener(
    private val launcher: ActivityResultLauncher<PickerMediaParameter>
) : View.OnClickListener {

    override fun onClick(v: View) {
        launcher.launch(PickerMediaParameter())
    }
}
