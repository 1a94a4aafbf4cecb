/*
 * Shows the details of a scanned code. The "Type" extra switches the title and section labels
 * between the default "Bar" set and an alternative set, and the content, an optional Glide-loaded
 * image and the attribute text are filled in below. The launcher writes the Type, Content, Img and
 * attribute extras that initViews reads back. mContent is shared with the share button, which
 * sends it as plain text through a chooser, and with loadDeferredContent, which passes it to
 * ShareUtils.handleContent in a Runnable posted through the top bar. An empty or missing Content
 * closes the activity at once.
 */
package com.welveria.barr.codee.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welveria.barr.codee.R;
import com.welveria.barr.codee.ViewIds;
import com.welveria.barr.codee.base.BaseActivity;
import com.welveria.barr.codee.util.ShareUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class ScanResultActivity extends BaseActivity {
    public static final ScanResultActivityLauncher launcher = new ScanResultActivityLauncher();
    private HashMap viewCache;
    /**
     * Set only after the Content extra is checked to be non-empty; share reads it, and getContent
     * hands it to the deferred ShareUtils call.
     */
    private String mContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanResultActivity.this.finish();
            }
        });
        final String content = getIntent().getStringExtra("Content");
        // Both null and "" count as empty, and the screen closes before any content view is
        // filled.
        boolean isEmpty = content != null ? content.length() == 0 : true;
        if (isEmpty) {
            finish();
            return;
        }
        this.mContent = content;
        String typeExtra = getIntent().getStringExtra("Type");
        // A missing Type falls back to "Bar". Any other value, including an unrecognised one,
        // selects the alternative title and relabels the three section headers.
        String type = typeExtra != null ? typeExtra : "Bar";
        if (!"Bar".equals(type)) {
            ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("二维码扫描详情");
            TextView tv_img_t = (TextView) findCachedView(ViewIds.tv_img_t);
            tv_img_t.setText("二维码图片");
            TextView tv_content_t = (TextView) findCachedView(ViewIds.tv_content_t);
            tv_content_t.setText("二维码内容");
            TextView tv_attribute_t = (TextView) findCachedView(ViewIds.tv_attribute_t);
            tv_attribute_t.setText("二维码属性");
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("条形码扫描详情");
        }
        String img = getIntent().getStringExtra("Img");
        // Without an image both the image title and the image view are hidden
        // rather than left as an empty box.
        boolean noImage = img != null ? img.length() == 0 : true;
        if (noImage) {
            TextView tv_img_t = (TextView) findCachedView(ViewIds.tv_img_t);
            tv_img_t.setVisibility(View.GONE);
            ImageView iv_img = (ImageView) findCachedView(ViewIds.iv_img);
            iv_img.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(img).into((ImageView) findCachedView(ViewIds.iv_img));
        }
        TextView tv_content = (TextView) findCachedView(ViewIds.tv_content);
        tv_content.setText(this.mContent);
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_share, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanResultActivity.shareContent(ScanResultActivity.this);
            }
        });
        TextView tv_attribute = (TextView) findCachedView(ViewIds.tv_attribute);
        tv_attribute.setText(getIntent().getStringExtra("attribute"));
        loadBannerAd((FrameLayout) findCachedView(ViewIds.fl_container));
    }

    @Override
    protected void loadDeferredContent() {
        super.loadDeferredContent();
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                ShareUtils.handleContent(ScanResultActivity.this, ScanResultActivity.getContent(ScanResultActivity.this));
            }
        });
    }

    private void share() {
        // Sends mContent as text/plain through a system chooser rather than to one fixed app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, this.mContent);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    // Looks up views by id once and caches them
    public View findCachedView(int i) {
        // This is the same lazy cache as PrivacyActivity's: a null lookup result is stored, but it
        // is queried again on each call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class ScanResultActivityLauncher {
        private ScanResultActivityLauncher() {
        }

        public final void launch(Context context, String type, String content, String attribute, String img) {
            // A null context makes launching a silent no-op; the extras keys must match the names
            // read in initViews, including lowercase "attribute".
            if (context != null) {
                // The pair order does not matter, because initViews reads each extra by its key.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, ScanResultActivity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("Content", content), TuplesKt.to("Img", img), TuplesKt.to("attribute", attribute)});
            }
        }
    }

    /**
     * These static accessors let the anonymous listener and Runnable reach the private field and
     * method.
     */
    public static final String getContent(ScanResultActivity activity) {
        return activity.mContent;
    }

    public static final void shareContent(ScanResultActivity activity) {
        activity.share();
    }
}
