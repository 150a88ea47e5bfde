/*
 * Declares the commands the splash screen's view receives: open the main screen, optionally with a
 * channel id, open a web page, or start an app update.
 */
package ru.zaldavan.ui.splash.views;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.ui.base.views.BaseView;

public interface SplashView extends BaseView {
    void openMainScreen(AppData appData);
    void openMainScreenAndChannel(AppData appData, String idChannel);

    /**
     * With Moxy's OneExecutionStateStrategy, this command runs once and is not replayed when a
     * view reattaches.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void openWebPage(String url);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void updateApp(AppData appData);
}
