/*
 * Shows a list of code strings as barcode images in the given ZXing format, with the code text
 * above, below or hidden. The constructor starts one background thread that renders every code
 * into the shared cache. Binding a row uses a cached bitmap when there is one, and otherwise
 * renders that code on its own thread. Each image view is tagged with the code it should show, so
 * a late render for a recycled row is dropped.
 */
package com.welveria.barr.codee.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 条形码列表适配器
 */
public class BarCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Keyed by code text, so duplicate codes share one bitmap. Background threads write it while
     * the main thread reads it, so it is synchronized.
     */
    private final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Every bitmap in this adapter is rendered in this format. It is fixed for the adapter's life,
     * so cached bitmaps never go stale and the cache is never cleared.
     */
    private final com.google.zxing.BarcodeFormat format;
    /**
     * "none" hides both labels, "top" uses the upper label, and any other value puts the text in
     * the lower label.
     */
    private final String textPosition;

    public BarCodeAdapter(@Nullable List<String> codes, com.google.zxing.BarcodeFormat format, String textPosition) {
        super(R.layout.item_make_bars, codes);
        this.format = format;
        this.textPosition = textPosition;
        prepareBitmaps(codes);
    }

    /**
     * Rendering starts at construction. A row bound before the thread reaches its code falls back
     * to loadBitmap, so the same code may be rendered twice; the later put simply replaces the
     * earlier bitmap.
     */
    private void prepareBitmaps(@Nullable List<String> codes) {
        new Thread(() -> cacheBitmaps(codes)).start();
    }

    /**
     * Renders each code at 284 by 200 dp. A code the encoder rejects is logged and skipped, so the
     * codes after it are still cached.
     */
    private void cacheBitmaps(@Nullable List<String> codes) {
        for (String code : codes) {
            try {
                Bitmap bitmap = com.king.zxing.util.CodeUtils.createBarCode(code, format, QMUIDisplayHelper.dpToPx(284), QMUIDisplayHelper.dpToPx(200));
                if (bitmap != null) {
                    bitmapCache.put(code, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadBitmap(String code, ImageView imageView) {
        try {
            Bitmap bitmap = com.king.zxing.util.CodeUtils.createBarCode(code, format, QMUIDisplayHelper.dp2px(getContext(), 284), QMUIDisplayHelper.dp2px(getContext(), 200));
            if (bitmap != null) {
                bitmapCache.put(code, bitmap);
            }
            // Runs on a worker thread, so the bitmap is posted to the main looper. If the view has
            // been recycled for another row by then, that row's code stays.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (Objects.equals(code, imageView.getTag(R.id.iv_bar))) imageView.setImageBitmap(bitmap);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is set before the cache lookup, so a render still running for this view's previous
     * code fails its tag check. A recycled cached bitmap counts as missing and is rendered again.
     */
    private void showBitmap(ImageView imageView, String code) {
        imageView.setTag(R.id.iv_bar, code);
        Bitmap bitmap = bitmapCache.get(code);
        if (bitmap != null&&!bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            new Thread(() -> loadBitmap(code, imageView)).start();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String code) {
        showBitmap(baseViewHolder.getView(R.id.iv_bar), code);
        TextView tv_bar_top = baseViewHolder.getView(R.id.tv_bar_top);
        TextView tv_bar_bottom = baseViewHolder.getView(R.id.tv_bar_bottom);
        // Both labels are set on every bind because row views are reused and may still carry
        // another row's visibility.
        if (textPosition.equals("none")) {
            tv_bar_top.setVisibility(View.GONE);
            tv_bar_bottom.setVisibility(View.GONE);
        } else if (textPosition.equals("top")) {
            tv_bar_top.setText(code);
            tv_bar_top.setVisibility(View.VISIBLE);
            tv_bar_bottom.setVisibility(View.GONE);
        }else {
            tv_bar_bottom.setText(code);
            tv_bar_bottom.setVisibility(View.VISIBLE);
            tv_bar_top.setVisibility(View.GONE);
        }
    }
}
