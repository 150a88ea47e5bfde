/*
 * Common view contract: error reporting by resource id or by text, plus toggling a progress
 * indicator.
 */
package ru.zaldavan.ui.base.views;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * With the one-execution strategy, commands are delivered once and not replayed to a view that
 * reattaches.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface BaseView extends MvpView {

    void onShowError(int textId);
    void onShowError(String message);

    void onShowProgressBar(boolean isShow);
}
