/*
 * Shared no-op callback that discards the value returned by PrivacyActivity's setCompany script
 * after page load.
 */
package com.welveria.barr.codee.activity;

import android.webkit.ValueCallback;

final class IgnoreCompanyJsResult implements ValueCallback<String> {
    public static final IgnoreCompanyJsResult INSTANCE = new IgnoreCompanyJsResult();

    IgnoreCompanyJsResult() {
    }

    @Override
    public final void onReceiveValue(String value) {
    }
}
