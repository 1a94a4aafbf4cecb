/*
 * Packs the picker settings into an immutable Parcelable so they can travel to the picker screen
 * as an intent extra.
 */
package com.welveria.barr.codee.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the media picker offers: type 1 images, 2 videos, any other audio; min and max picks.
 */
public class PickerMediaParameter implements Parcelable {
    private final int type;
    private final int min;
    private final int max;

    /** One image. */
    public PickerMediaParameter() {
        this(1, 1, 1);
    }

    /**
     * The values are taken as given. Nothing here checks that min is at most max or that type is
     * one of the listed kinds.
     */
    public PickerMediaParameter(int type, int min, int max) {
        this.type = type;
        this.min = min;
        this.max = max;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as type, min, max, and createFromParcel reads them back in that
        // order into the same constructor.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
