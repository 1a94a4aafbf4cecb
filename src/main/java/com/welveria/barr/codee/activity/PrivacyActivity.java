/*
 * Shows one of three bundled HTML pages in a progress web view, chosen by the integer "type"
 * extra: 0 or missing gives privacy_policy.html, 2 gives vip.html, and any other value gives
 * user_agreement.html. When a page finishes loading, script calls fill in the company name, the
 * app name and AppConfig.QQ. Type 2 also gets extra content and a second setqq call. Views are
 * fetched through a per-activity lookup cache, and the launcher passes the type as the extra that
 * initViews reads.
 */
package com.welveria.barr.codee.activity;

import android.content.Context;
import android.view.View;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.ViewIds;
import com.welveria.barr.codee.base.BaseActivity;
import com.welveria.barr.codee.base.AppConfig;
import com.welveria.barr.codee.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    public static final PrivacyActivityLauncher launcher = new PrivacyActivityLauncher();
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        final int type = getIntent().getIntExtra("type", 0);
        // Fill in the page's placeholders once it has finished loading
        ((ProgressWebView) findCachedView(ViewIds.web_view)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view))
                        .evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')",
                        IgnoreCompanyJsResult.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view))
                        .evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')",
                        IgnoreTextModifyJsResult.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view))
                        .evaluateJavascript("setQQ('" + AppConfig.QQ + "')", IgnoreQqJsResult.INSTANCE);
                // The type is captured as a final local so this listener can read it; only the
                // vip.html page (type 2) receives the extra content and the lowercase setqq call.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view))
                            .evaluateJavascript("setVipContent('\u6279\u91cf\u751f\u6210\u6761\u5f62\u7801+\u4e8c\u7ef4\u7801\uff0c\u5feb\u901f\u5bfc\u51fa\u56fe\u7247/PDF\u683c\u5f0f\uff0c\u4e30\u5bcc\u4e2a\u6027\u5316\u8bbe\u7f6e\uff0c\u65e0\u5e7f\u544a\u6253\u6270')",
                            IgnoreVipContentJsResult.INSTANCE);
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view))
                            .evaluateJavascript("setqq('" + AppConfig.QQ + "')", IgnoreVipQqJsResult.INSTANCE);
                }
            }
        });
        // Example: type 1, 3 or -1 takes this branch with user_agreement.html, and type 2 gets
        // vip.html; only 0 falls through to the privacy policy below.
        if (type != 0) {
            ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle(type != 2 ? "用户协议" : "购买须知");
            ((ProgressWebView) findCachedView(ViewIds.web_view)).loadUrl(type != 2 ? "file:///android_asset/user_agreement.html" : "file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("隐私政策");
        ((ProgressWebView) findCachedView(ViewIds.web_view)).loadUrl("file:///android_asset/privacy_policy.html");
    }

    // Looks up views by id once and caches them
    public View findCachedView(int i) {
        // The map is created lazily on the first lookup. A null result from findViewById is stored
        // too, but because get then returns null, the lookup is simply repeated on the next call.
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

    public static final class PrivacyActivityLauncher {
        private PrivacyActivityLauncher() {
        }

        public final void launch(Context context, int type) {
            // A null context does nothing. Otherwise the type travels as the Integer extra "type",
            // which initViews reads with a default of 0.
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
            }
        }
    }

    /**
     * Static shortcut that delegates to the shared launcher instance.
     */
    public static final void launch(Context context, int type) {
        launcher.launch(context, type);
    }
}
