/*
 * Starts the app from a layout that holds a splash area, then hands over to MainActivity and
 * closes itself, so pressing back on the main screen does not come back here.
 */
package com.welveria.barr.codee.activity;

import android.content.Intent;
import android.widget.FrameLayout;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.base.AdManager;
import com.welveria.barr.codee.base.AppFlags;
import com.welveria.barr.codee.base.BaseActivity;

import butterknife.ButterKnife;

/**
 * The splash: shows the splash ad, then opens the main screen.
 */
public class LauncherActivity extends BaseActivity {
    FrameLayout mSplashContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        if (AppFlags.noAds) {
            openMain();
        } else {
            // AdManager.loadSplash runs the callback straight away, so MainActivity opens during
            // initViews.
            AdManager.getInstance().loadSplash(mSplashContainer, this::openMain);
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
