/*
 * Text and button settings for an info message, plus two optional flags that say when to show it.
 * Gson maps the snake_case JSON keys through SerializedName. The final fields are set only by Gson
 * or by the parcel constructor. Parcelling writes the five strings and then the two flags, and the
 * constructor reads them back in that same order.
 */
package ru.zaldavan.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Info implements Parcelable {
    private final String title;
    private final String text;
    @SerializedName("btn_text")
    private final String btnText;
    @SerializedName("btn_link")
    private final String btnLink;
    @SerializedName("btn2_text")
    private final String btn2Text;
    @SerializedName("show_after_launch")
    private final Boolean showAfterLaunch;
    @SerializedName("show_before_stream")
    private final Boolean showBeforeStream;

    public String getBtn2Text() {
        return btn2Text;
    }

    public String getBtnLink() {
        return btnLink;
    }

    public String getBtnText() {
        return btnText;
    }

    public Boolean getShowAfterLaunch() {
        return showAfterLaunch;
    }

    public Boolean getShowBeforeStream() {
        return showBeforeStream;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    protected Info(Parcel in) {
        title = in.readString();
        text = in.readString();
        btnText = in.readString();
        btnLink = in.readString();
        btn2Text = in.readString();
        // Each flag is read as a three-state byte: 0 restores null, 1 gives true, and any other
        // value (2 is what gets written) gives false.
        byte tmpShowAfterLaunch = in.readByte();
        showAfterLaunch = tmpShowAfterLaunch == 0 ? null : tmpShowAfterLaunch == 1;
        byte tmpShowBeforeStream = in.readByte();
        showBeforeStream = tmpShowBeforeStream == 0 ? null : tmpShowBeforeStream == 1;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(btnText);
        parcel.writeString(btnLink);
        parcel.writeString(btn2Text);
        // Encodes null as 0, true as 1 and false as 2, so a nullable flag survives the parcel. For
        // example, showAfterLaunch false writes 2, and the constructor reads that back as false
        // rather than null.
        parcel.writeByte((byte) (showAfterLaunch == null ? 0 : showAfterLaunch ? 1 : 2));
        parcel.writeByte((byte) (showBeforeStream == null ? 0 : showBeforeStream ? 1 : 2));
    }
}
