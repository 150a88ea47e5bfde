/*
 * Tells the MVP library how to fill SplashActivity's presenter field: it returns one field
 * descriptor, which builds a local SplashPresenter through the activity's providePresenter method
 * and then assigns the result to target.presenter.
 */
package ru.zaldavan.ui.splash.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import ru.zaldavan.ui.splash.presenters.SplashPresenter;

public class SplashActivity$$PresentersBinder extends PresenterBinder<SplashActivity> {

	@Override
	public List<PresenterField<SplashActivity>> getPresenterFields() {
		List<PresenterField<SplashActivity>> list = new ArrayList<>(1);

		list.add(new presenterBinder());

		return list;
	}

	public class presenterBinder extends PresenterField<SplashActivity> {

		public presenterBinder() {
			// The string is the field's name and LOCAL is the presenter's scope;
			// SplashPresenter.class tells the library which presenter type this field holds.
			super("presenter", PresenterType.LOCAL, null, SplashPresenter.class);
		}
		@Override
		public void bind(SplashActivity target, MvpPresenter presenter) {
			target.presenter = (SplashPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(SplashActivity delegated) {
			return delegated.providePresenter();
		}
	}

}
