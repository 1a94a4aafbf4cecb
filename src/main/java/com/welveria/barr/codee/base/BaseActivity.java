/*
 * Besides the start-up order, keeps at most one loading dialog, created by showLoading and dropped
 * by dismissLoading. Banner and showAd requests go to AdManager only while AppFlags.noAds is
 * false. usesTopBar defaults to false, so light status bar mode is off unless a subclass overrides
 * it.
 */
package com.welveria.barr.codee.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen: sets the layout, then runs initViews and loadDeferredContent; refreshData
 * runs on every resume.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The dialog showLoading last created, or null when none is showing.
     */
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (usesTopBar()) {
            // Dark status bar icons over the white top bar.
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        // Runs after setContentView, so findViewById works inside initViews. On first creation
        // refreshData follows later, from onResume.
        initViews();
        loadDeferredContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    protected void loadDeferredContent() {
    }

    protected void refreshData() {
    }

    protected boolean usesTopBar() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected void showLoading(String word) {
        // Closes any earlier dialog first, so repeated calls replace the dialog instead of
        // stacking them, and the field never loses track of a dialog that is still showing.
        dismissLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(word)
                .create();
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second dismissLoading do nothing.
            loadingDialog = null;
        }
    }

    /**
     * Shows the text in a tip dialog that the given view dismisses about 1.5 s later.
     */
    protected void showTip(View view, String text) {
        final QMUITipDialog tip = new QMUITipDialog.Builder(this).setTipWord(text).create();
        tip.show();
        view.postDelayed(tip::dismiss, 1500);
    }

    protected void adjustStatusBar(FrameLayout bar) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // Sizes the bar to the status bar height, so the content below it starts under the system
        // bar.
        params.height = QMUIStatusBarHelper.getStatusbarHeight(this);
        bar.setLayoutParams(params);
    }

    protected void loadBannerAd(FrameLayout container) {
        if (!AppFlags.noAds) {
            AdManager adManager = AdManager.getInstance();
            // attach gives the activity to AdManager before the banner is requested.
            adManager.attach(this);
            adManager.loadBanner(container);
        }
    }

    protected void showAd() {
        if (!AppFlags.noAds) {
            AdManager.getInstance().showAd();
        }
    }
}
