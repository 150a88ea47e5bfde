/*
 * Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (r1 is not served): hands on to ExoPlayer
 * 2's receiver; register() reports the current capabilities at once, as r1 did.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Listener listener;
    private final com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver receiver;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.listener = listener;
        receiver = new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver(context,
                capabilities -> listener.onAudioCapabilitiesChanged(new AudioCapabilities(capabilities)));
    }

    public void register() {
        listener.onAudioCapabilitiesChanged(new AudioCapabilities(receiver.register()));
    }

    public void unregister() {
        receiver.unregister();
    }
}
