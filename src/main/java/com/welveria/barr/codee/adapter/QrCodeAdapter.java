/*
 * Renders a list of strings as QR codes in the current foreground color on white, with an optional
 * logo. Bitmaps are built on background threads: first for all codes at construction, then for a
 * row whenever binding finds no cached copy. The cache is keyed by code. Changing the color or
 * logo clears the cache and rebinds every row, and each render records the color and logo it used,
 * so a result drawn with old settings is neither cached nor shown.
 */
package com.welveria.barr.codee.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;
import com.welveria.barr.codee.util.BarcodeValidator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 二维码列表适配器
 */
public class QrCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Compared by reference, so passing a new Bitmap with the same pixels still counts as a
     * change.
     */
    private Bitmap logo;
    private int color = Color.BLACK;
    private final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<>());

    public QrCodeAdapter(@Nullable List<String> codes) {
        super(R.layout.item_make_qrs, codes);
        prepareBitmaps(codes);
    }

    private void prepareBitmaps(@Nullable List<String> codes) {
        new Thread(() -> cacheBitmaps(codes)).start();
    }

    private void cacheBitmaps(@Nullable List<String> codes) {
        for (String code : codes) {
            try {
                // Reads color and logo when it runs; a bitmap whose color or logo has changed
                // since is not cached.
                int drawnColor = color;
                Bitmap drawnLogo = logo;
                Bitmap bitmap = BarcodeValidator.createQrCode(code, drawnColor, Color.WHITE, drawnLogo);
                if (bitmap != null) {
                    cacheBitmap(code, bitmap, drawnColor, drawnLogo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadBitmap(String code, ImageView imageView) {
        try {
            int drawnColor = color;
            Bitmap drawnLogo = logo;
            Bitmap bitmap = BarcodeValidator.createQrCode(code, drawnColor, Color.WHITE, drawnLogo);
            if (bitmap != null) {
                cacheBitmap(code, bitmap, drawnColor, drawnLogo);
            }
            // Runs on a worker thread, so the bitmap is posted to the main looper, and shown only
            // if the view still shows this code in the current color and logo.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (Objects.equals(code, imageView.getTag(R.id.iv_item)) && drawnColor == color && drawnLogo == logo) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locked with the setters' clear, so a bitmap drawn before a color or logo change is not cached
     * after it.
     */
    private void cacheBitmap(String code, Bitmap bitmap, int drawnColor, Bitmap drawnLogo) {
        // Collections.synchronizedMap locks on the map itself, so this block and the setters'
        // clear share one lock and cannot interleave.
        synchronized (bitmapCache) {
            if (drawnColor == color && drawnLogo == logo) {
                bitmapCache.put(code, bitmap);
            }
        }
    }

    /**
     * Setting the tag first makes any render still running for the view's previous code fail its
     * tag check.
     */
    private void showBitmap(ImageView imageView, String code) {
        imageView.setTag(R.id.iv_item, code);
        Bitmap bitmap = bitmapCache.get(code);
        if (bitmap != null&&!bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            new Thread(() -> loadBitmap(code, imageView)).start();
        }
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, String code) {
        showBitmap(baseViewHolder.getView(R.id.iv_item), code);
    }

    public int getColor() {
        return color;
    }

    /**
     * Setting the color it already has returns early and keeps the cache. Any other color clears
     * the cache and rebinds every row, which renders each row again.
     */
    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        bitmapCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Like setColor, the same logo keeps the cache, and a different one clears it and rebinds
     * every row.
     */
    public void setLogo(Bitmap logo) {
        if (this.logo == logo) {
            return;
        }
        this.logo = logo;
        bitmapCache.clear();
        notifyDataSetChanged();
    }
}
