/*
 * Main screen with two tabs, home and mine, shown through a pager whose swiping is turned off, so
 * the bottom tab segment is the only way to switch pages. initViews runs in a set order. First the
 * tabs are built with shared styling. Then the pager gets its fragments and is linked to the tab
 * segment. Ads are loaded last unless AppFlags.noAds is set. View lookups go through
 * findCachedView, which keeps each found view in a map keyed by id.
 */
package com.welveria.barr.codee.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.ViewIds;
import com.welveria.barr.codee.adapter.TabPagerAdapter;
import com.welveria.barr.codee.base.AdManager;
import com.welveria.barr.codee.base.AppFlags;
import com.welveria.barr.codee.base.BaseActivity;
import com.welveria.barr.codee.fragment.HomeFragment;
import com.welveria.barr.codee.fragment.MineFragment;
import com.welveria.barr.codee.fragment.PageFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseActivity {
    /**
     * Created lazily by findCachedView and keyed by the boxed view id.
     */
    private HashMap viewCache;

    /**
     * Reuses one builder for every tab, so the styling set in initTabSegment carries over, and
     * only the icons and text change per call.
     */
    private final QMUITab buildTab(QMUITabBuilder builder, int normalResId, int selectedResId, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalResId));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedResId));
        builder.setText(title);
        return builder.build(this);
    }

    private final void initPager() {
        ArrayList<PageFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) this.findCachedView(ViewIds.pager);
        pager.setAdapter(new TabPagerAdapter(this.getSupportFragmentManager(), fragments));
        // With the limit equal to the fragment count (2 here), both pages stay alive when not
        // visible.
        pager.setOffscreenPageLimit(fragments.size());
        QMUITabSegment tabSegment = (QMUITabSegment) this.findCachedView(ViewIds.tab_segment);
        ViewPager viewPager = (QMUIViewPager) this.findCachedView(ViewIds.pager);

        // Passing false for auto refresh keeps the tabs added in initTabSegment, so they are not
        // rebuilt from the adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private final void initTabSegment() {
        ((QMUIViewPager) this.findCachedView(ViewIds.pager)).setSwipeable(false);
        QMUITabSegment tabSegment = (QMUITabSegment) this.findCachedView(ViewIds.tab_segment);
        QMUITabBuilder builder = tabSegment.tabBuilder();
        // A scale of 1.0 keeps the selected icon the same size as the normal one.
        builder.setSelectedIconScale(1.0F);
        // The text is 10sp, converted to pixels, in both the normal and the selected state.
        builder.setTextSize(com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 10), com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px(this, 10));
        // The first colour is for normal tabs and the second for the selected tab.
        builder.setColor(Color.parseColor("#666666"), Color.parseColor("#3C77F6"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUIBasicTabSegment segment = (QMUITabSegment) this.findCachedView(ViewIds.tab_segment);
        segment.addTab(this.buildTab(builder, R.mipmap.tab_home_nor, R.mipmap.tab_home_sel, "首页"));
        ((QMUITabSegment) this.findCachedView(ViewIds.tab_segment)).addTab(this.buildTab(builder, R.mipmap.tab_mine_nor, R.mipmap.tab_mine_sel, "我的"));
        ((QMUITabSegment) this.findCachedView(ViewIds.tab_segment)).notifyDataChanged();
    }

    /**
     * Returns before touching AdManager when ads are disabled, so no banner is loaded into the
     * container.
     */
    private final void initAds() {
        if (AppFlags.noAds) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.attach(this);
        adManager.loadAd(false);
        adManager.attach(this);
        adManager.loadBanner((FrameLayout) this.findCachedView(ViewIds.ad_container));
        showAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Tabs must exist before initPager links the segment to the pager.
        this.initTabSegment();
        this.initPager();

        this.initAds();
    }

    /**
     * A null result from findViewById is stored too, but since get then returns null again, that
     * id is looked up afresh on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
