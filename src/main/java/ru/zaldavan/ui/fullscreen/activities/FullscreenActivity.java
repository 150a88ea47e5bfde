/*
 * Fullscreen playback screen: it binds the player overlay controls, forwards every click and back
 * press to FullscreenPresenter, and renders whatever the presenter pushes through the
 * FullscreenView callbacks. getStartIntent packs the channel list, selected position and reward
 * mode, and providePresenter reads them back to build the presenter. Ads alternate between
 * interstitial and rewarded kinds: onShowAd shows the kind in nextAdType, then schedules a delayed
 * reload and picks the next kind from rewardedMode. A background timer counts viewing seconds, and
 * onDestroy stops it and saves the total.
 */
package ru.zaldavan.ui.fullscreen.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.zaldavan.R;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.ui.base.activities.BaseActivity;
import ru.zaldavan.ui.fullscreen.presenters.FullscreenPresenter;
import ru.zaldavan.ui.fullscreen.views.FullscreenView;
import ru.zaldavan.utils.PreferenceKeys;
import ru.zaldavan.utils.PreferenceUtils;
import ru.zaldavan.utils.Utils;

public class FullscreenActivity extends BaseActivity implements FullscreenView, View.OnClickListener {

    /**
     * These three keys are shared by getStartIntent and providePresenter, so the writer and the
     * reader must use the same strings.
     */
    private static final String KEY_CHANNELS = "key_channels";
    private static final String KEY_SELECTED_POSITION = "key_selected_position";
    private static final String KEY_REWARDED_MODE = "key_rewarded_mode";

    enum AdType {
        interstitial, rewardedVideo
    }

    @InjectPresenter
    FullscreenPresenter presenter;

    /* classes */
    private Handler adLoaderHandler = new Handler();
    /**
     * Starts as interstitial; onSetRewardedMode can change it before the first ad is shown.
     */
    private AdType nextAdType = AdType.interstitial;

    // time
    private long watchTime = 0;
    /**
     * Timer ticks run on the timer's own thread, not on the main thread.
     */
    private Timer watchTimer = new Timer();

    /* views */
    private PlayerView player;

    private ImageButton btnHq;
    private ImageButton btnMute;
    private ImageButton btnZoomUp;
    private ImageButton btnZoomDown;
    private FrameLayout btnPrevChannel;
    private FrameLayout btnNextChannel;

    private TextView tvCurrentProgram;
    private TextView tvNextProgram;

    /* data */
    private int rewardedMode;

    private InterstitialAd interstitialAd;
    /**
     * Kept in a final field so the same Runnable that is posted can later be found by
     * removeCallbacks in onDestroy; a fresh method reference would not match.
     */
    private final Runnable loadInterstitialTask = this::loadInterstitial;

    private RewardedAd rewardedVideoAd;
    private final Runnable loadRewardedTask = this::loadRewarded;

    public static Intent getStartIntent(Context context, List<Channel> channels, Integer selectedPosition, int rewardedMode) {
        Intent intent = new Intent(context, FullscreenActivity.class);
        // The list is copied into an ArrayList because the parcelable extra needs that concrete
        // type.
        intent.putParcelableArrayListExtra(KEY_CHANNELS, new ArrayList<>(channels));
        intent.putExtra(KEY_SELECTED_POSITION, selectedPosition);
        intent.putExtra(KEY_REWARDED_MODE, rewardedMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);

        // Both ad kinds are preloaded at start so the first onShowAd can show either one.
        loadInterstitial();
        loadRewarded();

        player = findViewById(R.id.player);
        btnMute = player.findViewById(R.id.btn_mute);
        btnMute.setOnClickListener(this);
        btnHq = player.findViewById(R.id.btn_hq);
        btnHq.setOnClickListener(this);
        btnZoomUp = player.findViewById(R.id.btn_zoom_up);
        btnZoomUp.setOnClickListener(this);
        btnZoomDown = player.findViewById(R.id.btn_zoom_down);
        btnZoomDown.setOnClickListener(this);
        btnPrevChannel = player.findViewById(R.id.btn_prev_channel);
        btnPrevChannel.setOnClickListener(this);
        btnNextChannel = player.findViewById(R.id.btn_next_channel);
        btnNextChannel.setOnClickListener(this);
        // Play and pause clicks also go through onClick, so the presenter sees them.
        player.findViewById(R.id.exo_play).setOnClickListener(this);
        player.findViewById(R.id.exo_pause).setOnClickListener(this);

        tvCurrentProgram = player.findViewById(R.id.tv_current_program);
        tvNextProgram = player.findViewById(R.id.tv_next_program);

        // Called only after every overlay view is bound, so the presenter gets a fully wired
        // PlayerView.
        presenter.setPlayerView(player);

        // First tick after 1 s, then every second, so watchTime holds whole seconds; leaving after
        // 2.5 s records 2.
        watchTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                watchTime++;
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed loads so that no ad request starts after the activity is gone.
        adLoaderHandler.removeCallbacks(loadInterstitialTask);
        adLoaderHandler.removeCallbacks(loadRewardedTask);

        // Cancelling first keeps later ticks from changing the value that is written.
        watchTimer.cancel();
        Utils.writeWatchTime(watchTime);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is not handled here; the presenter decides, and onFinish performs the real back
        // action.
        presenter.provideBackClick();
    }

    @Override
    public void onClick(View v) {
        // Unknown view ids fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.exo_pause: presenter.providePauseClick(); break;
            case R.id.exo_play: presenter.providePlayClick(); break;

            case R.id.btn_hq: presenter.provideHqClick(); break;
            case R.id.btn_mute: presenter.provideMuteClick(); break;
            case R.id.btn_zoom_up: presenter.provideZoomUpClick(); break;
            case R.id.btn_zoom_down: presenter.provideZoomDownClick(); break;
            case R.id.btn_prev_channel: presenter.providePrevChannelClick(); break;
            case R.id.btn_next_channel: presenter.provideNextChannelClick(); break;
        }
    }

    /**
     * On success the ad is stored, and its dismissal reports provideAdShown(true); on failure the
     * field keeps whatever it held before.
     */
    private void loadInterstitial() {
        String loadAdTag = getString(R.string.ads_interstitial_player);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, loadAdTag, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                FullscreenActivity.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        presenter.provideAdShown(true);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        });
    }

    /**
     * Same flow as loadInterstitial, but for the rewarded ad and its field.
     */
    private void loadRewarded() {
        String loadAdTag = getString(R.string.ads_rewarded_player);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, loadAdTag, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedVideoAd) {
                FullscreenActivity.this.rewardedVideoAd = rewardedVideoAd;
                FullscreenActivity.this.rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        presenter.provideAdShown(true);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }
        });
    }

    private void showInterstitial() {
        // If no ad has loaded, the presenter is told at once that nothing was shown, so it never
        // waits for a dismissal.
        if (interstitialAd == null) {
            presenter.provideAdShown(false);
        } else {
            interstitialAd.show(this);
        }

        // Reload delay is 80% of the stored preference in milliseconds: 60000 gives 48000 ms, and
        // a missing preference gives 0, so the reload is posted right away.
        long time = PreferenceUtils.getPref().getInt(PreferenceKeys.KEY_TIME_TO_SHOW_AD, 0);
        time = (long) (time * 0.8);

        // Mode 2 keeps interstitials; any other mode switches to rewarded. With mode 0 the two
        // kinds alternate, since showRewardedVideo switches back.
        if (rewardedMode == 2) {
            nextAdType = AdType.interstitial;
            adLoaderHandler.postDelayed(loadInterstitialTask, time);
        } else {
            nextAdType = AdType.rewardedVideo;
            adLoaderHandler.postDelayed(loadRewardedTask, time);
        }
    }

    private void showRewardedVideo() {
        if (rewardedVideoAd != null) {
            // The reward callback does nothing; only the dismissal callback set in loadRewarded
            // reports back.
            OnUserEarnedRewardListener listener = rewardItem -> {};
            rewardedVideoAd.show(this, listener);
        } else {
            presenter.provideAdShown(false);
        }

        long time = PreferenceUtils.getPref().getInt(PreferenceKeys.KEY_TIME_TO_SHOW_AD, 0);
        time = (long) (time * 0.8);

        // Mode 1 keeps rewarded videos; any other mode goes back to interstitial.
        if (rewardedMode == 1) {
            nextAdType = AdType.rewardedVideo;
            adLoaderHandler.postDelayed(loadRewardedTask, time);
        } else {
            nextAdType = AdType.interstitial;
            adLoaderHandler.postDelayed(loadInterstitialTask, time);
        }
    }

    @Override
    public void attachPlayerToView(ExoPlayer exoPlayer) {
        player.setPlayer(exoPlayer);
    }

    @Override
    public void onFinish() {
        // Calls the superclass directly, bypassing this class's onBackPressed, which would
        // otherwise just call the presenter again.
        super.onBackPressed();
    }

    @Override
    public void onSetHq(Boolean isHq) {
        btnHq.setSelected(isHq);
    }

    @Override
    public void onSetVolume(Boolean isOn) {
        // Inverted: the mute button is shown as selected when sound is off.
        btnMute.setSelected(!isOn);
    }

    @Override
    public void onSetProgram(String currentProgram, String nextProgram) {
        tvCurrentProgram.setText(currentProgram);
        tvNextProgram.setText(nextProgram);
    }

    @Override
    public void onSetPrevAndNextChannels(Channel prevChannel, Channel nextChannel) {
        // Both neighbour channels must be non-null, since getLogo is called on each.
        Picasso.get().load(prevChannel.getLogo()).fit().centerInside().into((ImageView) player.findViewById(R.id.iv_prev_channel));
        Picasso.get().load(nextChannel.getLogo()).fit().centerInside().into((ImageView) player.findViewById(R.id.iv_next_channel));
    }

    @Override
    public void onSetScale(float scale) {
        // The same factor is applied to both axes, so 1.0 leaves the video at its normal size.
        player.getVideoSurfaceView().setScaleX(scale);
        player.getVideoSurfaceView().setScaleY(scale);
    }

    @Override
    public void onSetRewardedMode(int rewardedMode) {
        this.rewardedMode = rewardedMode;
        // Only modes 1 and 2 force a kind; other values keep the current nextAdType, which gives
        // the alternating pattern.
        if (rewardedMode == 1) {
            nextAdType = AdType.rewardedVideo;
        } else if (rewardedMode == 2) {
            nextAdType = AdType.interstitial;
        }
    }

    @Override
    public void onSetChannel(Channel channel) {
        Picasso.get().load(channel.getLogo()).fit().into((ImageView) player.findViewById(R.id.iv_logo));
    }

    @Override
    public void onShowHqBtn(boolean show) {
        btnHq.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowAd() {
        // Each branch shows its ad, or reports false, and then schedules the following ad.
        switch (nextAdType) {
            case interstitial:
                showInterstitial();
                break;
            case rewardedVideo:
                showRewardedVideo();
                break;
        }
    }

    @ProvidePresenter
    FullscreenPresenter providePresenter() {
        // Missing extras default to position 0 and mode 0; a missing channel list comes through as
        // null.
        return new FullscreenPresenter(
                getIntent().getParcelableArrayListExtra(KEY_CHANNELS),
                getIntent().getIntExtra(KEY_SELECTED_POSITION, 0),
                getIntent().getIntExtra(KEY_REWARDED_MODE, 0)
        );
    }
}
