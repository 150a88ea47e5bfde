/*
 * Wraps one ExoPlayer 2 instance and re-publishes its callbacks through three listener interfaces.
 * The constructor registers this object as both player listener and analytics listener on an
 * ExoPlayer built from the app component's Context. prepare reports PREPARING, takes a fresh
 * MediaSource from the RendererBuilder and prepares it. State changes are mapped to the older
 * numbers and sent to every Listener along with playWhenReady, and errors and video sizes go to
 * the same list. Dropped frames and load errors go only to the single InfoListener and
 * InternalErrorListener, when set. Audio and background video are switched through track-selection
 * parameters.
 */
package ru.zaldavan.player;

import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.zaldavan.BaseApp;

/**
 * The older screen's player on ExoPlayer 2. States are reported in the older numbering of
 * com.google.android.exoplayer.ExoPlayer: IDLE 1, PREPARING 2, BUFFERING 3, READY 4, ENDED 5.
 */
public class Player implements com.google.android.exoplayer2.Player.Listener, AnalyticsListener {

    /**
     * TYPE_AUDIO and the two track indices are the values getSelectedTrack returns and
     * setSelectedTrack accepts.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TRACK_DISABLED = -1;
    public static final int TRACK_DEFAULT = 0;

    public interface RendererBuilder {
        MediaSource buildRenderers();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InfoListener {
        void onDroppedFrames(int count, long elapsed);
    }

    public interface InternalErrorListener {
        void onLoadError(IOException e);
    }

    /**
     * Play and pause for the controller.
     */
    public class PlayerControl {
        public void start() {
            exoPlayer.setPlayWhenReady(true);
        }

        public void pause() {
            exoPlayer.setPlayWhenReady(false);
        }

        /**
         * Reports playWhenReady, not actual playback, so it is true while buffering too.
         */
        public boolean isPlaying() {
            return exoPlayer.getPlayWhenReady();
        }
    }

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer exoPlayer;
    private final PlayerControl playerControl = new PlayerControl();
    /**
     * Copy-on-write, so a listener can remove itself during a callback without disturbing the loop
     * that is running.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    /**
     * The last state sent to listeners. onPlaybackStateChanged reads it so that an IDLE from
     * ExoPlayer doesn't overwrite PREPARING.
     */
    private int lastReportedState = com.google.android.exoplayer.ExoPlayer.STATE_IDLE;

    public Player(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        // BaseApp's component must exist before any Player is constructed.
        exoPlayer = new ExoPlayer.Builder(BaseApp.getAppComponent().getContext()).build();
        exoPlayer.addListener(this);
        exoPlayer.addAnalyticsListener(this);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    public void blockingClearSurface() {
        exoPlayer.clearVideoSurface();
    }

    /**
     * In the background only the sound goes on.
     */
    public void setBackgrounded(boolean backgrounded) {
        // Disabling the video track type leaves audio playing, and false restores video. buildUpon
        // keeps every other selection parameter.
        exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, backgrounded).build());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    public void prepare() {
        reportState(com.google.android.exoplayer.ExoPlayer.STATE_PREPARING);
        // The source is built anew on each call, so calling prepare again restarts from a fresh
        // source.
        exoPlayer.setMediaSource(rendererBuilder.buildRenderers());
        exoPlayer.prepare();
    }

    public void release() {
        // Listeners are cleared before release so none of them hears further callbacks. The
        // ExoPlayer can't be used after this.
        listeners.clear();
        exoPlayer.release();
    }

    /**
     * The format of the video being played, or null before one is known.
     */
    public Format getFormat() {
        return exoPlayer.getVideoFormat();
    }

    /**
     * Only the audio renderer (type 1) can be switched: -1 turns it off, 0 on.
     */
    public int getSelectedTrack(int type) {
        // Whatever the type, this reports the audio track type: TRACK_DISABLED when audio is in
        // the disabled set, otherwise TRACK_DEFAULT.
        return exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO) ? TRACK_DISABLED : TRACK_DEFAULT;
    }

    public void setSelectedTrack(int type, int index) {
        // Other types are ignored. For audio, any index other than -1 enables it; for example, 0
        // and 2 both turn audio on.
        if (type == TYPE_AUDIO) {
            exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, index == TRACK_DISABLED).build());
        }
    }

    /**
     * Public so the VideoSize callback below can pass its four fields through unchanged to every
     * listener.
     */
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    private void reportState(int state) {
        lastReportedState = state;
        for (Listener listener : listeners) {
            // playWhenReady is read when the report is sent, so listeners see the current intent
            // alongside the state.
            listener.onStateChanged(exoPlayer.getPlayWhenReady(), state);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                reportState(com.google.android.exoplayer.ExoPlayer.STATE_BUFFERING);
                break;
            case com.google.android.exoplayer2.Player.STATE_READY:
                reportState(com.google.android.exoplayer.ExoPlayer.STATE_READY);
                break;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                reportState(com.google.android.exoplayer.ExoPlayer.STATE_ENDED);
                break;
            default:
                // While PREPARING is the last report, an IDLE is dropped, so listeners keep
                // PREPARING until BUFFERING, READY or ENDED arrives. From any other state, IDLE is
                // passed on as 1.
                if (lastReportedState != com.google.android.exoplayer.ExoPlayer.STATE_PREPARING) {
                    reportState(com.google.android.exoplayer.ExoPlayer.STATE_IDLE);
                }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The PlaybackException reaches listeners as a plain Exception.
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        if (infoListener != null) {
            infoListener.onDroppedFrames(droppedFrames, elapsedMs);
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Only the IOException is passed on. wasCanceled isn't checked, so cancelled loads are
        // reported as well.
        if (internalErrorListener != null) {
            internalErrorListener.onLoadError(error);
        }
    }
}
