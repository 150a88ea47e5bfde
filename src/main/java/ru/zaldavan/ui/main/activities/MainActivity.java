/*
 * Main screen that shows channels and ad banners in a grid and hands the user's choices to
 * MainPresenter. A launching Intent built by getIntent carries AppData and, optionally, a channel
 * id. providePresenter reads both to construct the presenter, which then pushes rows back through
 * showChannels into MainRVAdapter. A tap on a channel logo goes to presenter.onChannelClick. The
 * presenter answers either with openChannel, which starts FullscreenActivity, or with
 * showInfoBeforeStream, which shows a dialog and calls presenter.provideOpenChannel once that
 * dialog is cancelled. The screen also asks for notification permission on Android 13+ and offers
 * a feedback e-mail menu item.
 */
package ru.zaldavan.ui.main.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.ProvidePresenter;

import java.util.List;

import ru.zaldavan.R;
import ru.zaldavan.data.models.ChannelListItem;
import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.data.responses.Channel;
import ru.zaldavan.data.responses.Info;
import ru.zaldavan.ui.base.activities.BaseActivity;
import ru.zaldavan.ui.base.adapters.BaseAdapter;
import ru.zaldavan.ui.fullscreen.activities.FullscreenActivity;
import ru.zaldavan.ui.main.adapters.MainRVAdapter;
import ru.zaldavan.ui.main.presenters.MainPresenter;
import ru.zaldavan.ui.main.views.MainView;

public class MainActivity extends BaseActivity implements MainView, BaseAdapter.OnItemClickListener {

    /**
     * These extra keys tie the static getIntent builders to providePresenter, which reads the same
     * keys back from the launching intent.
     */
    private static final String KEY_CHANNELS = "key_channels";
    private static final String KEY_CHANNEL_ID = "key_channel_id";
    /**
     * This request code identifies the notification permission request made in onCreate.
     */
    private static final int KEY_REQUEST_NOTIFICATIONS_PERMISSION = 1234;

    private MainRVAdapter adapter;

    /**
     * Both values are read from integer resources in onCreate.
     */
    private int topBannerPosition, bottomBannerPosition;

    /**
     * Moxy assigns this field through MainActivity$$PresentersBinder. It is left package-private
     * so the binder can set it.
     */
    @InjectPresenter
    MainPresenter presenter;

    /**
     * Holds the most recently shown info dialog so that its second button can dismiss it. Each
     * call to showInfoDialog replaces it.
     */
    private AlertDialog infoDialog;

    /**
     * This static builder only shares its name with the instance method Activity.getIntent().
     * providePresenter calls the instance method to read back what this builder stored.
     */
    public static Intent getIntent(Context context, AppData data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_CHANNELS, data);
        return intent;
    }

    /**
     * When this overload is not used, getStringExtra in providePresenter yields null for the
     * channel id.
     */
    public static Intent getIntent(Context context, AppData data, String channelId) {
        Intent intent = getIntent(context, data);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        return intent;
    }

    /**
     * The positive button opens info's button link in an external viewer and never calls the
     * listener. The listener runs when the dialog is cancelled (back press or touch outside), and
     * the optional second button calls it explicitly. Both of those paths therefore lead to the
     * same follow-up.
     */
    private void showInfoDialog(Info info, DialogInterface.OnCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(info.getTitle())
                .setMessage(info.getText())
                .setPositiveButton(info.getBtnText(), (dialog, which) -> {
                    try {
                        Uri uri = Uri.parse(info.getBtnLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // EXTRA_APPLICATION_ID lets a browser reuse one window for links coming
                        // from this app.
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // An unhandled link shows a toast instead of crashing the activity.
                        Toast.makeText(this, "Не удалось перейти по ссылке", Toast.LENGTH_LONG).show();
                    }
                })
                .setOnCancelListener(listener);
        // The second button exists only when the Info carries text for it.
        if (info.getBtn2Text() != null) {
            builder.setNegativeButton(info.getBtn2Text(), (dialog, which) -> {
                if (infoDialog != null) {
                    infoDialog.dismiss();
                    // The listener is invoked by hand because dismiss() does not trigger an
                    // OnCancelListener.
                    if (listener != null)
                        listener.onCancel(dialog);
                }
            });
        }
        infoDialog = builder.create();
        infoDialog.show();
    }

    @Override
    public void onClick(View view, int position) {
        // Only the logo view of a channel row registers this listener, so position is a channel's
        // adapter position.
        switch (view.getId()) {
            case R.id.iv_logo:
                presenter.onChannelClick(position);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adapter = new MainRVAdapter();
        adapter.setOnItemClickListener(this);
        RecyclerView rvChannels = findViewById(R.id.rv_channels);

        int numberOfColumns = getResources().getInteger(R.integer.channels_number_of_columns);
        topBannerPosition = getResources().getInteger(R.integer.top_banner_position);
        bottomBannerPosition = getResources().getInteger(R.integer.bottom_banner_position);

        GridLayoutManager glm = new GridLayoutManager(getApplicationContext(), numberOfColumns);
        // Channel cells take one column, while banners stretch across the whole row. For example,
        // with 3 columns a banner gets span 3 and three channels fit side by side. The adapter
        // reports the enum ordinal as the view type, so values()[…] maps it back to the Type.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ChannelListItem.Type type = ChannelListItem.Type.values()[adapter.getItemViewType(position)];
                switch (type) {
                    case channel:
                        return 1;
                    case top_banner:
                        return numberOfColumns;
                    case bottom_banner:
                        return numberOfColumns;
                    default:
                        // This is reached only if a Type constant is added without a span rule
                        // here.
                        throw new IllegalArgumentException("ChannelListItem is not supported");
                }
            }
        });
        rvChannels.setLayoutManager(glm);
        rvChannels.setAdapter(adapter);

        // POST_NOTIFICATIONS is a runtime permission only on API 33 (TIRAMISU) and above, so older
        // devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    KEY_REQUEST_NOTIFICATIONS_PERMISSION
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.feedback) {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "feedback@mail.example", null));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android-ЧАС.ТВ");
            // Checking that some app handles mailto first avoids an ActivityNotFoundException;
            // with no mail app, a toast is shown instead.
            if (getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(MainActivity.this, "Отсутствует почтовое приложение", Toast.LENGTH_LONG).show();
            }
            // Returning true marks the feedback item as handled, so the superclass does not
            // process it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is reapplied every time the activity becomes visible.
        setTitle(R.string.activity_main_title);
    }

    @Override
    public void openChannel(List<Channel> channels, Integer position, int rewardedMode) {
        // The channel list, the tapped position and the rewarded mode pass unchanged to
        // FullscreenActivity.
        Intent intent = FullscreenActivity.getStartIntent(this, channels, position, rewardedMode);
        startActivity(intent);
    }

    /**
     * The binder's providePresenter calls this to build the presenter. It pulls the AppData
     * parcelable and the optional channel id out of the intent that started this activity.
     */
    @ProvidePresenter
    MainPresenter providePresenter() {
        return new MainPresenter(getIntent().getParcelableExtra(KEY_CHANNELS), getIntent().getStringExtra(KEY_CHANNEL_ID));
    }

    @Override
    public void showChannels(List<ChannelListItem> items) {
        // The adapter keeps this list and redraws every row.
        adapter.update(items);
    }

    @Override
    public void showInfoAfterLaunch(Info info) {
        // With no listener, cancelling this dialog triggers no follow-up.
        showInfoDialog(info, null);
    }

    @Override
    public void showInfoBeforeStream(Info info, int channelPosition) {
        // Cancelling the dialog, or pressing its second button, tells the presenter to proceed
        // with opening the channel at channelPosition.
        showInfoDialog(info, dialog -> {
            presenter.provideOpenChannel(channelPosition);
        });
    }
}
