/*
 * Holds the what's-new title, description and list of items, mapped from the JSON keys title_new,
 * description_new and items_new. The same values are carried through a Parcel in a fixed order.
 */
package ru.zaldavan.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WhatNew implements Parcelable {
    @SerializedName("title_new")
    private String title;
    @SerializedName("description_new")
    private String description;
    @SerializedName("items_new")
    private List<String> items = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public List<String> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the title, then the description, then the item list, in the same order writeToParcel
     * uses.
     */
    protected WhatNew(Parcel in) {
        title = in.readString();
        description = in.readString();
        // createStringArrayList returns a new list, or null if a null list was written. In that
        // case the empty default is replaced by null.
        items = in.createStringArrayList();
    }

    public static final Creator<WhatNew> CREATOR = new Creator<WhatNew>() {
        @Override
        public WhatNew createFromParcel(Parcel in) {
            return new WhatNew(in);
        }

        @Override
        public WhatNew[] newArray(int size) {
            return new WhatNew[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeStringList(items);
    }
}
