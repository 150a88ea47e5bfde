/*
 * Builds the main screen's list from the app data and drives it. The constructor fills the item
 * list once and writes the ad pacing and buffering settings to preferences. onFirstViewAttach
 * shows the list, the launch info if asked for, and a requested channel. Clicks turn adapter
 * positions into channel-list indexes for provideOpenChannel. Two lists are kept, channels for the
 * player and items (the same channels plus banners) for the adapter, so each index must be read
 * against the right one.
 */
package ru.zaldavan.ui.main.presenters;

import com.arellomobile.mvp.InjectViewState;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.R;
import ru.zaldavan.data.models.BottomAdBanner;
import ru.zaldavan.data.models.ChannelListItem;
import ru.zaldavan.data.models.TopAdBanner;
import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.data.responses.Info;
import ru.zaldavan.ui.base.presenters.BasePresenter;
import ru.zaldavan.ui.main.views.MainView;
import ru.zaldavan.utils.PreferenceKeys;
import ru.zaldavan.utils.PreferenceUtils;
import ru.zaldavan.utils.Utils;

/**
 * The channel grid: channels without the "myAd" slots, with the two banners at the positions the
 * resources give. Positions passed to the player are indexes in that channel list.
 */
@InjectViewState
public class MainPresenter extends BasePresenter<MainView> {

    private AppData appData;
    private String channelId;
    private List<Channel> channels;
    private List<ChannelListItem> items = new ArrayList<>();

    public MainPresenter(AppData appData, String channelId) {
        this.appData = appData;
        this.channelId = channelId;

        channels = appData.getChannelsWithoutAds();
        items.addAll(channels);
        // Math.min keeps the insert inside 0..size, because List.add throws for a larger index; a
        // position past the end puts the banner last.
        items.add(Math.min(Utils.getResources().getInteger(R.integer.top_banner_position), items.size()), new TopAdBanner());
        // The bottom position counts the top banner already inserted: with 5 channels and the top
        // banner at 2, the list holds 6 items, so a bottom position of 10 becomes 6, the end.
        items.add(Math.min(Utils.getResources().getInteger(R.integer.bottom_banner_position), items.size()), new BottomAdBanner());

        // The player reads the ad pacing and the buffering limit from the preferences.
        PreferenceUtils.edit()
                .putInt(PreferenceKeys.KEY_STEPS_TO_SHOW_AD, appData.getFullAdSettings().getAmountStepsShowAD())
                .putInt(PreferenceKeys.KEY_TIME_TO_SHOW_AD, appData.getFullAdSettings().getTimeShowAd())
                .putInt(PreferenceKeys.KEY_BUFFERING_TIME, appData.getTimeBuffering())
                .apply();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().showChannels(items);

        Info info = appData.getInfo();
        if (info != null && Boolean.TRUE.equals(info.getShowAfterLaunch())) {
            getViewState().showInfoAfterLaunch(info);
        }

        if (channelId != null && !channelId.isEmpty()) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id; a numeric id
            // with no matching channel opens nothing.
            Channel channel = appData.getChannelById(Integer.parseInt(channelId));
            if (channel != null) {
                provideOpenChannel(channels.indexOf(channel));
            }
        }
    }

    /**
     * position is an adapter position, banners included.
     */
    public void onChannelClick(int position) {
        if (position < 0 || !(items.get(position) instanceof Channel)) {
            return;
        }
        // Converts the adapter position to a channel-list index: with the top banner at 2, adapter
        // position 3 is channels index 2.
        int channelPosition = channels.indexOf(items.get(position));
        Info info = appData.getInfo();
        if (info != null && Boolean.TRUE.equals(info.getShowBeforeStream())) {
            getViewState().showInfoBeforeStream(info, channelPosition);
        } else {
            provideOpenChannel(channelPosition);
        }
    }

    public void provideOpenChannel(int channelPosition) {
        getViewState().openChannel(channels, channelPosition, appData.getFullAdSettings().getRewardedMode());
    }
}
