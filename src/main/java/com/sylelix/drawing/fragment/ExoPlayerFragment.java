/*
 * Plays an HLS video stream in a PlayerView with a custom control bar, using the player and the
 * disk cache held by the MyExoPlayer singleton. playVideo fetches the player on first use, rebinds
 * the view and listener, builds a cache-backed HLS source and starts playback. When the player
 * reports STATE_READY, onPlayerStateChanged hands the player to the controls and seeks once to the
 * stored watch position. Lifecycle callbacks release the player on pause or stop, depending on API
 * level, and clear the field, so the playVideo call in onResume fetches a player again for the
 * saved url. Video size changes resize the card to the stream's aspect ratio.
 */
package com.sylelix.drawing.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.MyExoPlayer;
import com.sylelix.drawing.widget.CustomExoPlayerControl;

public class ExoPlayerFragment extends RBBaseFragment implements Player.Listener, CustomExoPlayerControl.IToggleFullScreen {
    private PlayerView playerView;
    private CustomExoPlayerControl customControlView;
    private SimpleExoPlayer player;
    private MyExoPlayer myExoPlayer;
    private SimpleCache simpleCache;

    private String videoUrl;
    /**
     * Whole seconds to seek to once playback is ready; it is reset to 0 after the seek, so it
     * applies only once.
     */
    private int watchSecond;
    private TextView tv_video_title;

    //记录播放位置
    private boolean playWhenReady = true;
    /**
     * currentWindow and playbackPosition are copied from the player in releasePlayer just before
     * it is released.
     */
    private int currentWindow = 0;
    private long playbackPosition = 0;

    public ExoPlayerFragment() {
    }


    /**
     * 播放视频
     */
    public void playVideo(String url, int watchSecond) {
        this.watchSecond = watchSecond;
        // Sets the seek target before playback starts, because the seek itself happens later in
        // onPlayerStateChanged.
        playVideo(url);
    }

    public void playVideo(String url) {
        LogUtil.d("playVideo:" + System.currentTimeMillis());

        // The player is fetched before the url check, so an empty url still initialises it but
        // starts nothing.
        if (player == null)
            initPlayer();
        if (TextUtils.isEmpty(url))
            return;
        this.videoUrl = url;
        //先将PlayerView与Player分离，然后再重新绑定
        playerView.setPlayer(null);
        playerView.setPlayer(player);
        // Removing first keeps this fragment from being registered twice when playVideo runs
        // again, for example from onResume.
        player.removeListener(this);
        player.addListener(this);
        customControlView.setVisibility(View.VISIBLE);


        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));

        // Reads go through simpleCache and fall back to a DefaultDataSource for data that is not
        // cached.
        CacheDataSource.Factory httpDSF = new CacheDataSource.Factory().setCache(simpleCache)
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(mFragmentContext)
                );
        HlsMediaSource hlsMediaSource =
                new HlsMediaSource.Factory(httpDSF)
                        .createMediaSource(mediaItem);
        player.setMediaSource(hlsMediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void initView() {
        LogUtil.d("exo initView");
        tv_video_title = ((TextView) rootView.findViewById(R.id.tv_video_title));
        playerView = ((PlayerView) rootView.findViewById(R.id.playerView));
        customControlView = ((CustomExoPlayerControl) rootView.findViewById(R.id.custom_control_view));
    }

    @Override
    public void initData() {
        super.initData();
        LogUtil.d("exo initData");

        myExoPlayer = MyExoPlayer.getInstance();

        initState();
    }

    private void initState() {
        // 视频未播放前时都先不显示
        tv_video_title.setText("");

    }

    @Override
    public void setListener() {
        rootView.findViewById(R.id.cl_video).setOnClickListener(v -> {
            customControlView.togglePlayPause();
        });

    }

    private void adjustPlayerViewSize(VideoSize videoSize) {
        LogUtil.d("exo adjustPlayerViewSize 视频尺寸变化: 宽度=" + videoSize.width + ", 高度=" + videoSize.height);

        // 根据视频宽高比调整播放窗口高度
        int videoWidth = videoSize.width;
        int videoHeight = videoSize.height;
        // A zero width or height leaves the card unchanged, which also avoids dividing by zero.
        if (videoWidth > 0 && videoHeight > 0) {
            View cardView = rootView.findViewById(R.id.card_video);

            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            // Height is the card width times height/width; for example, a 1080-pixel-wide card and
            // a 1920×1080 stream give 1080 × 0.5625 = 607.
            layoutParams.height = (int) (cardView.getWidth() * ((float) videoHeight / videoWidth));
            cardView.setLayoutParams(layoutParams);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_player;
    }


    private void initPlayer() {
        // Repeat calls keep the current player.
        if (player != null)
            return;
        LogUtil.d("exo initPlayer");

        player = myExoPlayer.getPlayer();

        simpleCache = myExoPlayer.getCache();
    }

    public void hideFullScreen() {
        customControlView.hideFullScreen();
    }

    @Override
    public void onToggleFullScreen() {
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("exo onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("exo onResume:" + System.currentTimeMillis());
        if (!TextUtils.isEmpty(videoUrl)) {
            LogUtil.d("exo continue play");
            // releasePlayer set player to null on pause or stop, so this call goes through
            // initPlayer again. The seek position comes from MyExoPlayer rather than from this
            // fragment's watchSecond.
            playVideo(videoUrl, MyExoPlayer.getInstance().getWatchSecond());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("exo onPause");
        // Up to API 23 the player is released in onPause. From API 24, where an activity can stay
        // visible in multi-window mode while paused, it is released in onStop instead.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("exo onStop");
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("exo onDestroy");
        // Releases the singleton's resources, then drops both local references so later calls
        // fetch them again.
        myExoPlayer.releaseAll();
        player = null;
        simpleCache = null;
        customControlView.release();
    }

    private void releasePlayer() {
        // Does nothing when the player has already been released.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            myExoPlayer.releasePlayer();
            player = null;

            customControlView.release();
        }
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        LogUtil.d("exo onVideoSizeChanged");
        Player.Listener.super.onVideoSizeChanged(videoSize);
        adjustPlayerViewSize(videoSize);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.d("exo onPlayerStateChanged");
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        // The null check keeps this from using a player that releasePlayer has already cleared.
        if (playbackState == Player.STATE_READY && player != null) {
            customControlView.setPlayer(player);
            customControlView.setIToggleFullScreen(this);
            //跳到上次看到的记录
            if (watchSecond > 0) {
                // seekTo takes milliseconds, so watchSecond 90 seeks to 90000 ms. Clearing it
                // keeps later READY states, such as after buffering, from seeking back.
                player.seekTo(watchSecond * 1000);
                watchSecond = 0;
            }
        }
    }

}
