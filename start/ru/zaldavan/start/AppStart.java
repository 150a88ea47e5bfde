/*
 * Drives the app screen by screen. start builds the activity each explicit intent names, and
 * settle advances the looper and clock until that activity opens another or shows a dialog. show
 * prints the screen's visible texts through describe and saves a PNG through save, and the intent
 * settle returned feeds the next round. tapChannel runs at most once, on the first settled screen
 * that has the channel grid. The walk ends when a screen opens nothing, or opens an intent without
 * a component, which is printed instead.
 */
package ru.zaldavan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import ru.zaldavan.R;
import ru.zaldavan.di.services.ApiService;
import stubserver.ApiServer;

/**
 * The app's start here, with Robolectric as its host: starts the API stand-in (unless
 * -Dru.zaldavan.api_url names a server), opens the manifest's launcher activity and follows the
 * activities the app opens. Each screen reached is printed and saved under target/screens. With
 * -Dchannel=N the N-th channel tile of the grid is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {

    /**
     * Counts the screens shown so far; show increments it first, so numbering starts at 1 and the
     * files sort in the order the screens appeared.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        ApiServer server = null;
        // An API URL given on the command line wins. Otherwise an ApiServer starts on port 0, so
        // the system picks a free port, and its URL is put into the property ApiService reads.
        if (System.getProperty(ApiService.API_URL_PROPERTY) == null) {
            server = ApiServer.start(0, Paths.get(System.getProperty("stub.data", "stubs/server")));
            System.setProperty(ApiService.API_URL_PROPERTY, server.getUrl());
        }
        System.out.println("API server: " + ApiService.getBaseUrl());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ru.zaldavan");
        // The first launcher activity found for the package; get(0) throws if none matches.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName("ru.zaldavan", launcher.activityInfo.name);
        // An empty value means no tile is tapped.
        String channel = System.getProperty("channel", "");
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = settle(activity);
            show(activity);
            // The tap happens only on a screen that settled without opening another, and only
            // once, since channel is emptied after it.
            if (intent == null && !channel.isEmpty() && activity.findViewById(R.id.rv_channels) != null) {
                // A value that is not a number makes parseInt throw.
                tapChannel(activity.findViewById(R.id.rv_channels), Integer.parseInt(channel));
                channel = "";
                // The tap's effect is settled like an opening screen, giving the next intent.
                intent = settle(activity);
            }
            // An intent without a component, such as ACTION_VIEW of a web page, cannot be built as
            // an activity here, so it is reported and ends the walk.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("The app opens " + intent.getAction() + " " + intent.getData());
                intent = null;
            }
        }
        if (server != null) {
            // Only the server this method started is stopped.
            server.stop();
        }
    }

    /**
     * Runs the main looper, and the host's clock with it, until the app opens another activity or
     * shows a dialog, or 5 s pass.
     */
    private Intent settle(Activity activity) throws InterruptedException {
        // A dialog from an earlier screen stays the latest until another shows, so only a
        // different dialog counts as new.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50; i++) {
            // Each round moves the host's clock by 100 ms and runs what falls due, so 50 rounds
            // cover 5 s of app time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Permission requests are started activities too; they are printed and passed over, so
            // the walk stays on the screen.
            if (next != null && next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS")) {
                System.out.println("(the app asks for " + String.join(", ", next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + ")");
            } else if (next != null) {
                return next;
            }
            // && binds tighter than ||. A new showing dialog ends the wait at once, while a filled
            // tv_current_program ends it only from i = 21, after 22 rounds, or 2.2 s of clock.
            if (dialog != null && dialog != before && dialog.isShowing() || i > 20 && activity.findViewById(R.id.tv_current_program) != null
                    && ((TextView) activity.findViewById(R.id.tv_current_program)).length() > 0) {
                break;
            }
            // Real time passes as well, so work on threads other than the main looper can finish
            // between rounds.
            Thread.sleep(100);
        }
        // Runs what is still due before the screen is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return null;
    }

    private void tapChannel(RecyclerView grid, int number) {
        // Counts only tiles that hold a logo view, so number is 1-based among channels and banners
        // are skipped: with a banner at position 0, channel 1 is position 1.
        int seen = 0;
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            // Scrolling brings the position on screen and idling binds it, since
            // findViewHolderForAdapterPosition returns null for an unbound position.
            grid.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            View logo = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_logo);
            if (logo != null && ++seen == number) {
                System.out.println("Tapping channel " + number + " (grid position " + position + ")");
                logo.performClick();
                return;
            }
        }
        // Reached when the grid has fewer channels than number, which includes a number of 0 or
        // below.
        throw new IllegalArgumentException("No channel " + number);
    }

    private void show(Activity activity) throws Exception {
        StringBuilder text = new StringBuilder();
        describe(activity.getWindow().getDecorView(), text);
        // ++screens runs before the text is built, so the first screen is number 1, and the same
        // number names its files.
        System.out.println("=== Screen " + ++screens + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n" + text);
        save(activity.getWindow().getDecorView(), screens + "-" + activity.getClass().getSimpleName());
        // Only the latest dialog is captured, and only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogText = new StringBuilder();
            describe(dialog.getWindow().getDecorView(), dialogText);
            System.out.println("--- dialog over it:\n" + dialogText);
            save(dialog.getWindow().getDecorView(), screens + "-" + activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void describe(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RecyclerView) {
            out.append("  grid of ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" tiles:");
            for (int i = 0; i < ((RecyclerView) view).getAdapter().getItemCount(); i++) {
                // View type 0 is printed as a channel and any other type as a banner.
                out.append(' ').append(RecyclerView.class.cast(view).getAdapter().getItemViewType(i) == 0 ? "channel" : "banner");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void save(View view, String name) throws Exception {
        // A view that is not laid out has no size, and createBitmap rejects a zero width or
        // height, so such a screen is printed but not saved.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view at its laid-out size; the NATIVE graphics mode renders it into real
        // pixels.
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use, relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
