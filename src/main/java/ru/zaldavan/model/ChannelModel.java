/*
 * Holds a channel list with a buffering time and full-screen ad settings; Gson fills field names
 * as they stand, except streamHq, which it reads from the key "stream_hq".
 */
package ru.zaldavan.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelModel {

    public int timeBuffering;
    public List<Channel> channels;
    public AdFullScreenSettings adFullScreenSettings;

    public static class AdFullScreenSettings  {
        public String timeShowAd;
        public int amountStepsShowAD;
    }


    public static class Channel {
        public String id;
        public String name;
        public String logo;
        public String stream;
        public String[] stream_array;

        @SerializedName("stream_hq")
        public String streamHq;

        /**
         * Sets only name and stream; id, logo and the other stream fields stay null.
         */
        public Channel(String name, String url) {
            this.name = name;
            this.stream = url;
        }
    }

    // Ad entries ("myAd" in the name) are never returned as channels.
    public Channel getChannelById(String idChannel) {
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            // The first non-ad channel whose id equals idChannel wins, because the loop returns at
            // once.
            if (!channel.name.contains("myAd") && channel.id.equals(idChannel)) return channels.get(i);
        }

        // Reached when the list is empty or no non-ad entry has that id.
        return null;
    }

}
