package com.welveria.barr.codee.base;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad. A banner leaves its
 * container empty, and the splash goes on at once.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * No state is kept, so calls in any order have no effect.
     */
    public void attach(Activity activity) {
    }

    public void loadAd(boolean show) {
    }

    public void loadBanner(FrameLayout container) {
    }

    public void showAd() {
    }

    /**
     * onFinished runs synchronously inside the caller, so a splash screen moves on before its
     * initViews returns.
     */
    public void loadSplash(FrameLayout container, Runnable onFinished) {
        onFinished.run();
    }
}
