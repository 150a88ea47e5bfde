/*
 * Inflates the controller layout into itself and routes seven buttons through onClick to the
 * MediaPlayerControl given to setMediaPlayer. Every show call and every handled press restarts the
 * hide timer. When the timer fires, hideTask asks the player to hide its elements rather than
 * hiding this view. The pause button's text and selected state follow isPlaying and are refreshed
 * on show and when a player is set. Until a player is set, clicks and the hide task do nothing.
 */
package ru.zaldavan.customcomponents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.zaldavan.R;
import ru.zaldavan.model.ChannelModel;

/**
 * The older player screen's controls over the video: play/pause, the neighbour channels with
 * their logos, zoom, mute, HQ and the programme. They hide after AppHelper.timeHideElemnt.
 */
public class VideoControllerViewNew extends FrameLayout implements View.OnClickListener {

    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        boolean canPause();

        boolean isFullScreen();

        void toggleFullScreen();

        void zoomIn();

        void zoomOut();

        boolean nextChannel();

        boolean forwardChannel();

        String getCurrentText();

        String getNextText();

        void mute();

        boolean isMute();

        void onHqSelected(boolean isHq);

        void HideElement();
    }

    private MediaPlayerControl mPlayer;
    private final View root;
    private final Button btnPause;
    private final Button btnMute;
    private final Button btnHq;
    private final TextView tvCurrent;
    private final TextView tvNext;
    /**
     * Posted with a delay by show(int) and removed by show and hide, so at most one hide is
     * pending at a time.
     */
    private final Runnable hideTask = () -> {
        if (mPlayer != null) mPlayer.HideElement();
    };

    public VideoControllerViewNew(Context context) {
        super(context);
        // With attachToRoot true, the layout becomes a child of this FrameLayout and inflate
        // returns this view, so root is this view itself.
        root = LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
        btnPause = root.findViewById(R.id.btn_pause);
        btnMute = root.findViewById(R.id.btn_mute);
        btnHq = root.findViewById(R.id.btn_hq);
        tvCurrent = root.findViewById(R.id.tv_current_programm);
        tvNext = root.findViewById(R.id.tv_next_programm);
        // Each listed button routes to onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.btn_pause, R.id.btn_mute, R.id.btn_hq, R.id.btn_zoom_in, R.id.btn_zoom_out, R.id.btn_next, R.id.btn_before}) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Refreshes the pause button at once so it matches the new player's state.
        updatePausePlay();
    }

    public void setAnchorView(ViewGroup view) {
        // Adds this view to fill the anchor. The view can have only one parent, so a second call
        // without removing it first throws.
        view.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        // The cast narrows AppHelper.timeHideElemnt to the int milliseconds that show(int) and
        // postDelayed take.
        show((int) AppHelper.timeHideElemnt);
    }

    /**
     * A timeout of 0 keeps the controls shown.
     */
    public void show(int timeout) {
        setVisibility(VISIBLE);
        updatePausePlay();
        // Cancelling the pending hide first makes the new timeout replace the old one. For
        // example, with 3000 ms, a show at 0 s and another at 2 s hide the controls at 5 s, not 3
        // s.
        removeCallbacks(hideTask);
        if (timeout != 0) {
            postDelayed(hideTask, timeout);
        }
    }

    public void hide() {
        // Removing the pending task keeps hideTask from firing later on controls that are already
        // gone.
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }

    public boolean getIsToggleFullscreen() {
        return mPlayer != null && mPlayer.isFullScreen();
    }

    public void updatePausePlay() {
        if (mPlayer == null) return;
        boolean playing = mPlayer.isPlaying();
        btnPause.setSelected(playing);
        btnPause.setText(playing ? R.string.pause : R.string.play);
    }

    public void setHqSelected(boolean isHq) {
        btnHq.setSelected(isHq);
    }

    public void showHqBtn(boolean show) {
        btnHq.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateNextAndBefore(ChannelModel.Channel current, ChannelModel.Channel next, ChannelModel.Channel before) {
        // Picasso loads each logo asynchronously into its ImageView. All three channels must be
        // non-null, since their logo fields are read directly.
        Picasso.get().load(current.logo).into((ImageView) root.findViewById(R.id.iv_current_channel));
        Picasso.get().load(next.logo).into((ImageView) root.findViewById(R.id.iv_next_channel));
        Picasso.get().load(before.logo).into((ImageView) root.findViewById(R.id.iv_before_channel));
    }

    /**
     * An empty current programme keeps the one shown unless both are empty, which clears them.
     */
    public void updateProgramm(String current, String next) {
        if (!current.isEmpty() || next.isEmpty()) {
            tvCurrent.setText(current);
        }
        tvNext.setText(next);
    }

    @Override
    public void onClick(View v) {
        if (mPlayer == null) return;
        switch (v.getId()) {
            case R.id.btn_pause:
                if (mPlayer.isPlaying()) mPlayer.pause();
                else mPlayer.start();
                break;
            case R.id.btn_mute:
                mPlayer.mute();
                // The button reads isMute back after mute() instead of flipping itself, so it
                // follows the player's actual state.
                btnMute.setSelected(mPlayer.isMute());
                break;
            case R.id.btn_hq:
                // The button's own selected state is flipped and then passed on, so it holds the
                // HQ choice; setHqSelected can re-sync it from outside.
                btnHq.setSelected(!btnHq.isSelected());
                mPlayer.onHqSelected(btnHq.isSelected());
                break;
            case R.id.btn_zoom_in:
                mPlayer.zoomIn();
                break;
            case R.id.btn_zoom_out:
                mPlayer.zoomOut();
                break;
            // The next logo shows the channel after this one, which forwardChannel opens.
            case R.id.btn_next:
                mPlayer.forwardChannel();
                break;
            // btn_before calls nextChannel, the counterpart of forwardChannel above.
            case R.id.btn_before:
                mPlayer.nextChannel();
                break;
        }
        // Each handled press restarts the hide timer, keeping the controls up while they are in
        // use.
        show();
    }
}
