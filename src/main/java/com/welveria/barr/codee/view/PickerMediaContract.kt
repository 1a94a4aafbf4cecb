/*
 * Typed wrapper around the picker screen. The parameters go out as an extra, and the reply is read
 * back from an extra under the same key. A missing intent or list gives an empty list, and any
 * result code other than 1000 marks the result as not picked.
 */
package com.welveria.barr.codee.view

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.welveria.barr.codee.activity.PickerMediaActivity
import com.welveria.barr.codee.entity.MediaModel
import com.welveria.barr.codee.entity.PickerMediaParameter

/**
 * Opens PickerMediaActivity; a result code of 1000 means items were picked.
 */
class PickerMediaContract : ActivityResultContract<PickerMediaParameter, PickerMediaContract.Result>() {
    override fun createIntent(context: Context, input: PickerMediaParameter): Intent =
        Intent(context, PickerMediaActivity::class.java).putExtra("PickerMediaOptions", input)

    override fun parseResult(resultCode: Int, intent: Intent?): Result = Result(
        resultCode == 1000,
        intent?.getParcelableArrayListExtra<MediaModel>("PickerMediaOptions") ?: ArrayList()
    )

    class Result(val isPicker: Boolean, val resultData: List<MediaModel>)
}
