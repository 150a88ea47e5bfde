/*
 * Drives the main screen under Robolectric with the shared appData JSON inherited from AppTest.
 * open parses that JSON into AppData, starts MainActivity with it and runs the main looper; tile
 * and nextPlayer then read the channel grid and the activities it started. The tests cover the
 * grid with its banners, the intent a tap sends to FullscreenActivity, preference values written
 * on open, the dialogs the info flags switch on, a channel id given at open, and the feedback
 * menu. Flags set through showInfo only count when set before open, because open is where appData
 * is parsed.
 */
package ru.zaldavan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.zaldavan.AppTest;
import ru.zaldavan.R;
import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.ui.fullscreen.activities.FullscreenActivity;
import ru.zaldavan.ui.main.activities.MainActivity;
import ru.zaldavan.utils.PreferenceUtils;

public class MainScreenTest extends AppTest {

    /**
     * Set by open; tile and nextPlayer read from it, so each test calls open first.
     */
    private MainActivity activity;

    private MainActivity open(String channelId) {
        AppData data = new Gson().fromJson(appData, AppData.class);
        // The channel id travels in the intent from MainActivity.getIntent. Null opens the grid
        // only, while an id makes the screen open that channel at once, as
        // channelFromThePushOpensAtOnce checks.
        activity = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication(), data, channelId)).setup().get();
        // Runs the work the activity posted while starting, so the grid is bound and laid out
        // before the tests look at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View tile(int position) {
        RecyclerView grid = activity.findViewById(R.id.rv_channels);
        // findViewHolderForAdapterPosition gives null for a position that is not bound, so the
        // tests only ask for tiles they expect on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextPlayer() {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private void showInfo(String flag) {
        appData.getAsJsonObject("info").addProperty(flag, true);
    }

    @Test
    public void gridShowsTheChannelsAndBannersAndATapOpensThePlayer() {
        open(null);
        RecyclerView grid = activity.findViewById(R.id.rv_channels);
        // Seven items: five channels plus banners at positions 0 and 6, as the AdView checks below
        // show.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertTrue(((AdView) tile(0).findViewById(R.id.adView)).isLoading());
        assertTrue(((AdView) tile(6).findViewById(R.id.adView)).isLoading());
        // Within 10 pixels, the banner tile spans the whole grid width.
        assertEquals(grid.getWidth(), tile(0).getWidth(), 10);
        // The first started activity is the runtime permission request the screen makes when it
        // opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        tile(3).findViewById(R.id.iv_logo).performClick();

        Intent player = nextPlayer();
        assertEquals(FullscreenActivity.class.getName(), player.getComponent().getClassName());
        List<Channel> channels = player.getParcelableArrayListExtra("key_channels");
        assertEquals(5, channels.size());
        // Tile 3 maps to channel index 2 because the banner at position 0 comes before the
        // channels: 3 - 1 = 2, and that channel's id is 3.
        assertEquals(2, player.getIntExtra("key_selected_position", -1));
        assertEquals(3, channels.get(2).getId());
        // Without info flags, no dialog comes before the player.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adPacingAndBufferingReachThePlayersPreferences() {
        open(null);
        assertEquals(3, PreferenceUtils.getPref().getInt("key_steps_to_show_ad", -1));
        assertEquals(60000, PreferenceUtils.getPref().getInt("key_time_to_show_ad", -1));
        assertEquals(6, PreferenceUtils.getPref().getInt("key_buffering_time", -1));
    }

    @Test
    public void infoAfterLaunchIsShownWhenTheServerAsks() {
        showInfo("show_after_launch");
        open(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog stands alone; no player starts behind it.
        assertNull(nextPlayer());
    }

    @Test
    public void infoBeforeStreamOpensTheChannelWhenCancelledOrOnItsSecondButton() {
        showInfo("show_before_stream");
        open(null);
        tile(1).findViewById(R.id.iv_logo).performClick();
        // With show_before_stream, the tap shows a dialog first and holds the player back.
        assertNull(nextPlayer());
        ShadowDialog.getLatestDialog().cancel();
        // Idling runs the dialog's cancel handling, which then starts the player for tile 1,
        // channel index 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, nextPlayer().getIntExtra("key_selected_position", -1));

        tile(2).findViewById(R.id.iv_logo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button, the dialog's second one, also opens the tapped channel: tile 2
        // gives index 1.
        assertEquals(1, nextPlayer().getIntExtra("key_selected_position", -1));
    }

    @Test
    public void channelFromThePushOpensAtOnce() {
        open("4");
        Intent player = nextPlayer();
        // Channel id 4 sits at index 3, one past id 3 at index 2, so the player opens there
        // without a tap.
        assertEquals(3, player.getIntExtra("key_selected_position", -1));
    }

    @Test
    public void feedbackStartsAMailAppOrSaysThereIsNone() {
        open(null);
        shadowOf(activity).clickMenuItem(R.id.feedback);
        // No activity answers the mailto intent yet, so the screen shows a toast instead of
        // starting anything.
        assertEquals("Отсутствует почтовое приложение", ShadowToast.getTextOfLatestToast());
        // This also drains the permission request left from launch, so the next started intent
        // read below is the mail one.
        assertNull(nextPlayer());

        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", "feedback@mail.example", null));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registers a handler for exactly this SENDTO intent, so the package manager now resolves
        // it and the screen starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        shadowOf(activity).clickMenuItem(R.id.feedback);
        // Read directly rather than through nextPlayer, which would skip this intent because it
        // names no component.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals(mail.getData(), started.getData());
        assertFalse(started.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
    }
}
