/*
 * Declares the calls a presenter may make on the fullscreen player screen, and through
 * StateStrategyType how the view state keeps each call. Channel, program and toggle settings keep
 * their latest value, while ad display is delivered once.
 */
package ru.zaldavan.ui.fullscreen.views;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.google.android.exoplayer2.ExoPlayer;

import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.ui.base.views.BaseView;

/**
 * The type-level OneExecutionStateStrategy is the default for any method without its own
 * annotation. That is why onFinish and attachPlayerToView are delivered once and then dropped.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface FullscreenView extends BaseView{
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetChannel(Channel channel);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void onShowAd();

    void onFinish();

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetRewardedMode(int mode);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetVolume(Boolean volumeEnabled);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetScale(float scale);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetHq(Boolean hqEnabled);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetPrevAndNextChannels(Channel prevChannel, Channel nextChannel);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onShowHqBtn(boolean isShow);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onSetProgram(String currentProgram, String nextProgram);

    void attachPlayerToView(ExoPlayer exoPlayer);
}
