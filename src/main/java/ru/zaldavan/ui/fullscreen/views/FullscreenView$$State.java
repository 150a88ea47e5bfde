/*
 * Records each call made on the fullscreen view as a command object and relays it to every
 * attached view, so a view that attaches later can be brought up to date. Each method builds a
 * command and passes it to mViewCommands.beforeApply, where the strategy named in the command
 * decides whether to keep it. It then calls the same method on each view in mViews and finally
 * calls afterApply. Setting calls use AddToEndSingleStrategy, which keeps only the latest command
 * per tag. One-off events use OneExecutionStateStrategy, which drops a command once it has been
 * delivered.
 */
package ru.zaldavan.ui.fullscreen.views;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.google.android.exoplayer2.ExoPlayer;

import ru.zaldavan.data.responses.Channel;

/**
 * Sits between the presenter and the real views: the presenter calls these methods, and the state
 * both remembers each call and passes it on. mViews and mViewCommands come from MvpViewState and
 * are shared by every method below, so views see calls in the order the presenter makes them.
 */
public class FullscreenView$$State extends MvpViewState<ru.zaldavan.ui.fullscreen.views.FullscreenView> implements ru.zaldavan.ui.fullscreen.views.FullscreenView {
    @Override
    public void attachPlayerToView(ExoPlayer exoPlayer) {
        AttachPlayerToViewCommand attachPlayerToViewCommand = new AttachPlayerToViewCommand(exoPlayer);
        // Recording happens before the null or empty check, so a call made while no view is
        // attached is still kept and can be replayed later.
        this.mViewCommands.beforeApply(attachPlayerToViewCommand);

        // A null or empty mViews means nothing is attached. Returning here skips afterApply, so a
        // one-execution command stays queued until a view receives it.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        // Every attached view gets the same player instance; with two views attached, both receive
        // the identical reference.
        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.attachPlayerToView(exoPlayer);
        }

        // afterApply runs only after real delivery. For this one-execution command it is the step
        // that removes it, so a view that reattaches does not attach the player a second time.
        this.mViewCommands.afterApply(attachPlayerToViewCommand);
    }

    @Override
    public void onFinish() {
        OnFinishCommand onFinishCommand = new OnFinishCommand();
        // Finishing is one-execution like the player attach: it waits in the queue if no view is
        // attached, and afterApply clears it once delivered, so a newly attached view is not
        // finished again on restore.
        this.mViewCommands.beforeApply(onFinishCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onFinish();
        }

        this.mViewCommands.afterApply(onFinishCommand);
    }

    @Override
    public void onSetChannel(Channel channel) {
        OnSetChannelCommand onSetChannelCommand = new OnSetChannelCommand(channel);
        // AddToEndSingleStrategy drops any earlier onSetChannel command before adding this one, so
        // three channel switches leave only the third in the queue.
        this.mViewCommands.beforeApply(onSetChannelCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetChannel(channel);
        }

        // For add-to-end-single commands afterApply leaves the command queued, so the current
        // channel is replayed whenever a view reattaches.
        this.mViewCommands.afterApply(onSetChannelCommand);
    }

    @Override
    public void onSetHq(Boolean hqEnabled) {
        // hqEnabled is a boxed Boolean and is stored and passed on unchanged, including a null
        // value.
        OnSetHqCommand onSetHqCommand = new OnSetHqCommand(hqEnabled);
        this.mViewCommands.beforeApply(onSetHqCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetHq(hqEnabled);
        }

        this.mViewCommands.afterApply(onSetHqCommand);
    }

    @Override
    public void onSetPrevAndNextChannels(Channel prevChannel, Channel nextChannel) {
        // Both neighbours travel in one command and are replaced together, so a later call that
        // changes only the next channel must still pass the previous one.
        OnSetPrevAndNextChannelsCommand onSetPrevAndNextChannelsCommand = new OnSetPrevAndNextChannelsCommand(prevChannel, nextChannel);
        this.mViewCommands.beforeApply(onSetPrevAndNextChannelsCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetPrevAndNextChannels(prevChannel, nextChannel);
        }

        this.mViewCommands.afterApply(onSetPrevAndNextChannelsCommand);
    }

    @Override
    public void onSetProgram(String currentProgram, String nextProgram) {
        // Current and next program titles are replaced as a pair; the newest pair is what a
        // reattaching view receives.
        OnSetProgramCommand onSetProgramCommand = new OnSetProgramCommand(currentProgram, nextProgram);
        this.mViewCommands.beforeApply(onSetProgramCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetProgram(currentProgram, nextProgram);
        }

        this.mViewCommands.afterApply(onSetProgramCommand);
    }

    @Override
    public void onSetRewardedMode(int rewardedMode) {
        // The int is relayed unchanged; what its values mean is left to the view.
        OnSetRewardedModeCommand onSetRewardedModeCommand = new OnSetRewardedModeCommand(rewardedMode);
        this.mViewCommands.beforeApply(onSetRewardedModeCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetRewardedMode(rewardedMode);
        }

        this.mViewCommands.afterApply(onSetRewardedModeCommand);
    }

    @Override
    public void onSetScale(float scale) {
        // Only the latest scale survives in the queue: after calls with 1.0 and then 1.5, a view
        // attaching afterwards receives just 1.5.
        OnSetScaleCommand onSetScaleCommand = new OnSetScaleCommand(scale);
        this.mViewCommands.beforeApply(onSetScaleCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetScale(scale);
        }

        this.mViewCommands.afterApply(onSetScaleCommand);
    }

    @Override
    public void onSetVolume(Boolean volumeEnabled) {
        // Volume follows the same latest-value rule, so a reattaching view gets the last
        // volumeEnabled passed here.
        OnSetVolumeCommand onSetVolumeCommand = new OnSetVolumeCommand(volumeEnabled);
        this.mViewCommands.beforeApply(onSetVolumeCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onSetVolume(volumeEnabled);
        }

        this.mViewCommands.afterApply(onSetVolumeCommand);
    }

    @Override
    public void onShowAd() {
        // An ad request made while no view is attached is held, shown by the next view to attach,
        // then removed by afterApply.
        OnShowAdCommand onShowAdCommand = new OnShowAdCommand();
        this.mViewCommands.beforeApply(onShowAdCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onShowAd();
        }

        this.mViewCommands.afterApply(onShowAdCommand);
    }

    @Override
    public void onShowError(int msg) {
        // The int overload records an OnShowError1Command, which keeps the value as resId; the
        // String overload below uses OnShowErrorCommand.
        OnShowError1Command onShowError1Command = new OnShowError1Command(msg);
        this.mViewCommands.beforeApply(onShowError1Command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onShowError(msg);
        }

        this.mViewCommands.afterApply(onShowError1Command);
    }

    @Override
    public void onShowError(String message) {
        OnShowErrorCommand onShowErrorCommand = new OnShowErrorCommand(message);
        this.mViewCommands.beforeApply(onShowErrorCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onShowError(message);
        }

        this.mViewCommands.afterApply(onShowErrorCommand);
    }

    @Override
    public void onShowHqBtn(boolean isShow) {
        // The HQ button visibility keeps its latest value and is replayed on every reattach.
        OnShowHqBtnCommand onShowHqBtnCommand = new OnShowHqBtnCommand(isShow);
        this.mViewCommands.beforeApply(onShowHqBtnCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onShowHqBtn(isShow);
        }

        this.mViewCommands.afterApply(onShowHqBtnCommand);
    }

    @Override
    public void onShowProgressBar(boolean isShow) {
        // Unlike the other boolean toggles, progress-bar visibility is one-execution. If true and
        // then false are passed while detached, both are queued and replayed in that order, then
        // each is dropped.
        OnShowProgressBarCommand onShowProgressBarCommand = new OnShowProgressBarCommand(isShow);
        this.mViewCommands.beforeApply(onShowProgressBarCommand);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (ru.zaldavan.ui.fullscreen.views.FullscreenView view : this.mViews) {
            view.onShowProgressBar(isShow);
        }

        this.mViewCommands.afterApply(onShowProgressBarCommand);
    }

    /**
     * Each nested command stores the arguments of one call in final fields and passes them back
     * through apply. The string given to super is the tag that AddToEndSingleStrategy matches on,
     * and the class is the strategy that ViewCommands consults.
     */
    public class OnShowAdCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        OnShowAdCommand() {
            super("onShowAd", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onShowAd();
        }
    }

    public class AttachPlayerToViewCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        /**
         * Holds the player reference itself, so a queued command keeps that player reachable until
         * it is applied and removed.
         */
        public final ExoPlayer exoPlayer;

        AttachPlayerToViewCommand(ExoPlayer exoPlayer) {
            super("attachPlayerToView", OneExecutionStateStrategy.class);
            this.exoPlayer = exoPlayer;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.attachPlayerToView(exoPlayer);
        }
    }

    public class OnSetChannelCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final Channel channel;

        OnSetChannelCommand(Channel channel) {
            super("onSetChannel", AddToEndSingleStrategy.class);
            this.channel = channel;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetChannel(channel);
        }
    }

    public class OnSetVolumeCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final Boolean volumeEnabled;

        OnSetVolumeCommand(Boolean volumeEnabled) {
            super("onSetVolume", AddToEndSingleStrategy.class);
            this.volumeEnabled = volumeEnabled;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetVolume(volumeEnabled);
        }
    }

    public class OnSetScaleCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final float scale;

        OnSetScaleCommand(float scale) {
            super("onSetScale", AddToEndSingleStrategy.class);
            this.scale = scale;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetScale(scale);
        }
    }

    public class OnSetHqCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final Boolean hqEnabled;

        OnSetHqCommand(Boolean hqEnabled) {
            super("onSetHq", AddToEndSingleStrategy.class);
            this.hqEnabled = hqEnabled;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetHq(hqEnabled);
        }
    }

    public class OnSetPrevAndNextChannelsCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final Channel prevChannel;

        public final Channel nextChannel;

        OnSetPrevAndNextChannelsCommand(Channel prevChannel, Channel nextChannel) {
            super("onSetPrevAndNextChannels", AddToEndSingleStrategy.class);
            this.prevChannel = prevChannel;
            this.nextChannel = nextChannel;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetPrevAndNextChannels(prevChannel, nextChannel);
        }
    }

    public class OnSetProgramCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final String currentProgram;

        public final String nextProgram;

        OnSetProgramCommand(String currentProgram, String nextProgram) {
            super("onSetProgram", AddToEndSingleStrategy.class);
            this.currentProgram = currentProgram;
            this.nextProgram = nextProgram;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetProgram(currentProgram, nextProgram);
        }
    }

    public class OnShowHqBtnCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final boolean isShow;

        OnShowHqBtnCommand(boolean isShow) {
            super("onShowHqBtn", AddToEndSingleStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onShowHqBtn(isShow);
        }
    }

    public class OnSetRewardedModeCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final int rewardedMode;

        OnSetRewardedModeCommand(int rewardedMode) {
            super("onSetRewardedMode", AddToEndSingleStrategy.class);
            this.rewardedMode = rewardedMode;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onSetRewardedMode(rewardedMode);
        }
    }

    public class OnFinishCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        OnFinishCommand() {
            super("onFinish", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onFinish();
        }
    }

    public class OnShowProgressBarCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final boolean isShow;

        OnShowProgressBarCommand(boolean isShow) {
            super("onShowProgressBar", OneExecutionStateStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onShowProgressBar(isShow);
        }
    }

    public class OnShowErrorCommand extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final String message;

        OnShowErrorCommand(String message) {
            super("onShowError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onShowError(message);
        }
    }

    /**
     * Shares the tag onShowError with OnShowErrorCommand. Both use the one-execution strategy, so
     * each queued instance is still delivered once despite the shared tag.
     */
    public class OnShowError1Command extends ViewCommand<ru.zaldavan.ui.fullscreen.views.FullscreenView> {
        public final int resId;

        OnShowError1Command(int resId) {
            super("onShowError", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(ru.zaldavan.ui.fullscreen.views.FullscreenView mvpView) {
            mvpView.onShowError(resId);
        }
    }
}
