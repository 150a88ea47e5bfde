/*
 * Turns one stream URL into an ExoPlayer HLS MediaSource for Player.prepare. Reads go through a
 * DefaultDataSource, which sends http and https requests to a DefaultHttpDataSource carrying the
 * given user agent and can also open local URIs. Each buildRenderers call builds a new source.
 */
package ru.zaldavan.player;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Builds the HLS source of one stream URL.
 */
public class HlsRendererBuilder implements Player.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public MediaSource buildRenderers() {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        return new HlsMediaSource.Factory(new DefaultDataSource.Factory(context, httpFactory))
                .createMediaSource(MediaItem.fromUri(url));
    }
}
