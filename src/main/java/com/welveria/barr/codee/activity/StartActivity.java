package com.welveria.barr.codee.activity;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.d.BaseActivity;
import com.welveria.barr.codee.view.PrivacyDialog;

import h.i_2;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start;
    }

    /**
     * When the dialog returns true, routing waits for a button: accept opens the launcher, decline
     * just finishes.
     */
    @Override
    protected void setupViews() {
        // Without a pending privacy prompt, go straight to the launcher
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.h.a.c(StartActivity.this, LauncherActivity.class, new i_2[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        })) {
            // Finishing after starting the launcher drops this screen from the back stack.
            org.jetbrains.anko.h.a.c(this, LauncherActivity.class, new i_2[0]);
            finish();
        }
    }
}
