/*
 * Says whether the app must update and whether the user may skip that, and carries the what's-new
 * details and the app link. It is mapped from JSON and passed through a Parcel. Each boolean
 * travels as one byte, and the constructor reads the fields in the order writeToParcel writes
 * them.
 */
package ru.zaldavan.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateSettings implements Parcelable {
    private boolean needUpdate;
    private boolean canSkip;
    private WhatNew whatNew;
    /**
     * Gson fills this field from the JSON key link_app.
     */
    @SerializedName("link_app")
    private String appLink;

    public String getAppLink() {
        return appLink;
    }

    public WhatNew getWhatNew() {
        return whatNew;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    protected UpdateSettings(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        needUpdate = in.readByte() != 0;
        canSkip = in.readByte() != 0;
        // whatNew may be null; writeParcelable and readParcelable carry a null value across.
        whatNew = in.readParcelable(WhatNew.class.getClassLoader());
        appLink = in.readString();
    }

    public static final Creator<UpdateSettings> CREATOR = new Creator<UpdateSettings>() {
        @Override
        public UpdateSettings createFromParcel(Parcel in) {
            return new UpdateSettings(in);
        }

        @Override
        public UpdateSettings[] newArray(int size) {
            return new UpdateSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (needUpdate ? 1 : 0));
        parcel.writeByte((byte) (canSkip ? 1 : 0));
        parcel.writeParcelable(whatNew, i);
        parcel.writeString(appLink);
    }
}
