/*
 * Common type for rows of a channel list; getItemType tells which kind of row an item is.
 */
package ru.zaldavan.data.models;

public interface ChannelListItem {

    enum Type {
        channel,
        top_banner,
        bottom_banner,
    }

    ChannelListItem.Type getItemType();
}
