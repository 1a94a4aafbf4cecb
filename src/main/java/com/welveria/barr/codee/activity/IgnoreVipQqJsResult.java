/*
 * Shared no-op callback that discards the value of PrivacyActivity's lowercase setqq script, which
 * runs only for type 2.
 */
package com.welveria.barr.codee.activity;

import android.webkit.ValueCallback;

final class IgnoreVipQqJsResult implements ValueCallback<String> {
    public static final IgnoreVipQqJsResult INSTANCE = new IgnoreVipQqJsResult();

    IgnoreVipQqJsResult() {
    }

    @Override
    public final void onReceiveValue(String value) {
    }
}
