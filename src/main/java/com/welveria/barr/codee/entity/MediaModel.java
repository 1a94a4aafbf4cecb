/*
 * Carries one media store row between screens as a Parcelable of path, kind flag and duration
 * text. Equality and hashing use the path alone, so two rows for the same file with a different
 * flag or duration count as one in sets and list lookups.
 */
package com.welveria.barr.codee.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media store item: flag 0 image, 1 audio, 2 video; equal when the paths are equal.
 */
public class MediaModel implements Parcelable {
    private final String path;
    private final int flag;
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into "null", so models with null paths compare equal
        // instead of throwing. A model whose path is the text "null" also matches them.
        return o instanceof MediaModel && String.valueOf(path).equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order path, flag, duration must match the read order in createFromParcel.
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
