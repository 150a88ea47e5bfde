/*
 * Plays one channel's HLS stream, chosen from a channel list passed in the launching intent, on a
 * TextureView with a VideoControllerViewNew overlay. onSurfaceTextureAvailable starts playback by
 * lazily building and preparing the player. Channel switches, the HQ toggle and stream replays
 * release the player and call it again with the view's current texture. Player state changes drive
 * a loading dialog, a status label and TvTimers tasks that call back into replaceStreem,
 * BufferingReplay and DownLoadProgramm to retry links or refresh the program guide. Zoom per
 * channel and the HQ choice persist in shared preferences, and phone calls pause playback.
 */
package ru.zaldavan;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.HashMap;

import ru.zaldavan.customcomponents.AppHelper;
import ru.zaldavan.customcomponents.PhoneState;
import ru.zaldavan.customcomponents.Utils;
import ru.zaldavan.customcomponents.VideoControllerViewNew;
import ru.zaldavan.model.ChannelModel;
import ru.zaldavan.model.ModelProgramm;
import ru.zaldavan.model.ScaleModel;
import ru.zaldavan.player.EventLogger;
import ru.zaldavan.player.HlsRendererBuilder;
import ru.zaldavan.player.Player;

public class VerboseChannel extends AppCompatActivity implements Player.Listener,
        AudioCapabilitiesReceiver.Listener,
        VideoControllerViewNew.MediaPlayerControl,
        TextureView.SurfaceTextureListener,
        RequestsToServer.OnReplyServerListener, TimerInterface,
        PhoneState.MyPhoneStateListener, AdFullScreen.CloseAdListner {
    /**
     * Null whenever released; every path that restarts playback goes through preparePlayer, which
     * creates it again.
     */
    private Player player;
    /**
     * Set true when a new player is built or a restart is requested; preparePlayer calls prepare
     * only while it is true, then clears it.
     */
    private boolean playerNeedsPrepare;
    /**
     * Read by the HLS renderer builder only when a new player is created, so a changed URL takes
     * effect after releasePlayer and a new preparePlayer.
     */
    private String contentUrl;
    private EventLogger eventLogger;
    private AudioCapabilities audioCapabilities;
    private boolean enableBackgroundAudio = true;
    private TextureView textureView;
    private AspectRatioFrameLayout videoFrame;
    private VideoControllerViewNew mediaController;
    private TvTimers tvTimers;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private TextView status;
    private RequestsToServer requestsToServer;
    private ProgressDialog dialog;
    private ChannelModel data;
    private int indexChannel;
    private String idChannel;
    private ModelProgramm programm;
    private String currentText;
    private String nextText;
    private ServiceConnection sConn;
    private MyService myService;
    private AdFullScreen adFullScreen;
    private boolean isHq;
    /**
     * Zoom settings per channel, keyed by the hash code of the channel id and stored as JSON in
     * preferences.
     */
    private HashMap<Integer, ScaleModel> mScaleSettings;
    SharedPreferences preferences;
    /**
     * Settings of the current channel, reloaded on each channel switch; zoom mutates this same
     * object and saveScale writes it back.
     */
    private ScaleModel scale;
    private View decorView;
    /**
     * Number of IDLE states shown in the retry dialog message; reset to 0 on a channel switch.
     */
    private int labelindex_loop = 0;
    /**
     * Reset to 0 on a channel switch, set to 1 on READY and when the link list is exhausted, and
     * incremented after each replayHls; PREPARING updates the status label only while it equals 1.
     */
    private int index_loop;
    /**
     * Position of the next link to try in the channel's stream_array.
     */
    private int index_link;
    /**
     * Count of repeated BUFFERING states passed to the running buffering timer; reset by
     * BufferingReplay(false).
     */
    private int countBuffering;
    private PhoneState phoneState;
    float tempScaleX;
    /**
     * Aspect ratio last applied to videoFrame outside fullscreen; zoom-in compares it with the
     * screen ratio.
     */
    float currentRatio;
    /**
     * Zoom-in steps at 1x or more that left the aspect ratio unchanged; zoom-out uses these up
     * before it lowers the ratio again.
     */
    int countNoZoom;

    //Находим нужные layout, textview
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size in pixels, kept in Utils for the zoom pivot and for the screen ratio used
        // while zooming.
        Utils.WIDTH_Video = dm.widthPixels;
        Utils.HEIGHT_Video = dm.heightPixels;
        Utils.density = dm.density;
        final Intent intent = getIntent();
        contentUrl = intent.getStringExtra(AppHelper.CONTENT_LINK);
        // The channel list arrives as JSON bytes, and the index and id select the channel to open.
        byte[] array = intent.getByteArrayExtra(AppHelper.CONTENT_BYTE);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(array);
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        data = new Gson().fromJson(streamReader, ChannelModel.class);
        indexChannel = intent.getIntExtra(AppHelper.INDEX_CHANNEL, 0);
        idChannel = intent.getStringExtra(AppHelper.ID_CHANNEL);
        setContentView(R.layout.player);
        View root = findViewById(R.id.root);
        textureView = findViewById(R.id.texture_view);
        videoFrame = findViewById(R.id.video_frame);
        tvTimers = new TvTimers(this, this, this);
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(getApplicationContext(), this);
        textureView.setSurfaceTextureListener(this);
        mediaController = new VideoControllerViewNew(this);
        mediaController.setAnchorView((ViewGroup) root);
        status = findViewById(R.id.status_hls);
        requestsToServer = new RequestsToServer(this);
        dialog = AppHelper.loadDialog(this);
        decorView = getWindow().getDecorView();
        // Cancelling the loading dialog stops the replay, buffering and program timers and shows
        // an error label instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelAllTimer();
                status.setText(getString(R.string.error_hls));
                status.setVisibility(View.VISIBLE);
            }
        });
        adFullScreen = new AdFullScreen(this, this, this);
        // myService stays null until binding completes, and showAd does nothing until then.
        sConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                myService = ((MyService.MyBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // привязываем сервис
        bindService(new Intent(this, MyService.class), sConn, BIND_AUTO_CREATE);
        phoneState = new PhoneState(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneState, PhoneStateListener.LISTEN_CALL_STATE);
        preferences = getSharedPreferences(Utils.KEY_SETTINGS, MODE_PRIVATE);
        // With nothing stored the default is an empty string, for which Gson returns null, hence
        // the fallback to an empty map.
        String json = preferences.getString(Utils.KEY_PREFERENCES_SCALE, "");
        mScaleSettings = new Gson().fromJson(json, new TypeToken<HashMap<Integer, ScaleModel>>() {
        }.getType());
        if (mScaleSettings == null) {
            mScaleSettings = new HashMap<>();
        }
        isHq = getHqState();
        mediaController.setHqSelected(isHq);
        scale = getScaleById(data.channels.get(indexChannel).id);
        int before;
        int next;
        // Only channels with an HQ link show the HQ button; otherwise contentUrl keeps the link
        // from the intent.
        if (data.channels.get(indexChannel).streamHq != null) {
            mediaController.showHqBtn(true);
            if (isHq) contentUrl = data.channels.get(indexChannel).streamHq;
            else contentUrl = data.channels.get(indexChannel).stream;
        } else {
            mediaController.showHqBtn(false);
        }

        // Neighbours wrap around the list ends. Example with 5 channels: index 4 gives before 3
        // and next 0, index 0 gives next 1 and before 4; with one channel both are 0.
        if (indexChannel == data.channels.size() - 1) {//если это последний канал
            before = (indexChannel == 0) ? indexChannel : (indexChannel - 1);//меняем предыдущий
            next = 0;//меняем следующий
        } else if (indexChannel == 0) {// если это первый канал
            next = (indexChannel + 1);//меняем следующий
            before = data.channels.size() - 1;//меняем предыдущий
        } else {// все ок-все по порядку
            next = (indexChannel + 1);//меняем на след
            before = (indexChannel - 1);//меняем на пред
        }
        mediaController.updateNextAndBefore(data.channels.get(indexChannel), data.channels.get(next), data.channels.get(before));

        // The answer arrives in onReplyServer; without an id no guide is loaded.
        if (idChannel != null) requestsToServer.getProgramm(idChannel);
    }

    //отображает
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down shows the controller; returning false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mediaController.show();
        }
        return false;
    }

    //включает плеер
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the player is still null and playback starts when the texture
        // becomes available; later resumes rebuild the player against the existing texture.
        if (player != null) {
            releasePlayer();
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        audioCapabilitiesReceiver.register();
    }

    //выключает плеер если сработал HOME
    @Override
    public void onPause() {
        super.onPause();
        // With background audio enabled the player is only flagged as backgrounded and keeps
        // running.
        if (!enableBackgroundAudio) {
            releasePlayer();
        } else {
            if (player != null) {
                player.setBackgrounded(true);
            }
        }
        audioCapabilitiesReceiver.unregister();
    }

    @Override
    public void onDestroy() {
        // Tears down what onCreate set up: timers, player, the service binding and the call-state
        // listener.
        super.onDestroy();
        cancelAllTimer();
        releasePlayer();
        unbindService(sConn);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneState, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * The stream replacement timer is also cancelled on its own once playback reaches READY.
     */
    private void cancelAllTimer() {
        // Called when playback ends, when the loading dialog is cancelled, on every channel switch
        // and in onDestroy.
        tvTimers.cancelTimer(TvTimers.CANCEL_REPLACE_STREEM);
        tvTimers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
        tvTimers.cancelTimer(TvTimers.CANCEL_BUFFERING_REPLAY_HLS);
    }


    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // New or changed capabilities are only stored; if they are unchanged while a player
        // exists, the player leaves the backgrounded state.
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
        } else if (player != null) {
            player.setBackgrounded(false);
        }
    }

    // Internal methods

    private Player.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        // contentUrl is read at build time, which is why every URL change is followed by a player
        // rebuild.
        return new HlsRendererBuilder(this, userAgent, contentUrl);
    }

    //здесь адрес, и параметры плеера
    private void preparePlayer() {
        // Creates the player and its event logger once per release; releasePlayer drops both
        // together.
        if (player == null) {
            player = new Player(getRendererBuilder());
            player.addListener(this);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(this);
            mediaController.setEnabled(true);
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // preparePlayer always sets eventLogger together with player, so it is non-null here.
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    // Player.Listener implementation
    //отлавливает статус плеера
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // The label is made visible on every state change; READY hides it again.
        if (status.getVisibility() == View.GONE) {
            status.setVisibility(View.VISIBLE);
        }
        if (playbackState == ExoPlayer.STATE_ENDED) {
            setSmallScreen();
            cancelAllTimer();
        }
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                status.setText(getString(R.string.buffering));
                // Only channels with alternative links get the buffering watchdog: the first
                // BUFFERING creates and starts the timer, and later ones raise the count passed to
                // it.
                if (data.channels.get(indexChannel).stream_array != null){
                    if (tvTimers.bufferingReplayHls == null){
                        tvTimers.bufferingReplayHls = tvTimers.getBufferingReplayHls(data.timeBuffering);
                        //все в мс, здесь 60 сек
                        tvTimers.setBufferingReplayHlsTimer(AppHelper.bufferingReplayHlsTime);
                    }else {
                        tvTimers.bufferingReplayHls.setCountBuffering(++countBuffering);
                    }
                }
                break;
            case ExoPlayer.STATE_ENDED:
                status.setText(getString(R.string.end_hls));
                break;
            case ExoPlayer.STATE_IDLE:
                // Both branches show the retry dialog with the running attempt number and hide the
                // status label; the first IDLE shows 1, the third shows 3.
                if (index_loop == 1) {//если подгрузка после 2 трай
                    dialog.setMessage(String.format(getString(R.string.replay_hls), ++labelindex_loop));
                    if (!dialog.isShowing() && !isFinishing()) {
                        dialog.show();
                    }
                    if (status.getVisibility() == View.VISIBLE) {
                        status.setVisibility(View.GONE);
                    }
                } else {
                    dialog.setMessage(String.format(getString(R.string.replay_hls), ++labelindex_loop));
                    if (!dialog.isShowing() && !isFinishing()) {
                        dialog.show();
                    }
                    if (status.getVisibility() == View.VISIBLE) {
                        status.setVisibility(View.GONE);
                    }
                }
                break;
            case ExoPlayer.STATE_PREPARING:
            // While index_loop is 1 the dialog gives way to the preparing label.
            if (index_loop == 1) {
                dialog.dismiss();
                status.setVisibility(View.VISIBLE);
                status.setText(getString(R.string.preparing));
            }
                break;
            case ExoPlayer.STATE_READY:
                // Playback is up, so the pending replacement and the dialog are dropped and
                // index_loop becomes 1. Play starts only if the full-screen ad is not showing, and
                // the channel's saved zoom is applied again.
                tvTimers.cancelTimer(TvTimers.CANCEL_REPLACE_STREEM);
                dialog.dismiss();
                index_loop = 1;
                status.setText(getString(R.string.players));
                status.setVisibility(View.GONE);
                if (adFullScreen.isShow()) {
                    player.getPlayerControl().pause();
                } else {
                    player.getPlayerControl().start();
                }
                setPlayerTransform(scale);
                break;
            default:
                status.setVisibility(View.VISIBLE);
                status.setText("unknown");
                break;
        }
    }

    //переключает на следующую ссылку потока и перезапускает плеер
    private void replayHls() {
        // Every replay turns HQ off and saves that choice.
        isHq = false;
        preferences.edit().putBoolean(Utils.KEY_PREFERENCES_HQ, isHq).apply();
        mediaController.setHqSelected(isHq);
        // Walks the alternative links in order and goes back to the intent's link once they are
        // used up. Example with two links: replays 1 and 2 use links 0 and 1, replay 3 returns to
        // the intent link with index_link 0, and replay 4 uses link 0 again. Without stream_array
        // the current URL is restarted.
        if (data.channels.get(indexChannel).stream_array != null &&
                index_link < data.channels.get(indexChannel).stream_array.length) {
            contentUrl = data.channels.get(indexChannel).stream_array[index_link];
            index_link++;
        } else if (data.channels.get(indexChannel).stream_array != null &&
                data.channels.get(indexChannel).stream_array.length <= index_link) {
            index_loop = 1;
            index_link = 0;
            Intent intent = getIntent();
            contentUrl = intent.getStringExtra(AppHelper.CONTENT_LINK);
        }
        // Release, prepare and attach the texture again so the player is built on the new URL; the
        // controller is then shown.
        releasePlayer();
        preparePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        setSmallScreen();
        index_loop++;
    }

    //ошибка, перезапрос через 7000
    @Override
    public void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below SDK 18 the message is always the not-supported text; otherwise the exception's
            // reason picks the unsupported-scheme or the unknown text.
            int stringId = Util.SDK_INT < 18 ? R.string.drm_error_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_LONG).show();
        }
        // Restarting goes through the replacement timer after 7000 ms rather than at once.
        // replaceStreem then moves to the next link.
        playerNeedsPrepare = true;
        tvTimers.replaceStreemTask = tvTimers.getReplaceStreemTask();
        tvTimers.setReplaceStreemTimer(AppHelper.replaceStreemTime);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // In fullscreen mode the frame gets ratio 0; otherwise it gets the channel's stored ratio,
        // which is computed from the first video size while it still holds Float.MIN_VALUE.
        if (mediaController.getIsToggleFullscreen()) {
            videoFrame.setAspectRatio(0);
        }else {
            if (scale.getRatio() == Float.MIN_VALUE) {
                // Example: 1280x720 with pixel ratio 1 gives about 1.78; a zero height gives 1,
                // avoiding division by zero.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                scale.setRatio(aspectRatio);
            }
            currentRatio = scale.getRatio();
            videoFrame.setAspectRatio(currentRatio);
        }
        Log.i("MyTag", "videoSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // Misc
    @Override
    public void toggleFullScreen() {
    }

    private void setFullScreen() {
        mediaController.hide();
    }

    private void setSmallScreen() {
        mediaController.show(0);
    }

    //фулскрин
    @Override
    public boolean isFullScreen() {
        return false;
    }

    //приблизить
    @Override
    public void zoomIn() {
        // Zoom-in stops once the horizontal scale reaches 8.
        if (scale.getX() < 8.0f) {
            TextureViewZoomIn(Utils.WIDTH_Video, Utils.HEIGHT_Video);
        }
    }

    //отдалить
    @Override
    public void zoomOut() {
        // Zoom-out stops once the horizontal scale is 0.3 or less.
        if (scale.getX() > 0.3f) {
            TextureViewZoomOut(Utils.WIDTH_Video, Utils.HEIGHT_Video);
        }
    }

    //проверяет запущен проигрыватель, юзируется для паузы
    @Override
    public boolean isPlaying() {
        return player.getPlayerControl().isPlaying();
    }

    @Override
    public boolean canPause() {
        return false;
    }

    //след канал(кривой)
    @Override
    public boolean nextChannel() {
        // An ad is offered before each switch.
        showAd();
        int before;
        int next;
        // Moves to the lower index, wrapping from the first channel to the last.
        if (indexChannel == 0) {
            indexChannel = (data.channels.size() - 1);//перешли на след
            isHq = getHqState();
            if (data.channels.get(indexChannel).streamHq != null) {
                mediaController.showHqBtn(true);
                if (isHq) contentUrl = data.channels.get(indexChannel).streamHq;
                else contentUrl = data.channels.get(indexChannel).stream;
            } else {
                mediaController.showHqBtn(false);
                contentUrl = data.channels.get(indexChannel).stream;
            }
            idChannel = data.channels.get(indexChannel).id;
            next = 0;//меняем на следующий
            // indexChannel is now the last index, so before is the one below it, or 0 when the
            // list has a single channel.
            before = (indexChannel == 0) ? indexChannel : (indexChannel - 1);//меняем на пред
        } else {// все ок-все по порядку
            indexChannel = (indexChannel - 1);//перешли на след
            isHq = getHqState();
            if (data.channels.get(indexChannel).streamHq != null) {
                mediaController.showHqBtn(true);
                if (isHq) contentUrl = data.channels.get(indexChannel).streamHq;
                else contentUrl = data.channels.get(indexChannel).stream;
            } else {
                mediaController.showHqBtn(false);
                contentUrl = data.channels.get(indexChannel).stream;
            }
            idChannel = data.channels.get(indexChannel).id;
            next = (indexChannel + 1);//меняем на след
            // After stepping down to 0 the previous neighbour wraps to the last channel.
            before = (indexChannel == 0) ? (data.channels.size() - 1) : (indexChannel - 1)/*меняем на пред*/;

        }
        mediaController.setHqSelected(isHq);
        mediaController.updateNextAndBefore(data.channels.get(indexChannel), data.channels.get(next), data.channels.get(before));
        // Loads the new channel's zoom, rebuilds the player on the new URL, stops the old
        // channel's timers and retry counters and requests the new guide.
        scale = getScaleById(data.channels.get(indexChannel).id);
        playerNeedsPrepare = true;
        releasePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        cancelAllTimer();
        index_loop = 0;
        labelindex_loop = 0;
        if (idChannel != null) requestsToServer.getProgramm(idChannel);
        return false;
    }

    //предыдущий канал(кривой)
    @Override
    public boolean forwardChannel() {
        showAd();
        int next;
        int before;
        // Moves to the higher index, wrapping from the last channel to the first.
        if (indexChannel == data.channels.size() - 1) {
            indexChannel = 0;//перешли на след
            isHq = getHqState();
            if (data.channels.get(indexChannel).streamHq != null) {
                mediaController.showHqBtn(true);
                if (isHq) contentUrl = data.channels.get(indexChannel).streamHq;
                else contentUrl = data.channels.get(indexChannel).stream;
            } else {
                mediaController.showHqBtn(false);
                contentUrl = data.channels.get(indexChannel).stream;
            }
            idChannel = data.channels.get(indexChannel).id;
            // With a single channel both next and before end up as 0.
            next = ((data.channels.size() - 1) == indexChannel) ? 0 : (indexChannel + 1);//меняем на следующий
            before = (data.channels.size() - 1);//меняем на пред
        } else {// все ок-все по порядку
            indexChannel = (indexChannel + 1);//перешли на след
            isHq = getHqState();
            if (data.channels.get(indexChannel).streamHq != null) {
                mediaController.showHqBtn(true);
                if (isHq) contentUrl = data.channels.get(indexChannel).streamHq;
                else contentUrl = data.channels.get(indexChannel).stream;
            } else {
                mediaController.showHqBtn(false);
                contentUrl = data.channels.get(indexChannel).stream;
            }
            idChannel = data.channels.get(indexChannel).id;
            next = ((data.channels.size() - 1) == indexChannel) ? 0 : (indexChannel + 1)/*меняем на след*/;
            before = (indexChannel - 1)/*меняем на пред*/;
        }
        mediaController.setHqSelected(isHq);
        mediaController.updateNextAndBefore(data.channels.get(indexChannel), data.channels.get(next), data.channels.get(before));
        scale = getScaleById(data.channels.get(indexChannel).id);
        playerNeedsPrepare = true;
        releasePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        cancelAllTimer();
        index_loop = 0;
        labelindex_loop = 0;
        if (idChannel != null) requestsToServer.getProgramm(idChannel);
        return false;
    }

    //увеличение скалы чз текстуру,приближение
    private void TextureViewZoomIn(int width, int height) {
        // Zoom needs a known video format, since its width and height are passed to the player
        // when the ratio changes.
        if (player == null) return;
        if (player.getFormat() == null) return;
        int w;
        int h;
        // At 1x or more the vertical scale grows by 0.15 and the horizontal by 0.05; below 1x both
        // grow by 0.1. The pivot is always the screen centre.
        if (scale.getX() >= 1) {
            scale.plusX(0.05f);//x
            scale.plusY(0.15f);//y
            w = width / 2;
            h = height / 2;
            // Example: a 1920x1080 screen has ratio 1.78, so a 4:3 stream at 1.33 has its ratio
            // raised, while a 16:9 stream only increments countNoZoom.
            float screenRatio = Utils.WIDTH_Video/(float)Utils.HEIGHT_Video;
            if (currentRatio < screenRatio){
                scale.plusRatio(0.1f);
                player.onVideoSizeChanged(player.getFormat().width, player.getFormat().height,
                        0, scale.getRatio());
                scale.plusRatio(0.1f);
            }else if (countNoZoom >= 0){
                countNoZoom++;
            }
        } else {
            scale.plusX(0.1f);
            scale.plusY(0.1f);
            w = width / 2;
            h = height / 2;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale.getX(), scale.getY(), w, h);
        textureView.setTransform(matrix);
        // Each step is stored at once, so the zoom is kept after a restart.
        saveScale(data.channels.get(indexChannel).id, scale);
    }

    //уменьшение скалы чз текстуру,отдаление
    private void TextureViewZoomOut(int width, int height) {
        if (player == null) return;
        if (player.getFormat() == null) return;
        int w;
        int h;
        if (scale.getX() >= 1) {
            // The ratio is lowered by 0.1 only when no unchanged-ratio steps are pending and only
            // while it is above 1.
            if (countNoZoom == 0){
                float ratio = scale.getRatio();
                tempScaleX -= 0.05;
                if (ratio > 1){
                    scale.setRatio(ratio-0.1f);
                    player.onVideoSizeChanged(player.getFormat().width, player.getFormat().height,
                            0, ratio-0.1f);
                }
                // tempScaleX goes back to 0 once it matches the current horizontal scale.
                if (scale.getX() == tempScaleX){
                    tempScaleX = 0;
                }
            }else {
                countNoZoom--;
            }
            // Mirrors zoom-in: 0.05 horizontally and 0.15 vertically at 1x or more, 0.1 each
            // below.
            scale.minusX(0.05f);//x
            scale.minusY(0.15f);//y
            w = width / 2;
            h = height / 2;
        } else {
            scale.minusX(0.1f);
            scale.minusY(0.1f);
            w = width / 2;
            h = height / 2;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale.getX(), scale.getY(), w, h);
        textureView.setTransform(matrix);
        saveScale(data.channels.get(indexChannel).id, scale);
    }

    private void setPlayerTransform(ScaleModel scale) {
        // Same centre pivot as the zoom methods; used on READY to restore the saved zoom without
        // changing it.
        int w = Utils.WIDTH_Video / 2;
        int h = Utils.HEIGHT_Video / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale.getX(), scale.getY(), w, h);
        textureView.setTransform(matrix);
    }

    //плей
    @Override
    public void start() {
        // While the full-screen ad is visible a play request pauses instead.
        if (adFullScreen.isShow()) {
            player.getPlayerControl().pause();
        } else {
            player.getPlayerControl().start();
        }
    }

    //пауза
    @Override
    public void pause() {
        // The activity is detached as a listener around the pause call, so onStateChanged does not
        // run for any state the player reports while detached.
        player.removeListener(this);
        player.getPlayerControl().pause();
        player.addListener(this);
    }

    //текущая программа
    @Override
    public String getCurrentText() {
        return currentText;
    }

    //следующая программа
    @Override
    public String getNextText() {
        return nextText;
    }

    //тихим плеер (1 — аудиодорожка)
    @Override
    public void mute() {
        if (player != null) {
            // Track type 1 toggles between disabled (-1) and the first track (0).
            if (player.getSelectedTrack(1) == -1) {
                player.setSelectedTrack(1, 0);
            } else {
                player.setSelectedTrack(1, -1);
            }
        }
    }

    //проверяет без звука или нет
    @Override
    public boolean isMute() {
        // Muted means no track of type 1 is selected.
        return player.getSelectedTrack(1) == -1;
    }

    //выбран hqили нет
    @Override
    public void onHqSelected(boolean isHq) {
        // Picks the HQ or normal link, saves the choice, restarts the player on it and refreshes
        // the controller's play/pause state.
        this.isHq = isHq;
        if (this.isHq) contentUrl = data.channels.get(indexChannel).streamHq;
        else contentUrl = data.channels.get(indexChannel).stream;
        preferences.edit().putBoolean(Utils.KEY_PREFERENCES_HQ, this.isHq).apply();
        playerNeedsPrepare = true;
        releasePlayer();
        onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        mediaController.updatePausePlay();
    }

    //при создании и возобновлении текстуры
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Also called directly with textureView.getSurfaceTexture(), which is null until the view
        // has its texture; the player is then prepared but gets a surface only when the callback
        // arrives.
        preparePlayer();
        if (player == null) {
            return;
        }
        if (surfaceTexture != null){
            player.setSurface(new Surface(surfaceTexture));
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    //когда текстура уничтожена
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            // The surface is cleared before returning; returning true lets the TextureView release
            // the SurfaceTexture.
            player.blockingClearSurface();
        }
        return true;
    }

    //после запроса программы все делает
    @Override
    public void onReplyServer(Reader receivedData, byte[] arrayByte) {
        programm = new Gson().fromJson(receivedData, ModelProgramm.class);
        // A guide is used only if it has a next-program start value. Example: "1200" decodes to
        // 1200 and 180 is added, giving 1380; DownLoadProgramm then takes 60 off per call.
        if (programm != null && programm.time_start_next_programm != null) {
            mediaController.updateProgramm(String.format(getString(R.string.current_programm), programm.current_programm), "");
            currentText = String.format(getString(R.string.current_programm), programm.current_programm);
            nextText = "";
            programm.timerStartNexProgramm = Long.decode(programm.time_start_next_programm) + 180;
            tvTimers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
            // The countdown timer is restarted for each new guide, so one countdown is running at
            // a time.
            tvTimers.downLoadProgramm = tvTimers.getDownLoadProgramm(programm.timerStartNexProgramm);
            tvTimers.setDownLoadProgrammTimer(0, AppHelper.updateProgrammTime);
        } else {
            // Without usable data both guide lines are cleared.
            currentText = "";
            nextText = "";
            mediaController.updateProgramm("", "");
        }
    }

    //если нажат назад
    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the calling activity.
        setResult(RESULT_OK);
        finish();
    }

    //перезапускает поток
    @Override
    public void replaceStreem() {
        // Reached from the replacement timer scheduled in onError.
        replayHls();
    }

    //скрывает элементы управления
    @Override
    public void HideElement() {
        setFullScreen();
        // Any exception from refreshing the texture is caught and dropped.
        try {
            textureView.getSurfaceTexture().updateTexImage();
        } catch (Exception e) {
        }
    }

    //следующая превью программа
    @Override
    public void DownLoadProgramm(int hours, int min) {
        // With minutes left the controller shows the next program with hours and minutes, or
        // minutes only when hours is 0; at zero minutes or less the countdown is cancelled and the
        // guide is requested again.
        if (min > 0) {
            String minute;
            if (min != 0 && min < 10) {
                minute = String.valueOf(min);
            } else {
                minute = String.valueOf(min);
            }
            String next;
            if (hours > 0) {
                next = String.format(getString(R.string.next_programm), hours, minute, programm.next_programm);
            } else {
                next = String.format(getString(R.string.next_programm_onle_minutes), minute, programm.next_programm);
            }
            mediaController.updateProgramm("", next);
            nextText = next;
            // Counts the stored start value down by 60 per call.
            programm.timerStartNexProgramm = programm.timerStartNexProgramm - 60;
        } else {
            tvTimers.cancelTimer(TvTimers.CANCEL_DOWNLOAD_PROGRAMM);
            requestsToServer.getProgramm(idChannel);
        }
    }

    //состояние пользователя
    @Override
    public void onCallStateChanged(int CallState, String IncomingNumber) {
        // Ringing and an active call pause playback, and the return to idle starts it again; other
        // states are ignored.
        switch (CallState) {
            case TelephonyManager.CALL_STATE_RINGING:
                if (player != null) {
                    player.getPlayerControl().pause();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (player != null) {
                    player.getPlayerControl().start();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (player != null) {
                    player.getPlayerControl().pause();
                }
                break;
        }
    }

    //не дает буферится если слишком долго
    @Override
    public void BufferingReplay(boolean replay) {
        // true moves on to the next link; false stops the watchdog and resets the buffering count.
        if (replay) {
            replayHls();
        } else {
            tvTimers.cancelTimer(TvTimers.CANCEL_BUFFERING_REPLAY_HLS);
            countBuffering = 0;
        }
    }

    @Override
    public void showAD() {
        // Called when an ad appears; playback is paused behind it.
        player.getPlayerControl().pause();
    }

    @Override
    public void closeAd() {
    }

    private void showAd() {
        // The flag is set and the next ad scheduled only when the ad is shown. Otherwise a set
        // flag is cleared. Until the service is bound no ad is shown.
        if (myService == null) return;
        if (adFullScreen.showAd(-1, myService.showAd())) {
            myService.setFlagShowAd();
            myService.schedule();
        } else {
            if (myService.getShowFlag()) {
                myService.setFlagNoShowAd();
            }
        }
    }

    private void showShutdownDialog() {
        final Calendar cal = Calendar.getInstance();
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
            }
        }, cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), true);
        mTimePicker.show();
    }

    private boolean getHqState() {
        // HQ is off unless a choice was saved.
        return preferences.getBoolean(Utils.KEY_PREFERENCES_HQ, false);
    }

    private ScaleModel getScaleById(String id) {
        // Keys are hash codes, so ids with equal hash codes share one entry; an unknown id gets a
        // fresh ScaleModel that is stored only after a zoom step saves it.
        ScaleModel model = mScaleSettings.get(id.hashCode());
        return model == null ? new ScaleModel() : model;
    }

    private void saveScale(String id, ScaleModel scale) {
        // Replaces the entry and rewrites the whole map as JSON; apply writes in the background.
        mScaleSettings.put(id.hashCode(), scale);
        Gson gson = new Gson();
        preferences.edit().putString(Utils.KEY_PREFERENCES_SCALE, gson.toJson(mScaleSettings)).apply();
    }
}
