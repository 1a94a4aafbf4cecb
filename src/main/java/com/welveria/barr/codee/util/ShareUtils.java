/*
 * Looks at a piece of text and, only for http or https links, asks through a two-button dialog
 * before handing the address to whichever app handles ACTION_VIEW.
 */
package com.welveria.barr.codee.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public final class ShareUtils {
    private ShareUtils() {
    }

    /**
     * Offers to open a web address; any other content, or none, is left alone.
     */
    public static void handleContent(final Activity activity, final String content) {
        if (content == null || !(content.startsWith("http://") || content.startsWith("https://"))) {
            return;
        }
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("打开链接")
                .setMessage(content)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("打开", (dialog, index) -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
                })
                .show();
    }
}
