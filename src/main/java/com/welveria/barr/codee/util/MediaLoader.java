/*
 * Queries one MediaStore collection on a new plain thread, newest first by date added, and turns
 * each row into a MediaModel whose flag records the collection. The finished list is posted
 * through a main-looper Handler, so the listener runs on the main thread, once per completed call.
 * Each call starts its own thread, and concurrent calls finish in no fixed order.
 */
package com.welveria.barr.codee.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.welveria.barr.codee.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's media store off the main thread and hands the list back on the main thread.
 */
public final class MediaLoader {
    private MediaLoader() {
    }

    public static void loadImages(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, listener);
    }

    public static void loadVideos(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, listener);
    }

    public static void loadAudio(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, listener);
    }

    private static void load(Context context, final Uri uri, final int flag, final OnMediaLoadedListener listener) {
        // The application context is kept instead of the caller's, so the worker thread does not
        // hold on to an activity.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            // Images read only the file path. Video and audio also read a duration, so column 1
            // exists only when flag is not 0.
            String[] projection = flag == 0
                    ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION};
            try (Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor gives an empty list, which is still delivered.
                while (cursor != null && cursor.moveToNext()) {
                    list.add(new MediaModel(cursor.getString(0), flag, flag == 0 ? "" : formatDuration(cursor.getLong(1))));
                }
            }
            mainHandler.post(() -> listener.onMediaLoaded(list));
        }).start();
    }

    /** Milliseconds as minutes and seconds, such as 01:05. */
    private static String formatDuration(long millis) {
        // For example, 65,400 ms becomes 65 s and prints as 01:05. Minutes are not wrapped into
        // hours, so 3,600,000 ms prints 60:00.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public interface OnMediaLoadedListener {
        void onMediaLoaded(ArrayList<MediaModel> mediaList);
    }
}
