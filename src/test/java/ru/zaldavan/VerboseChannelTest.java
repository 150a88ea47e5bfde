/*
 * Drives the VerboseChannel player screen against the local server. open starts it from an intent
 * carrying the app data as UTF-8 bytes, the stream link, the index and the channel id, and
 * requested checks which paths the screen asked the server for. The before-method binds MyService
 * as the ad service, grants the phone-state permission and trims the channel list. Tests cover
 * channel switching with wrap-around, HQ streams, TvTimers, stream retries, the no-internet
 * dialog, the programme countdown, stored zoom, mute and phone calls.
 */
package ru.zaldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import ru.zaldavan.customcomponents.AppHelper;
import ru.zaldavan.customcomponents.Utils;
import ru.zaldavan.utils.PreferenceUtils;

public class VerboseChannelTest extends AppTest {

    /**
     * Set by open; text and click read views from it, so they need open first.
     */
    private VerboseChannel activity;
    /**
     * Holds paths drained from the server across polls, because takeRequest hands out each request
     * only once and they must be kept until one matches.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void hostBindsTheAdService() {
        // The created service's binder is registered for MyService's component, so a bindService
        // call for that component connects to this instance.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MyService.class), service.onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The older app's list had no ad slots.
        appData.getAsJsonArray("channels").remove(5);
    }

    /**
     * Starts the screen the way the older app did, on the channel at the index, and lets the host
     * report the video surface.
     */
    private void open(int index) throws InterruptedException {
        // The id and the stream come from the same JSON element as the index, so the intent
        // describes one channel.
        String id = appData.getAsJsonArray("channels").get(index).getAsJsonObject().get("id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerboseChannel.class)
                .putExtra(AppHelper.CONTENT_BYTE, appData.toString().getBytes(StandardCharsets.UTF_8))
                .putExtra(AppHelper.CONTENT_LINK, appData.getAsJsonArray("channels").get(index).getAsJsonObject().get("stream").getAsString())
                .putExtra(AppHelper.INDEX_CHANNEL, index)
                .putExtra(AppHelper.ID_CHANNEL, id);
        activity = Robolectric.buildActivity(VerboseChannel.class, intent).setup().get();
        activity.onSurfaceTextureAvailable(null, 0, 0);
        // open returns only once the next-programme line has text, so each test starts after the
        // programme has been shown.
        waitFor(() -> text(R.id.tv_next_programm).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A click may post work to the main looper; idling runs it before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the server has been asked for the path (with its query).
     */
    private void requested(String path) throws InterruptedException {
        waitFor(() -> {
            RecordedRequest request;
            try {
                // A zero timeout returns null at once when nothing is queued, so the loop drains
                // the queue without blocking.
                while ((request = server.takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
                    requests.add(request.getPath());
                }
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw checked exceptions, so the interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return requests.contains(path);
        });
        // Clearing after a match also drops any other paths drained in the same poll, so a later
        // call counts only requests taken after that poll.
        requests.clear();
    }

    @Test
    public void screenPlaysTheChannelAndShowsItsControllerWithTheProgramme() throws Exception {
        open(0);
        // Paths are compared with their query, so the id parameter must match exactly.
        requested("/andr/current_programm.php?id_chanel=1");
        requested("/streams/1.m3u8");
        assertEquals(String.format(activity.getString(R.string.current_programm), "Новости"), text(R.id.tv_current_programm));
        assertEquals(String.format(activity.getString(R.string.next_programm), 1, "33", "Кино"), text(R.id.tv_next_programm));
        // Channel 1 has an HQ stream, so the HQ button shows; channel 2 has none and hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_hq).getVisibility());
    }

    @Test
    public void channelsSwitchWithTheirStreamsHqButtonAndProgrammeAndWrapAround() throws Exception {
        open(0);
        // From index 0, next goes to the channel with id 2; two steps back reach index 0 and then
        // wrap to the last channel, id 5.
        click(R.id.btn_next);
        requested("/andr/current_programm.php?id_chanel=2");
        requested("/streams/2.m3u8");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_hq).getVisibility());
        click(R.id.btn_before);
        click(R.id.btn_before);
        requested("/andr/current_programm.php?id_chanel=5");
        requested("/streams/5.m3u8");

        // With the HQ preference on, the step forward from the last channel wraps to channel 1,
        // asks for its HQ stream and selects the button.
        PreferenceUtils.edit().putBoolean(Utils.KEY_PREFERENCES_HQ, true).commit();
        click(R.id.btn_next);
        requested("/streams/1_hq.m3u8");
        assertTrue(activity.findViewById(R.id.btn_hq).isSelected());
    }

    @Test
    public void aSingleChannelIsItsOwnNeighbour() throws Exception {
        while (appData.getAsJsonArray("channels").size() > 1) appData.getAsJsonArray("channels").remove(1);
        open(0);
        // Both steps wrap back to index 0, so the programme is asked for channel 1 again.
        click(R.id.btn_next);
        click(R.id.btn_before);
        requested("/andr/current_programm.php?id_chanel=1");
    }

    @Test
    public void channelSwitchesBeforeTheAdServiceIsBound() throws Exception {
        // With the service unbindable, the bind fails, and the switch must still run with no ad
        // service connected.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), MyService.class));
        open(0);
        click(R.id.btn_next);
        requested("/streams/2.m3u8");
    }

    @Test
    public void aTimerSetAgainReplacesTheOldOneAndCancellingAnUnstartedOneDoesNothing() throws Exception {
        // A one-element array lets the anonymous callback count ticks.
        int[] ticks = {0};
        TvTimers timers = new TvTimers(Robolectric.buildActivity(Activity.class).setup().get(), RuntimeEnvironment.getApplication(), new TimerInterface() {
            public void replaceStreem() {
            }

            public void DownLoadProgramm(int hours, int min) {
                ticks[0]++;
            }

            public void BufferingReplay(boolean replay) {
            }
        });
        // These tasks are made but never scheduled; cancelling them must return without error.
        timers.replaceStreemTask = timers.getReplaceStreemTask();
        timers.cancelTimer(TvTimers.CANCEL_REPLACE_STREEM);
        timers.bufferingReplayHls = timers.getBufferingReplayHls(5);
        timers.cancelTimer(TvTimers.CANCEL_BUFFERING_REPLAY_HLS);
        // The programme timer is set twice in a row; the second must replace the first, not run
        // beside it.
        for (int i = 0; i < 2; i++) {
            timers.downLoadProgramm = timers.getDownLoadProgramm(600);
            timers.setDownLoadProgrammTimer(0, 50);
        }
        // After the cancel, 100 ms lets a tick already under way land; the count must then stay
        // the same for 200 ms more, which a left-over timer would change.
        timers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int seen = ticks[0];
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, ticks[0]);
    }

    @Test
    public void failedStreamIsRetriedAfterSevenSecondsThroughTheReservesAndBack() throws Exception {
        open(0);
        activity.onError(new Exception("stream failed"));
        // The error followed by an idle state starts a retry and shows a progress dialog for
        // attempt 1.
        activity.onStateChanged(false, com.google.android.exoplayer.ExoPlayer.STATE_IDLE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(String.format(activity.getString(R.string.replay_hls), 1), shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The retry fires after seven seconds of real time, so the thread sleeps that long first.
        Thread.sleep(7000);
        // The first retry asks for the first reserve; each replaceStreem call moves on, and after
        // the second reserve it returns to the main stream.
        requested("/streams/1_r1.m3u8");
        activity.replaceStreem();
        requested("/streams/1_r2.m3u8");
        activity.replaceStreem();
        requested("/streams/1.m3u8");
    }

    @Test
    public void withoutInternetARetryShowsTheDialogWhoseOkClosesTheScreen() throws Exception {
        open(0);
        // No active network makes the retry show the no-internet dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onError(new Exception("stream failed"));
        Thread.sleep(7000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.description_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownShowsTheNextProgrammeAndAsksAgainWhenItRunsOut() throws Exception {
        open(0);
        requested("/andr/current_programm.php?id_chanel=1");
        // DownLoadProgramm takes the hours and minutes left; 0 h 5 min uses the minutes-only text
        // with "5", and the current programme line is unchanged.
        activity.DownLoadProgramm(0, 5);
        assertEquals(String.format(activity.getString(R.string.next_programm_onle_minutes), "5", "Кино"), text(R.id.tv_next_programm));
        assertEquals(String.format(activity.getString(R.string.current_programm), "Новости"), text(R.id.tv_current_programm));
        // At 0 h 0 min the screen asks the server for the programme again.
        activity.DownLoadProgramm(0, 0);
        requested("/andr/current_programm.php?id_chanel=1");
    }

    @Test
    public void storedZoomIsAppliedWhenPlaybackIsReady() throws Exception {
        // The stored zoom is a JSON map keyed by the hash code of the channel id string, here "1",
        // with x and y scales and a ratio.
        PreferenceUtils.edit().putString(Utils.KEY_PREFERENCES_SCALE, "{\"" + "1".hashCode() + "\":{\"x\":1.2,\"y\":1.5,\"ratio\":1.7}}").commit();
        open(0);
        // A READY state applies it to the texture view's transform, whose scale entries then equal
        // x and y.
        activity.onStateChanged(true, com.google.android.exoplayer.ExoPlayer.STATE_READY);
        Matrix matrix = ((TextureView) activity.findViewById(R.id.texture_view)).getTransform(null);
        float[] values = new float[9];
        matrix.getValues(values);
        assertEquals(1.2f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(1.5f, values[Matrix.MSCALE_Y], 0.001f);
    }

    @Test
    public void muteTurnsTheAudioOffAndOn() throws Exception {
        open(0);
        click(R.id.btn_mute);
        // Muting sets isMute and selects the button; a second click unmutes.
        assertTrue(activity.isMute());
        assertTrue(activity.findViewById(R.id.btn_mute).isSelected());
        click(R.id.btn_mute);
        assertFalse(activity.isMute());
    }

    @Test
    public void callPausesPlaybackAndIdleResumesIt() throws Exception {
        open(0);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback, idle resumes it, and off-hook (a call in progress) pauses it
        // again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(activity.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(activity.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(activity.isPlaying());
    }
}
