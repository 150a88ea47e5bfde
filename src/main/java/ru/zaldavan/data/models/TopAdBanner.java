/*
 * Marker row for the top ad slot in a channel list. It holds no data, so any two instances are
 * equal.
 */
package ru.zaldavan.data.models;

public class TopAdBanner implements ChannelListItem {

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TopAdBanner that = (TopAdBanner) obj;
        return that.getItemType() == getItemType();
    }

    @Override
    public Type getItemType() {
        return Type.top_banner;
    }
}
