/*
 * Supplies the view state for SplashPresenter by returning a new SplashView$$State on each call,
 * the object through which the presenter's view commands pass.
 */
package ru.zaldavan.ui.splash.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import ru.zaldavan.ui.splash.views.SplashView$$State;

public class SplashPresenter$$ViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new SplashView$$State();
	}


}
