/*
 * The contract MainPresenter drives and MainActivity implements. MainView$$State wraps every call
 * in a command whose strategy these annotations choose.
 */
package ru.zaldavan.ui.main.views;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import java.util.List;

import ru.zaldavan.data.models.ChannelListItem;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.data.responses.Info;
import ru.zaldavan.ui.base.views.BaseView;

/**
 * OneExecutionStateStrategy is the default for every method here unless a method declares its own.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface MainView extends BaseView {
    void showInfoAfterLaunch(Info info);

    void showInfoBeforeStream(Info info, int channelPosition);

    /**
     * The newest channel list is kept and replayed to a view that attaches later, replacing
     * earlier lists.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void showChannels(List<ChannelListItem> items);

    /**
     * rewardedMode and position are forwarded unchanged to FullscreenActivity.
     */
    void openChannel(List<Channel> channels, Integer position, int rewardedMode);
}
