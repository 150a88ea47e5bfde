/*
 * Holds the app settings and channel list mapped from JSON with Gson, and carries them between
 * Android components as a Parcelable. Channels whose name contains "myAd" are ad slots mixed into
 * the list. getChannelById and getChannelsWithoutAds skip those slots, while getChannels returns
 * the full list it holds.
 */
package ru.zaldavan.data.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppData implements Parcelable {
    /**
     * Gson fills this field from the JSON key adFullScreenSettings rather than from the field
     * name.
     */
    @SerializedName("adFullScreenSettings")
    private FullAdSettings fullAdSettings;
    private Info info;
    private List<Channel> channels = new ArrayList<>();

    private UpdateSettings updateSettings;
    private double version;

    private int timeBuffering;

    /**
     * Linear scan in list order that returns the first non-ad channel with a matching id. An ad
     * slot that shares the id is passed over, and the result is null when nothing matches.
     */
    public Channel getChannelById(int channelId) {
        for (int i = 0; i < channels.size(); i++) {
            Channel ch = channels.get(i);
            if (!ch.getName().contains("myAd") && ch.getId() == channelId) {
                return ch;
            }
        }
        return null;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * The channels in their order, without the "myAd" slots.
     */
    public List<Channel> getChannelsWithoutAds() {
        List<Channel> withoutAds = new ArrayList<>();
        for (Channel channel : channels) {
            if (!channel.getName().contains("myAd")) {
                withoutAds.add(channel);
            }
        }
        return withoutAds;
    }

    public FullAdSettings getFullAdSettings() {
        return fullAdSettings;
    }

    public Info getInfo() {
        return info;
    }

    public int getTimeBuffering() {
        return timeBuffering;
    }

    public UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    public double getVersion() {
        return version;
    }

    /**
     * Must read in exactly the order writeToParcel writes: version, ad settings, update settings,
     * info, buffering time, then channels. Swapping any pair would misread every value after it.
     */
    protected AppData(Parcel in) {
        version = in.readDouble();
        fullAdSettings = in.readParcelable(FullAdSettings.class.getClassLoader());
        updateSettings = in.readParcelable(UpdateSettings.class.getClassLoader());
        info = in.readParcelable(Info.class.getClassLoader());
        timeBuffering = in.readInt();
        // createTypedArrayList builds new Channel objects through Channel.CREATOR, so the receiver
        // gets its own list.
        channels = in.createTypedArrayList(Channel.CREATOR);
    }

    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(version);
        // The flags are passed on to the nested objects. writeParcelable also records each
        // object's class, which is why the constructor passes a class loader when reading it back.
        parcel.writeParcelable(fullAdSettings, i);
        parcel.writeParcelable(updateSettings, i);
        parcel.writeParcelable(info, i);
        parcel.writeInt(timeBuffering);
        parcel.writeTypedList(channels);
    }
}
