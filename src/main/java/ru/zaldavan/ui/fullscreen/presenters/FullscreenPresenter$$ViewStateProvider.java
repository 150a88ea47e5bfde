/*
 * Supplies Moxy with a new FullscreenView$$State for FullscreenPresenter, so commands the
 * presenter sends to its view are recorded and replayed to attached views.
 */
package ru.zaldavan.ui.fullscreen.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import ru.zaldavan.ui.fullscreen.views.FullscreenView$$State;

public class FullscreenPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FullscreenView$$State();
    }
}
