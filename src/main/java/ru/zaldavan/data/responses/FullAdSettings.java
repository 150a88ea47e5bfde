/*
 * Carries three integer ad settings and moves them through a Parcel. The parcel constructor reads
 * amountStepsShowAD, timeShowAd and rewardedMode in the same order writeToParcel writes them.
 * Parcel values are matched by position, not by name.
 */
package ru.zaldavan.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

public class FullAdSettings implements Parcelable {
    private int amountStepsShowAD;
    private int timeShowAd;
    private int rewardedMode;

    public int getAmountStepsShowAD() {
        return amountStepsShowAD;
    }

    public int getTimeShowAd() {
        return timeShowAd;
    }

    public int getRewardedMode() {
        return rewardedMode;
    }

    protected FullAdSettings(Parcel in) {
        amountStepsShowAD = in.readInt();
        timeShowAd = in.readInt();
        rewardedMode = in.readInt();
    }

    public static final Creator<FullAdSettings> CREATOR = new Creator<FullAdSettings>() {
        @Override
        public FullAdSettings createFromParcel(Parcel in) {
            return new FullAdSettings(in);
        }

        @Override
        public FullAdSettings[] newArray(int size) {
            return new FullAdSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // If this order changed without the same change in the constructor, the values would
        // arrive swapped on the other side.
        parcel.writeInt(amountStepsShowAD);
        parcel.writeInt(timeShowAd);
        parcel.writeInt(rewardedMode);
    }
}
