/*
 * Gives the MVP library the view state for this presenter: each getViewState call returns a new
 * MainView$$State instance.
 */
package ru.zaldavan.ui.main.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import ru.zaldavan.ui.main.views.MainView$$State;

public class MainPresenter$$ViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new MainView$$State();
	}
}
