/*
 * Shared no-op callback that discards the value of PrivacyActivity's setVipContent script, which
 * runs only for type 2.
 */
package com.welveria.barr.codee.activity;

import android.webkit.ValueCallback;

final class IgnoreVipContentJsResult implements ValueCallback<String> {
    public static final IgnoreVipContentJsResult INSTANCE = new IgnoreVipContentJsResult();

    IgnoreVipContentJsResult() {
    }

    @Override
    public final void onReceiveValue(String value) {
    }
}
