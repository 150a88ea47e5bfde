/*
 * Moxy view state that sits between MainPresenter and the attached MainView instances. Each
 * MainView method wraps its arguments in a command and registers it with
 * mViewCommands.beforeApply. It then forwards the call to every attached view and finally reports
 * afterApply. Each command's strategy decides what is kept for views that attach later.
 * showChannels uses AddToEndSingleStrategy, so the latest list is kept to be replayed. The other
 * commands use OneExecutionStateStrategy, so a command delivered to attached views is dropped,
 * while one issued with no view attached waits for the next one.
 */
package ru.zaldavan.ui.main.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.List;

import ru.zaldavan.data.models.ChannelListItem;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.data.responses.Info;

public class MainView$$State extends MvpViewState<MainView> implements MainView {
    @Override
    public void onShowError(int resId) {
        // The int overload gets its own command class but shares the "onShowError" tag with the
        // String overload.
        OnShowError1Command onShowErrorCommand = new OnShowError1Command(resId);
        this.mViewCommands.beforeApply(onShowErrorCommand);

        // With no view attached, the method returns before afterApply, leaving the command queued
        // for the next view that attaches.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.onShowError(resId);
        }

        // afterApply runs only after every attached view has received the call.
        this.mViewCommands.afterApply(onShowErrorCommand);
    }

    @Override
    public void onShowError(String message) {
        OnShowErrorCommand onShowErrorCommand = new OnShowErrorCommand(message);
        this.mViewCommands.beforeApply(onShowErrorCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.onShowError(message);
        }

        this.mViewCommands.afterApply(onShowErrorCommand);
    }

    @Override
    public void onShowProgressBar(boolean isShow) {
        OnShowProgressBarCommand onShowProgressBarCommand = new OnShowProgressBarCommand(isShow);
        this.mViewCommands.beforeApply(onShowProgressBarCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.onShowProgressBar(isShow);
        }

        this.mViewCommands.afterApply(onShowProgressBarCommand);
    }

    @Override
    public void openChannel(List<Channel> channels, Integer position, int rewardedMode) {
        // position is an Integer and is passed through as is, including null.
        OpenChannelCommand openChannelCommand = new OpenChannelCommand(channels, position, rewardedMode);
        this.mViewCommands.beforeApply(openChannelCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.openChannel(channels, position, rewardedMode);
        }

        this.mViewCommands.afterApply(openChannelCommand);
    }

    @Override
    public void showChannels(List<ChannelListItem> items) {
        ShowChannelsCommand showChannelsCommand = new ShowChannelsCommand(items);
        this.mViewCommands.beforeApply(showChannelsCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.showChannels(items);
        }

        // For AddToEndSingleStrategy, the latest list is kept even after delivery, so views that
        // attach later are shown it.
        this.mViewCommands.afterApply(showChannelsCommand);
    }

    @Override
    public void showInfoAfterLaunch(Info info) {
        ShowInfoAfterLaunchCommand showInfoAfterLaunchCommand = new ShowInfoAfterLaunchCommand(info);
        this.mViewCommands.beforeApply(showInfoAfterLaunchCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.showInfoAfterLaunch(info);
        }

        this.mViewCommands.afterApply(showInfoAfterLaunchCommand);
    }

    @Override
    public void showInfoBeforeStream(Info info, int channelPosition) {
        ShowInfoBeforeStreamCommand showInfoBeforeStreamCommand = new ShowInfoBeforeStreamCommand(info, channelPosition);
        this.mViewCommands.beforeApply(showInfoBeforeStreamCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (MainView view : this.mViews) {
            view.showInfoBeforeStream(info, channelPosition);
        }

        this.mViewCommands.afterApply(showInfoBeforeStreamCommand);
    }

    public class ShowChannelsCommand extends ViewCommand<MainView> {
        /**
         * The list reference is captured at call time, so a replay uses whatever that list holds
         * then.
         */
        public final List<ChannelListItem> items;

        ShowChannelsCommand(List<ChannelListItem> items) {
            // AddToEndSingleStrategy replaces any earlier command tagged "showChannels", so only
            // the newest list is replayed.
            super("showChannels", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.showChannels(this.items);
        }
    }

    public class OpenChannelCommand extends ViewCommand<MainView> {
        public final List<Channel> channels;

        public final Integer position;

        public final int rewardedMode;

        OpenChannelCommand(List<Channel> channels, Integer position, int rewardedMode) {
            // Opening a channel is executed once, so a view that reattaches does not start the
            // fullscreen screen again.
            super("openChannel", OneExecutionStateStrategy.class);
            this.channels = channels;
            this.position = position;
            this.rewardedMode = rewardedMode;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.openChannel(this.channels, this.position, this.rewardedMode);
        }
    }

    public class ShowInfoAfterLaunchCommand extends ViewCommand<MainView> {
        public final Info info;

        ShowInfoAfterLaunchCommand(Info info) {
            // The launch info dialog is shown once, not on every reattach.
            super("showInfoAfterLaunch", OneExecutionStateStrategy.class);
            this.info = info;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.showInfoAfterLaunch(this.info);
        }
    }

    public class ShowInfoBeforeStreamCommand extends ViewCommand<MainView> {
        public final Info info;

        public final int channelPosition;

        ShowInfoBeforeStreamCommand(Info info, int channelPosition) {
            // channelPosition travels with the info so the view can later ask the presenter to
            // open that channel.
            super("showInfoBeforeStream", OneExecutionStateStrategy.class);
            this.info = info;
            this.channelPosition = channelPosition;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.showInfoBeforeStream(this.info, this.channelPosition);
        }
    }

    public class OnShowProgressBarCommand extends ViewCommand<MainView> {
        public final boolean isShow;

        OnShowProgressBarCommand(boolean isShow) {
            // OneExecution means a progress change is not replayed after it has been delivered.
            super("onShowProgressBar", OneExecutionStateStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.onShowProgressBar(this.isShow);
        }
    }

    public class OnShowErrorCommand extends ViewCommand<MainView> {
        public final String message;

        OnShowErrorCommand(String message) {
            super("onShowError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.onShowError(this.message);
        }
    }

    public class OnShowError1Command extends ViewCommand<MainView> {
        public final int resId;

        OnShowError1Command(int resId) {
            // This command shares the "onShowError" tag with the String variant, and both apply
            // once.
            super("onShowError", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(MainView mvpView) {
            mvpView.onShowError(this.resId);
        }
    }
}
