/*
 * Drives FullscreenActivity, the player screen, against the local server. open builds it from
 * getStartIntent with a channel list and a position and waits for the programme line; helpers read
 * the current stream path, the zoom and the ads logged. Ad pacing and buffering are read from
 * preferences, which setPrefs writes per test. Tests cover switching with wrap-around, HQ, zoom
 * storage, reserve streams after a 404 or long buffering, the app-data reload after a 403, ad
 * pacing, programme text and refresh, and watch time.
 */
package ru.zaldavan.ui.fullscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import ru.zaldavan.AppTest;
import ru.zaldavan.R;
import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.utils.PreferenceUtils;
import ru.zaldavan.utils.Utils;

public class PlayerTest extends AppTest {

    /**
     * Kept so close can run pause, stop and destroy on the same activity.
     */
    private ActivityController<FullscreenActivity> controller;
    private FullscreenActivity activity;

    @Before
    public void paceAndBuffering() {
        // Steps are set to 100, more than any test here switches, so no ad comes due by steps
        // unless a test sets its own values.
        setPrefs(100, 0, 600);
    }

    private static void setPrefs(int steps, int time, int buffering) {
        // commit writes synchronously, so the values are in place before the activity reads them.
        PreferenceUtils.edit().putInt("key_steps_to_show_ad", steps).putInt("key_time_to_show_ad", time)
                .putInt("key_buffering_time", buffering).commit();
    }

    private List<Channel> channels() {
        // Parsed with Gson from the server's JSON, with the ad slots dropped as the grid does
        // before passing the list to the player.
        return new Gson().fromJson(appData, AppData.class).getChannelsWithoutAds();
    }

    private void open(int position) throws InterruptedException {
        open(channels(), position);
    }

    /**
     * The list is given apart from the server data, so a test can open with a list that differs
     * from what a reload would fetch.
     */
    private void open(List<Channel> channels, int position) throws InterruptedException {
        controller = Robolectric.buildActivity(FullscreenActivity.class,
                FullscreenActivity.getStartIntent(RuntimeEnvironment.getApplication(), channels, position, 0)).setup();
        activity = controller.get();
        // Waits for the programme line, so each test starts with the programme loaded.
        waitFor(() -> text(R.id.tv_current_program).length() > 0);
    }

    private void close() {
        activity.finish();
        // finish before the lifecycle calls lets destroy-time work, such as storing the zoom, run
        // as on a real close.
        controller.pause().stop().destroy();
    }

    private void notFound() {
        // Hands the presenter a playback error carrying HTTP 404, the error a missing stream
        // gives.
        activity.presenter.onPlayerError(new PlaybackException("404", new HttpDataSource.InvalidResponseCodeException(404, null, null,
                Collections.emptyMap(), new DataSpec(Uri.EMPTY), new byte[0]), PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ExoPlayer player() {
        return (ExoPlayer) ((PlayerView) activity.findViewById(R.id.player)).getPlayer();
    }

    private String stream() {
        MediaItem item = player().getCurrentMediaItem();
        // Returns an empty path when nothing is loaded, so the comparisons inside waitFor never
        // meet null.
        return item == null ? "" : item.localConfiguration.uri.getPath();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float scale() {
        return ((PlayerView) activity.findViewById(R.id.player)).getVideoSurfaceView().getScaleX();
    }

    private int adsShown() {
        // Each ad shown and closed logs one line under the MobileAds tag, so the number of lines
        // is the number of ads.
        return ShadowLog.getLogsForTag("MobileAds").size();
    }

    @Test
    public void playerPlaysTheChannelWithItsProgrammeAndSwitchesChannels() throws Exception {
        open(0);
        assertEquals("/streams/1.m3u8", stream());
        assertTrue(player().getPlayWhenReady());
        assertEquals("Новости", text(R.id.tv_current_program));
        // 5400 seconds are 90 minutes, shown as 1 h 30 min.
        assertEquals("Через 1 ч 30 мин: Кино", text(R.id.tv_next_program));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_hq).getVisibility());

        // Index 0 goes to 1 (channel 2, no HQ), back to 0, wraps back to the last (channel 5),
        // then wraps forward to 0 (channel 1).
        click(R.id.btn_next_channel);
        assertEquals("/streams/2.m3u8", stream());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_hq).getVisibility());
        click(R.id.btn_prev_channel);
        click(R.id.btn_prev_channel);
        assertEquals("/streams/5.m3u8", stream());
        click(R.id.btn_next_channel);
        assertEquals("/streams/1.m3u8", stream());

        click(R.id.exo_pause);
        assertFalse(player().getPlayWhenReady());
        click(R.id.exo_play);
        assertTrue(player().getPlayWhenReady());
        click(R.id.btn_mute);
        // Mute sets the volume to 0, and unmute restores 1.
        assertEquals(0f, player().getVolume(), 0);
        assertTrue(activity.findViewById(R.id.btn_mute).isSelected());
        click(R.id.btn_mute);
        assertEquals(1f, player().getVolume(), 0);
    }

    @Test
    public void hqStreamIsPlayedWhenOnAndTheChannelHasOneAndIsRemembered() throws Exception {
        open(0);
        // With HQ on, channel 1 plays its HQ stream; channel 2 has none and plays its plain one.
        // The choice outlives closing, so reopening at index 2 plays 3_hq.
        click(R.id.btn_hq);
        assertEquals("/streams/1_hq.m3u8", stream());
        assertTrue(activity.findViewById(R.id.btn_hq).isSelected());
        click(R.id.btn_next_channel);
        assertEquals("/streams/2.m3u8", stream());
        close();

        open(2);
        assertEquals("/streams/3_hq.m3u8", stream());
    }

    @Test
    public void zoomStaysWithinItsBoundsAndIsStoredPerChannelWhenTheScreenCloses() throws Exception {
        open(0);
        // Ten steps up land between 1.29 and 1.36, and twenty down land between 0.64 and 0.71.
        for (int i = 0; i < 10; i++) click(R.id.btn_zoom_up);
        assertTrue(scale() > 1.29f && scale() < 1.36f);
        float zoomed = scale();
        for (int i = 0; i < 20; i++) click(R.id.btn_zoom_down);
        assertTrue(scale() > 0.64f && scale() < 0.71f);
        click(R.id.btn_zoom_up);
        // One step up from the low end is the zoom later expected for channel 1.
        zoomed = scale();
        click(R.id.btn_next_channel);
        // The next channel has no stored zoom and shows at scale 1.
        assertEquals(1f, scale(), 0);
        close();

        open(0);
        // Reopening channel 1 restores the zoom stored when the screen closed, even though another
        // channel was showing by then.
        assertEquals(zoomed, scale(), 0.0001f);
    }

    @Test
    public void notFoundStreamMovesThroughTheReservesBackToTheMainOne() throws Exception {
        open(0);
        notFound();
        // Each 404 moves on, first to reserve 1, then to reserve 2, then back to the main stream;
        // the switch is waited for rather than read at once.
        waitFor(() -> "/streams/1_r1.m3u8".equals(stream()));
        notFound();
        waitFor(() -> "/streams/1_r2.m3u8".equals(stream()));
        notFound();
        waitFor(() -> "/streams/1.m3u8".equals(stream()));
    }

    @Test
    public void longBufferingMovesToTheNextReserve() throws Exception {
        // With a buffering limit of 1 and no answer for channel 2's stream, buffering outlasts the
        // limit and the player moves to reserve 1.
        setPrefs(100, 0, 1);
        open(1);
        waitFor(() -> "/streams/2_r1.m3u8".equals(stream()));
    }

    @Test
    public void forbiddenStreamReloadsTheAppDataAndRestartsTheChannel() throws Exception {
        // Channel 4's main stream answers 403.
        streamCodes.put("/streams/4.m3u8", 403);
        List<Channel> channels = channels();
        // Only the server's data gets the new stream, while the opened list keeps the old one, so
        // playing 4_new shows the app data was fetched again.
        appData.getAsJsonArray("channels").get(3).getAsJsonObject().addProperty("stream", "http://127.0.0.1:" + server.getPort() + "/streams/4_new.m3u8");
        open(channels, 3);
        waitFor(() -> "/streams/4_new.m3u8".equals(stream()));
        assertTrue(server.getRequestCount() > 2);
        // The reloaded list leaves the ad slot out, as the grid does.
        click(R.id.btn_next_channel);
        // From index 3 the steps go to 4 and then wrap to 0.
        click(R.id.btn_next_channel);
        assertEquals("/streams/1.m3u8", stream());
    }

    @Test
    public void adIsAskedForAfterTheStoredStepsAndAlternatesItsKind() throws Exception {
        MobileAds.setFillForTests(true);
        // With steps at 1, the first switch shows no ad and the second shows one, after which
        // channel 3 plays on.
        setPrefs(1, 0, 600);
        open(0);
        click(R.id.btn_next_channel);
        assertEquals(0, adsShown());
        click(R.id.btn_next_channel);
        assertEquals(1, adsShown());
        assertEquals("/streams/3.m3u8", stream());
        assertTrue(player().getPlayWhenReady());
        click(R.id.btn_next_channel);
        click(R.id.btn_next_channel);
        // The first ad is an interstitial, and the one two switches later is a rewarded ad.
        assertEquals("interstitial shown and closed", ShadowLog.getLogsForTag("MobileAds").get(0).msg);
        assertEquals("rewarded shown and closed", ShadowLog.getLogsForTag("MobileAds").get(1).msg);
    }

    @Test
    public void noAdWithinTheStoredTimeAndPlaybackGoesOnWhenNoAdLoads() throws Exception {
        // Steps at 0 make every switch eligible, but the stored time allows only one ad across the
        // two switches.
        setPrefs(0, 60000, 600);
        MobileAds.setFillForTests(true);
        open(0);
        click(R.id.btn_next_channel);
        click(R.id.btn_next_channel);
        assertEquals(1, adsShown());
        close();

        // With no fill, no ad loads, and the switch still plays channel 2.
        MobileAds.setFillForTests(false);
        open(0);
        click(R.id.btn_next_channel);
        assertEquals("/streams/2.m3u8", stream());
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void backShowsADueAdThenCloses() throws Exception {
        MobileAds.setFillForTests(true);
        // Steps and time at 0 make an ad due at once, so back shows it before finishing.
        setPrefs(0, 0, 600);
        open(0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adsShown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextProgrammeIsShownInMinutesUpToAnHour() throws Exception {
        // 3600 s, exactly an hour, stays in minutes; 3660 s reads 1 h 1 min once the switch
        // fetches the programme again.
        programme = programme.replace("5400", "3600");
        open(0);
        assertEquals("Через 60 мин: Кино", text(R.id.tv_next_program));
        programme = programme.replace("3600", "3660");
        click(R.id.btn_next_channel);
        waitFor(() -> text(R.id.tv_next_program).equals("Через 1 ч 1 мин: Кино"));
    }

    @Test
    public void watchedSecondsAreAddedUp() throws Exception {
        long before = Utils.getWatchTime();
        open(0);
        // About 2.2 s of viewing must add at least 2 whole seconds to the stored total.
        Thread.sleep(2200);
        close();
        assertTrue(Utils.getWatchTime() >= before + 2);
        // A cancelled Timer takes no more tasks: its thread has ended.
        Field watchTimer = FullscreenActivity.class.getDeclaredField("watchTimer");
        watchTimer.setAccessible(true);
        assertThrows(IllegalStateException.class, () -> ((Timer) watchTimer.get(activity)).schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void programmeIsRefreshedEveryMinuteAndAFailedRefreshIsClearedThenRetried() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The computation scheduler is replaced by a TestScheduler, so the minute refresh fires
        // when the clock is advanced, not in real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            open(0);
            // Malformed JSON makes the next refresh fail, which clears the programme line.
            programme = "{";
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            waitFor(() -> text(R.id.tv_current_program).isEmpty());
            // The following refresh, with only the current programme, fills the line again.
            programme = "{\"current_programm\":\"Спорт\"}";
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            waitFor(() -> text(R.id.tv_current_program).equals("Спорт"));
        } finally {
            // Resetting in finally gives later tests the real schedulers even when an assertion
            // failed.
            RxJavaPlugins.reset();
        }
    }
}
