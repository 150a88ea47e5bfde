/*
 * Drives a full-screen live TV player: it holds one ExoPlayer, the channel list and the index of
 * the selected channel, and turns view clicks into stream changes, ad prompts and view-state
 * commands. Channel navigation moves selectedPosition with wrap-around, refreshes the caption and
 * program guide, then either plays the new channel or stops and asks the view for an ad, after
 * which provideAdShown resumes play. Player callbacks keep playback going: long buffering or a 404
 * swaps to a reserve stream, a 403 reloads the channel list, and falling behind the live window
 * restarts the stream. The playStopped flag ties pause, ad and error handling to attachView and
 * detachView, which relaunch or stop the player. Per-channel zoom and the HQ choice are kept in
 * preferences.
 */
package ru.zaldavan.ui.fullscreen.presenters;

import android.net.Uri;

import com.arellomobile.mvp.InjectViewState;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.zaldavan.BaseApp;
import ru.zaldavan.R;
import ru.zaldavan.data.exceptions.ApiException;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.data.responses.Program;
import ru.zaldavan.ui.base.presenters.BasePresenter;
import ru.zaldavan.ui.fullscreen.views.FullscreenView;
import ru.zaldavan.utils.PreferenceKeys;
import ru.zaldavan.utils.PreferenceUtils;
import ru.zaldavan.utils.Utils;

@InjectViewState
public class FullscreenPresenter extends BasePresenter<FullscreenView> implements Player.Listener {
    private static final String TAG = "FullscreenPresenter";

    private ExoPlayer exoPlayer;

    private PlayerView playerView;

    /**
     * Passed to the view once in the constructor and not read anywhere else here.
     */
    private int rewardedMode;

    private boolean volumeEnabled = true;

    /**
     * Zoom factor per channel id; channels with no entry use 1. It is loaded from preferences as
     * JSON in the constructor and written back in onDestroy.
     */
    private HashMap<Integer, Float> scaleSettings;

    /**
     * Zoom bounds and step: from 1.0, six steps up reach about 1.3 and six steps down about 0.7.
     */
    private float maxScale = 1.3f;

    private float minScale = 0.7f;

    private float scaleStep = 0.05f;

    private List<Channel> channels;

    /**
     * Index into channels of the channel on screen; only next and previous navigation change it.
     */
    private int selectedPosition;

    /**
     * URL last handed to the player; replaceStream looks it up among the reserves, and
     * behind-live-window recovery restarts it.
     */
    private String selectedStream;

    private int stepsToShowAd;

    /**
     * Incremented by every checkToShowAd call and reset only when provideAdShown is called with
     * setManual true.
     */
    private int counter;

    private boolean backPressed = false;

    /**
     * True while playback is paused, stopped for an ad or failed. attachView relaunches and
     * detachView stops the player only when it is false, and startStream clears it.
     */
    private boolean playStopped = false;

    private boolean hqEnabled;

    /**
     * Minimum gap between ads, compared with differences of System.currentTimeMillis, so it is in
     * milliseconds.
     */
    private int timeToShowAd;

    private long lastAdTime = 0L;

    /**
     * Pending delayed switch to another stream; it is cancelled when playback becomes ready or the
     * user changes channel or quality.
     */
    private Disposable replaceStreamTask;

    /**
     * Guide refresh that runs only between attachView and detachView.
     */
    private Disposable refreshProgramTask;

    public FullscreenPresenter(List<Channel> channels, Integer selectedPosition, int rewardedMode) {
        this.channels = channels;
        this.selectedPosition = selectedPosition;
        this.rewardedMode = rewardedMode;

        getViewState().onSetRewardedMode(rewardedMode);

        // Both values default to 0, and lastAdTime starts at 0, so with nothing stored the first
        // counted action already makes an ad due.
        stepsToShowAd = PreferenceUtils.getPref().getInt(PreferenceKeys.KEY_STEPS_TO_SHOW_AD, 0);
        timeToShowAd = PreferenceUtils.getPref().getInt(PreferenceKeys.KEY_TIME_TO_SHOW_AD, 0);

        hqEnabled = PreferenceUtils.getPref().getBoolean(PreferenceKeys.KEY_PREFERENCES_HQ, false);
        String json = PreferenceUtils.getPref().getString(PreferenceKeys.KEY_PREFERENCES_SCALE, "");
        // Gson returns null when nothing is stored, hence the fallback to an empty map below.
        scaleSettings = new Gson().fromJson(json, new TypeToken<HashMap<Integer, Float>>() {
        }.getType());
        if (scaleSettings == null) {
            scaleSettings = new HashMap<>();
        }

        createExoPlayer();
        // The listener routes buffering, ready and error events to onPlayerStateChanged and
        // onPlayerError.
        exoPlayer.addListener(this);
    }

    /**
     * Counts one action and reports whether an ad is due: more than stepsToShowAd actions since
     * the last reset and more than timeToShowAd ms since the last ad. Example: with stepsToShowAd
     * 3, the fourth call after a reset is the first that can return true.
     */
    private boolean checkToShowAd() {
        counter++;
        if (counter > stepsToShowAd && (System.currentTimeMillis() - lastAdTime) > timeToShowAd) {
            return true;
        }
        return false;
    }

    private void createExoPlayer() {
        // Requests carry a user agent built from the app context; DefaultDataSource wraps this
        // HTTP factory so that non-HTTP URIs can be opened too.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        dataSourceFactory.setUserAgent(Util.getUserAgent(BaseApp.getAppComponent().getContext(), "appName"));
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(new DefaultDataSource.Factory(BaseApp.getAppComponent().getContext(), dataSourceFactory))
                .setAdViewProvider(playerView);

        exoPlayer = new ExoPlayer.Builder(BaseApp.getAppComponent().getContext())
                .setMediaSourceFactory(mediaSourceFactory)
                .build();
    }

    /**
     * Returns the channel after currPosition, wrapping from the last index to 0; with
     * changePosition true it also moves selectedPosition. Example: with 5 channels, position 4
     * gives index 0.
     */
    private Channel getNextChannel(List<Channel> channels, Integer currPosition, Boolean changePosition) {
        Channel newChannel;
        if (channels.size() - 1 == currPosition) {
            newChannel = channels.get(0);
            if (changePosition) {
                selectedPosition = 0;
            }
        } else {
            newChannel = channels.get(currPosition + 1);
            if (changePosition) {
                selectedPosition = selectedPosition + 1;
            }
        }
        return newChannel;
    }

    /**
     * Mirror of getNextChannel: position 0 wraps to the last index, so with 5 channels it gives
     * index 4.
     */
    private Channel getPrevChannel(List<Channel> channels, Integer currPosition, Boolean changePosition) {
        Channel newChannel;
        if (currPosition == 0) {
            newChannel = channels.get(channels.size() - 1);
            if (changePosition) {
                selectedPosition = channels.size() - 1;
            }
        } else {
            newChannel = channels.get(currPosition - 1);
            if (changePosition) {
                selectedPosition = selectedPosition - 1;
            }
        }
        return newChannel;
    }

    private float getScale(Channel channel) {
        float scale;
        if (scaleSettings.get(channel.getId()) != null) {
            scale = scaleSettings.get(channel.getId()).floatValue();
        } else {
            scale = 1f;
        }
        return scale;
    }

    /**
     * Plays the HQ URL only when HQ is on and the channel has a non-empty one; otherwise the main
     * stream plays.
     */
    private void launchExoPlayer(Channel selectedChannel) {
        startStream((hqEnabled && selectedChannel.getStreamHQ() != null && !selectedChannel.getStreamHQ().isEmpty())
                ? selectedChannel.getStreamHQ() : selectedChannel.getStream());
    }

    // After the delay switches to the next reserve stream, falling back to the main stream when none is left
    private void replaceStream(int timeForFreeze) {
        // Only one switch may be pending, so an earlier timer is cancelled before it can override
        // the new choice.
        if (replaceStreamTask != null && !replaceStreamTask.isDisposed()) {
            replaceStreamTask.dispose();
        }

        // The current channel is captured now, but the reserve lookup runs only after
        // timeForFreeze seconds.
        replaceStreamTask = Observable.just(channels.get(selectedPosition))
                .delay(timeForFreeze, TimeUnit.SECONDS)
                .map(channel -> {
                    String nextStream = "";
                    // With no reserves the result stays empty, and startStream ignores it, so the
                    // current stream is kept.
                    if (channel.getReserveStreams() != null && !channel.getReserveStreams().isEmpty()) {
                        try {
                            // indexOf gives -1 while the main or HQ stream plays, so the first
                            // reserve is chosen; past the last reserve get throws and the catch
                            // returns to HQ or main. Example: with reserves [A, B] and B playing,
                            // the index is 1, get(2) throws and the main stream plays.
                            int currStreamPosition = channel.getReserveStreams().indexOf(selectedStream);
                            nextStream = channel.getReserveStreams().get(currStreamPosition + 1);
                        } catch (IndexOutOfBoundsException ex) {
                            if (hqEnabled && channel.getStreamHQ() != null && !channel.getStreamHQ().isEmpty()) {
                                nextStream = channel.getStreamHQ();
                            } else {
                                nextStream = channel.getStream();
                            }
                        }
                    }
                    return nextStream;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stream -> startStream(stream), FirebaseCrashlytics.getInstance()::recordException);

        disposable.add(replaceStreamTask);
    }

    /**
     * Sends the caption, HQ button visibility and saved zoom to the view, blanks the guide and
     * then fetches it, so old guide text does not stay up during the request; a failed request
     * leaves it blank.
     */
    private void setChannelView(Channel channel) {
        getViewState().onSetChannel(channel);
        getViewState().onShowHqBtn((channel.getStreamHQ() != null && !channel.getStreamHQ().isEmpty()));
        getViewState().onSetScale(getScale(channel));
        getViewState().onSetProgram("","");

        disposable.add(mCoreServices.getApiService().getApi().getProgram(channel.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setProgram, new ApiException() {
                    @Override
                    public void call(String callText) {
                        getViewState().onSetProgram("", "");
                    }
                }));
    }

    /**
     * Missing current or next program entries are shown as empty strings.
     */
    private void setProgram(Program program) {
        getViewState().onSetProgram(
                (program.getCurrentProgram() != null) ? program.getCurrentProgram() : "",
                (program.getNextProgram() != null) ? getNextProgramText(program) : "");

    }

    /**
     * startTimeNextProgram is in seconds. Example: 5400 gives 1 hour 30 minutes and 1800 gives 30
     * minutes; exactly 3600 takes the minutes form and shows 60.
     */
    private String getNextProgramText(Program program) {
        String nextProgramString = "";
        int startTimeNextProgram = program.getStartTimeNextProgram();
        if (startTimeNextProgram > 3600) {
            nextProgramString = Utils.getString(R.string.fragment_next_program_in_hours_and_minutes,
                    (startTimeNextProgram / 3600), (startTimeNextProgram % 3600) / 60, program.getNextProgram());
        } else {
            nextProgramString = Utils.getString(R.string.fragment_next_program_in_minutes,
                    startTimeNextProgram / 60, program.getNextProgram());
        }
        return nextProgramString;
    }

    /**
     * Null or empty URLs are ignored. Otherwise the URL is recorded, the player is prepared with
     * it and set to play, and the stopped state ends.
     */
    private void startStream(String streamUrl) {
        if (streamUrl != null && !streamUrl.isEmpty()) {
            selectedStream = streamUrl;
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(Uri.parse(streamUrl))
                    .build();
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
            playStopped = false;
        }
    }

    @Override
    public void attachView(FullscreenView view) {
        super.attachView(view);
        getViewState().attachPlayerToView(exoPlayer);
        // Resumes the selected channel unless playback was paused, stopped for an ad or failed; in
        // those cases a play click, provideAdShown or a new stream restarts it.
        if (!playStopped) {
            launchExoPlayer(channels.get(selectedPosition));
        }

        // Every minute, re-fetches the guide for whichever channel is selected at that moment; a
        // failed request yields an empty Program so the error does not end the interval.
        refreshProgramTask = Observable.interval(1, TimeUnit.MINUTES)
                .flatMap(refresh -> mCoreServices.getApiService().getApi()
                        .getProgram(channels.get(selectedPosition).getId())
                        .onErrorReturnItem(new Program()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setProgram, new ApiException() {
                    @Override
                    public void call(String callText) {
                        getViewState().onSetProgram("", "");
                    }
                });
    }

    @Override
    public void detachView(FullscreenView view) {
        super.detachView(view);

        // A paused or failed player is left as it is. After this stop playStopped is still false,
        // so the next attachView restarts the stream.
        if (exoPlayer != null && !playStopped) {
            exoPlayer.stop();
        }

        if (refreshProgramTask != null && !refreshProgramTask.isDisposed()) {
            refreshProgramTask.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is released only here. Zoom changes from the session are then saved as JSON
        // keyed by channel id.
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        Gson gson = new Gson();
        PreferenceUtils.edit().putString(PreferenceKeys.KEY_PREFERENCES_SCALE, gson.toJson(scaleSettings)).apply();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        // Sets up the view once: channel caption, guide, neighbour channels, volume and HQ state.
        setChannelView(channels.get(selectedPosition));

        getViewState().onSetPrevAndNextChannels(
                getPrevChannel(channels, selectedPosition, false),
        getNextChannel(channels, selectedPosition, false));

        getViewState().onSetVolume(volumeEnabled);

        getViewState().onSetHq(hqEnabled);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Marks playback stopped so detach and attach neither stop nor relaunch a failed player; a
        // later startStream clears it.
        playStopped = true;
        if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            // Forbidden stream: reload the channel list and restart the current channel
            if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode
                    == 403) {
                disposable.add(mCoreServices.getApiService().getApi()
                        .getAppData(
                                Utils.getFirstInstallTime(BaseApp.getAppComponent().getContext()),
                                Utils.getLaunchCounter(),
                                Utils.getDeviceId(),
                                Utils.getWatchTime())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(appData -> {
                            // The "myAd" slots are left out as in the grid, so the same index is used
                            // in the reloaded list and the channel order is expected to match.
                            channels = appData.getChannelsWithoutAds();
                            launchExoPlayer(channels.get(selectedPosition));
                        }, new ApiException() {
                            @Override
                            public void call(String callText) {
                                getViewState().onShowError(callText);
                            }
                        }));
                return;
            }
            // Missing stream: switches at once to the next reserve, or back to HQ or main after
            // the last reserve.
            if (((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode ==
                    404) {
                replaceStream(0);
                return;
            }
        }

        try {
            // The player fell behind the live window, so the same URL is loaded again to rejoin
            // live playback.
            if (error.getCause() instanceof BehindLiveWindowException) {
                startStream(selectedStream);
                return;
            }
        } catch (Exception e) { }
        // Any other error is only reported, and playback stays stopped.
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering starts a timer, set in seconds from preferences with a default of 6, that
        // swaps streams; reaching ready first cancels it. A stall only triggers a switch when it
        // lasts longer than that.
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                if (replaceStreamTask != null && !replaceStreamTask.isDisposed()) {
                    replaceStreamTask.dispose();
                }
                break;
            case ExoPlayer.STATE_BUFFERING:
                replaceStream(PreferenceUtils.getPref().getInt(PreferenceKeys.KEY_BUFFERING_TIME, 6));
                break;
        }
    }

    public void provideAdShown(Boolean setManual) {
        // After a back click the ad ends the screen instead of resuming play.
        if (backPressed) {
            getViewState().onFinish();
            return;
        }
        // Manual shows reset both ad conditions: the action count and the time since the last ad.
        if (setManual) {
            counter = 0;
            lastAdTime = System.currentTimeMillis();
        }
        launchExoPlayer(channels.get(selectedPosition));
    }

    public void provideBackClick() {
        // Remembered so that provideAdShown finishes the screen once the ad ends.
        backPressed = true;
        if (checkToShowAd()) {
            exoPlayer.stop();
            playStopped = true;
            getViewState().onShowAd();
        } else {
            getViewState().onFinish();
        }
    }

    public void provideHqClick() {
        // Cancels any pending reserve switch so it cannot override the new quality, then toggles
        // and saves HQ and restarts the current channel.
        if (replaceStreamTask != null && !replaceStreamTask.isDisposed()) {
            replaceStreamTask.dispose();
        }
        hqEnabled = !hqEnabled;
        PreferenceUtils.edit().putBoolean(PreferenceKeys.KEY_PREFERENCES_HQ, hqEnabled).apply();
        Channel selectedChannel = channels.get(selectedPosition);
        getViewState().onSetHq(hqEnabled);
        launchExoPlayer(selectedChannel);
    }

    public void provideMuteClick() {
        volumeEnabled = !volumeEnabled;

        // Volume is set to full or 0 and is not saved in preferences.
        if (volumeEnabled) {
            exoPlayer.setVolume(1f);
        } else {
            exoPlayer.setVolume(0f);
        }
        getViewState().onSetVolume(volumeEnabled);
    }

    public void provideNextChannelClick() {
        if (replaceStreamTask != null && !replaceStreamTask.isDisposed()) {
            replaceStreamTask.dispose();
        }
        // selectedPosition moves first, so the neighbours computed next surround the new channel.
        Channel nextChannel = getNextChannel(channels, selectedPosition, true);
        setChannelView(nextChannel);
        getViewState().onSetPrevAndNextChannels(getPrevChannel(channels, selectedPosition, false),
                getNextChannel(channels, selectedPosition, false));

        // When an ad is due the player stops, and the channel starts only when provideAdShown is
        // called.
        if (checkToShowAd()) {
            exoPlayer.stop();
            playStopped = true;
            getViewState().onShowAd();
        } else {
            launchExoPlayer(nextChannel);
        }
    }

    public void providePauseClick() {
        if (exoPlayer != null) {
            // The flag keeps attachView from restarting and detachView from stopping the paused
            // player.
            playStopped = true;
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void providePlayClick() {
        if (exoPlayer != null) {
            playStopped = false;
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Same sequence as provideNextChannelClick, moving one channel back with wrap-around.
     */
    public void providePrevChannelClick() {
        if (replaceStreamTask != null && !replaceStreamTask.isDisposed()) {
            replaceStreamTask.dispose();
        }
        Channel prevChannel = getPrevChannel(channels, selectedPosition, true);
        setChannelView(prevChannel);
        getViewState().onSetPrevAndNextChannels(getPrevChannel(channels, selectedPosition, false),
                getNextChannel(channels, selectedPosition, false));
        if (checkToShowAd()) {
            exoPlayer.stop();
            playStopped = true;
            getViewState().onShowAd();
        } else {
            launchExoPlayer(prevChannel);
        }
    }

    public void provideZoomDownClick() {
        Channel selectedChannel = channels.get(selectedPosition);
        float currScale = getScale(selectedChannel);
        // The limit is checked on the current value before stepping; the result is stored for this
        // channel and saved in onDestroy.
        if (currScale <= minScale) return;
        currScale -= scaleStep;
        scaleSettings.put(selectedChannel.getId(), currScale);
        getViewState().onSetScale(currScale);
    }

    public void provideZoomUpClick() {
        Channel selectedChannel = channels.get(selectedPosition);
        float currScale = getScale(selectedChannel);
        // Same check as provideZoomDownClick, against the upper bound.
        if (currScale >= maxScale) return;
        currScale += scaleStep;
        scaleSettings.put(selectedChannel.getId(), currScale);
        getViewState().onSetScale(currScale);
    }

    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }
}
