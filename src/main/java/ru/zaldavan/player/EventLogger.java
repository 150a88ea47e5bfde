/*
 * Logs player events under the tag EventLogger, stamping most lines with the seconds elapsed since
 * startSession. It implements all three Player listener interfaces, so one instance can be
 * registered for states, errors, video size, dropped frames and load errors. Before startSession
 * the start time is 0, so stamps count from boot on the elapsed-realtime clock.
 */
package ru.zaldavan.player;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * Logs the player's states, errors and info, with the time since the session started.
 */
public class EventLogger implements Player.Listener, Player.InfoListener, Player.InternalErrorListener {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + state + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.d(TAG, "droppedFrames [" + getSessionTimeString() + ", " + count + "]");
    }

    @Override
    public void onLoadError(IOException e) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", loadError]", e);
    }

    private String getSessionTimeString() {
        // Converts elapsed milliseconds to seconds with two decimals. For example, a start at
        // 10000 ms and a call at 12340 ms gives "2.34". The default locale is used, so the
        // separator can be a comma.
        return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
