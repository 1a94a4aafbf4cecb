/*
 * Shared no-op callback that drops the value returned by PrivacyActivity's setQQ script call.
 */
package com.welveria.barr.codee.activity;

import android.webkit.ValueCallback;

final class IgnoreQqJsResult implements ValueCallback<String> {
    public static final IgnoreQqJsResult INSTANCE = new IgnoreQqJsResult();

    IgnoreQqJsResult() {
    }

    @Override
    public final void onReceiveValue(String value) {
    }
}
