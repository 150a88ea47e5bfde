/*
 * Base for the app's presenters: each one gets a CoreServices injected from the app component when
 * it is built, and its RxJava subscriptions are released when it is destroyed.
 */
package ru.zaldavan.ui.base.presenters;

import com.arellomobile.mvp.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;

import ru.zaldavan.BaseApp;
import ru.zaldavan.di.services.CoreServices;
import ru.zaldavan.ui.base.views.BaseView;

public class BasePresenter<T extends BaseView> extends MvpPresenter<T> {
    protected CoreServices mCoreServices = new CoreServices();
    protected CompositeDisposable disposable = new CompositeDisposable();

    public BasePresenter() {
        BaseApp.getAppComponent().inject(mCoreServices);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every tracked subscription but keeps the container usable, and it runs
        // after super.onDestroy().
        disposable.clear();
    }
}
