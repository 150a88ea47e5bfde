/*
 * Holds one channel as Gson deserialises it, with stream_hq and stream_array mapped from their
 * JSON keys. It travels between components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: id, name, logo, stream, streamHQ, then
 * the reserve list. Changing one side without the other shifts every later field. getItemType tags
 * it as a channel for code that handles ChannelListItem.
 */
package ru.zaldavan.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.data.models.ChannelListItem;

/**
 * One channel of the app data; the JSON keys are those of the older ChannelModel.Channel.
 */
public class Channel implements ChannelListItem, Parcelable {
    private int id;
    private String name;
    private String logo;
    private String stream;
    @SerializedName("stream_hq")
    private String streamHQ;
    @SerializedName("stream_array")
    private List<String> reserveStreams = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getStream() {
        return stream;
    }

    public String getStreamHQ() {
        return streamHQ;
    }

    public List<String> getReserveStreams() {
        return reserveStreams;
    }

    @Override
    public Type getItemType() {
        return Type.channel;
    }

    protected Channel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logo = in.readString();
        stream = in.readString();
        streamHQ = in.readString();
        // createStringArrayList returns null when a null list was written, so reserveStreams can
        // be null after unparcelling.
        reserveStreams = in.createStringArrayList();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(logo);
        parcel.writeString(stream);
        parcel.writeString(streamHQ);
        parcel.writeStringList(reserveStreams);
    }
}
