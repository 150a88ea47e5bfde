/*
 * Stand-in for ExoPlayer r1's AudioCapabilities (r1 is not served): wraps ExoPlayer 2's.
 */
package com.google.android.exoplayer.audio;

/**
 * Unlike ExoPlayer r1's class, this one has no encoding or channel-count queries.
 */
public final class AudioCapabilities {
    private final com.google.android.exoplayer2.audio.AudioCapabilities capabilities;

    AudioCapabilities(com.google.android.exoplayer2.audio.AudioCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities && capabilities.equals(((AudioCapabilities) other).capabilities);
    }

    @Override
    public int hashCode() {
        return capabilities.hashCode();
    }
}
