/*
 * Decides where the splash screen goes after startup. The constructor increments the stored launch
 * counter. On first view attach, it requests app data from the API on an IO thread, then on the
 * main thread asks the view to show an update, open the requested web page, open a channel, or
 * open the main screen. The pending request is disposed when the presenter is destroyed.
 */
package ru.zaldavan.ui.splash.presenters;

import com.arellomobile.mvp.InjectViewState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.zaldavan.BaseApp;
import ru.zaldavan.data.exceptions.ApiException;
import ru.zaldavan.ui.base.presenters.BasePresenter;
import ru.zaldavan.ui.splash.views.SplashView;
import ru.zaldavan.utils.PreferenceKeys;
import ru.zaldavan.utils.PreferenceUtils;
import ru.zaldavan.utils.Utils;

@InjectViewState
public class SplashPresenter extends BasePresenter<SplashView> {

    private static final String TAG = "SplashPresenter";
    private String channelId;
    private String url;
    private Disposable appDataTask;

    public SplashPresenter(String channelId, String url) {
        this.channelId = channelId;
        this.url = url;

        // Reads the stored count and writes it back plus one; for example, a stored 4 becomes 5.
        int launchCount = Utils.getLaunchCounter() +1;
        PreferenceUtils.edit().putInt(PreferenceKeys.KEY_LAUNCH_COUNTER, launchCount).apply();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        loadAppData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels the pending API call so that neither callback reaches the view after
        // the presenter is gone.
        if (!appDataTask.isDisposed()) appDataTask.dispose();
    }

    private void loadAppData() {
        appDataTask = mCoreServices.getApiService()
                .getApi()
                .getAppData(Utils.getFirstInstallTime(BaseApp.getAppComponent().getContext()),
                        Utils.getLaunchCounter(), Utils.getDeviceId(), Utils.getWatchTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        appData -> {
                            // The update branch wins over every other destination and is taken
                            // only when the server says an update is needed and reports a version
                            // above 2.8; for example, version 3.0 with isNeedUpdate true shows the
                            // update dialog even when a url or channel was passed.
                            if (appData.getUpdateSettings().isNeedUpdate() && appData.getVersion() > 2.8) {
                                getViewState().updateApp(appData);
                            } else {
                                // A url takes priority over a channel id; null and empty strings
                                // both count as absent, which falls through to the plain main
                                // screen.
                                if (null != url && !url.isEmpty()){
                                    getViewState().openWebPage(url);
                                } else if (channelId != null && !channelId.isEmpty()){
                                    getViewState().openMainScreenAndChannel(appData, channelId);
                                } else {
                                    getViewState().openMainScreen(appData);
                                }
                            }
                        },
                        new ApiException() {
                            // Errors reach ApiException, whose call(message) passes the message to
                            // the view's error display.
                            @Override
                            public void call(String message) {
                                getViewState().onShowError(message);
                            }
                        }
                );
    }
}
