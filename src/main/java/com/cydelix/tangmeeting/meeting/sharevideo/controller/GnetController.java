/*
 * Drives the shared-video overlay: a title, a play-state label and an audio-only cover, all
 * inflated from one layout into this controller. Play-state codes map to label strings. The
 * title's visibility depends on both its text and the last layout type, so setTitle and
 * onLayoutChanged each recompute it.
 */
package com.cydelix.tangmeeting.meeting.sharevideo.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 共享视频控制层：标题、播放状态和纯音频封面
 */
public class GnetController extends GnetVideoPlayerController {

    private TextView mTitleView;
    private TextView mStateView;
    private View mMp3Cover;
    private int mLayoutType;

    public GnetController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gnet_video_controller, this, true);
        mTitleView = (TextView) findViewById(R.id.gnet_controller_title);
        mStateView = (TextView) findViewById(R.id.gnet_controller_state);
        mMp3Cover = findViewById(R.id.gnet_controller_mp3_cover);
    }

    @Override
    protected void showPlayState(int playState) {
        int textId;
        // Each known state picks a string resource. Both buffering states, while playing or while
        // paused, share one label.
        switch (playState) {
            case STATE_ERROR:
                textId = R.string.gnet_player_state_error;
                break;
            case STATE_PREPARING:
                textId = R.string.gnet_player_state_preparing;
                break;
            case STATE_PREPARED:
                textId = R.string.gnet_player_state_prepared;
                break;
            case STATE_PLAYING:
                textId = R.string.gnet_player_state_playing;
                break;
            case STATE_PAUSED:
                textId = R.string.gnet_player_state_paused;
                break;
            case STATE_BUFFERING_PLAYING:
            case STATE_BUFFERING_PAUSED:
                textId = R.string.gnet_player_state_buffering;
                break;
            case STATE_COMPLETED:
                textId = R.string.gnet_player_state_completed;
                break;
            case STATE_SEEK_TO:
                textId = R.string.gnet_player_state_seeking;
                break;
            default:
                // Idle, and any unknown state, shows no label.
                mStateView.setText("");
                mStateView.setVisibility(View.GONE);
                return;
        }
        mStateView.setText(textId);
        mStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // The idle state falls to the default branch, which clears and hides the label. The
        // audio-only cover is hidden too.
        showPlayState(STATE_IDLE);
        hideMp3View();
    }

    @Override
    public void onLayoutChanged(int layoutType) {
        // The type is stored first because updateTitleVisibility reads it. For example, type 1
        // hides even a non-empty title.
        mLayoutType = layoutType;
        updateTitleVisibility();
    }

    @Override
    public void initState() {
        // The starting label reads as paused, not idle, so it is visible at once.
        showPlayState(STATE_PAUSED);
    }

    @Override
    public void updateMp3View() {
        mMp3Cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMp3View() {
        mMp3Cover.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String title) {
        // Null becomes an empty string, so the visibility check treats it as no title.
        mTitleView.setText(title == null ? "" : title);
        updateTitleVisibility();
    }

    /**
     * The title is hidden while empty and in the small window (layout type 1).
     */
    private void updateTitleVisibility() {
        // The text is read back from the view, so the last setTitle value counts. Before any
        // onLayoutChanged the type is 0, which lets a non-empty title show.
        boolean show = !TextUtils.isEmpty(mTitleView.getText()) && mLayoutType != 1;
        mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
