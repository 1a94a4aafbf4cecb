/*
 * Entry screen that asks PrivacyDialog.showPrivacy to handle a privacy prompt. If showPrivacy
 * returns false, it starts LauncherActivity and closes at once; otherwise a positive click starts
 * LauncherActivity and closes, and a negative click only closes this screen.
 */
package com.welveria.barr.codee.activity;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.base.BaseActivity;
import com.welveria.barr.codee.view.PrivacyDialog;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // Without a pending privacy prompt, go straight to the launcher
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegativeClick() {
                StartActivity.this.finish();
            }
        })) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
