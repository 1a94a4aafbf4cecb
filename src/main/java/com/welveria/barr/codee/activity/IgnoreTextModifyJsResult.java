/*
 * Shared no-op callback that discards the value returned by PrivacyActivity's textModify script
 * after page load.
 */
package com.welveria.barr.codee.activity;

import android.webkit.ValueCallback;

final class IgnoreTextModifyJsResult implements ValueCallback<String> {
    public static final IgnoreTextModifyJsResult INSTANCE = new IgnoreTextModifyJsResult();

    IgnoreTextModifyJsResult() {
    }

    @Override
    public final void onReceiveValue(String value) {
    }
}
