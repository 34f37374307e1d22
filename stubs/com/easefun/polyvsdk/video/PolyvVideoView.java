// Stand-in for the Polyv video SDK's player view. It plays <files dir>/polyv/<vid>.mp4, in place of
// the SDK's cloud and download folder, through android.media.MediaPlayer, and draws no picture.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;

import java.io.File;

/**
 * setVid releases any earlier player, then prepares a new MediaPlayer asynchronously; once
 * prepared, it starts playing on its own and then notifies the prepared listener. state goes from
 * IDLE to PREPARING, then PLAYING or PAUSED, and ends in COMPLETED or ERROR. start, seekTo and
 * setSpeed act only from PLAYING through COMPLETED, and getCurrentPosition and getDuration return
 * 0 outside that range. Any error releases the player before the error listener gets the reason,
 * and onActivityStop reports whether playback was running before it paused. The marquee is styled
 * only if setOpenMarquee(true) came before setMarqueeView, and a click on the view calls the
 * gesture listener with (false, true).
 */
public class PolyvVideoView extends FrameLayout {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, COMPLETED = 4, ERROR = 5;
    // The page's seek bar refresh reads the position from another thread.
    private volatile MediaPlayer mediaPlayer;
    private volatile int state = IDLE;
    private IPolyvOnPreparedListener2 onPreparedListener;
    private IPolyvOnCompletionListener2 onCompletionListener;
    private IPolyvOnVideoPlayErrorListener2 onVideoPlayErrorListener;
    private IPolyvOnGestureClickListener onGestureClickListener;
    private boolean openMarquee;
    private int seekType;
    private boolean autoContinue;
    private int loadTimeoutSecond;
    private String viewerId;
    private String viewerName;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGestureClickListener != null) {
                    onGestureClickListener.callback(false, true);
                }
            }
        });
    }

    public void setVid(String vid) {
        destroy();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                state = PLAYING;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playError(what);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(new File(getContext().getFilesDir(), "polyv/" + vid + ".mp4").getPath());
            state = PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            playError(MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void playError(int reason) {
        destroy();
        state = ERROR;
        if (onVideoPlayErrorListener != null) {
            onVideoPlayErrorListener.onVideoPlayError(reason);
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            state = PLAYING;
        }
    }

    public void pause() {
        if (state == PLAYING) {
            mediaPlayer.pause();
            state = PAUSED;
        }
    }

    public void seekTo(int ms) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(ms);
        }
    }

    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        return player != null && isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        MediaPlayer player = mediaPlayer;
        return player != null && isInPlaybackState() ? player.getDuration() : 0;
    }

    public boolean isInPlaybackState() {
        return state >= PLAYING && state <= COMPLETED;
    }

    public boolean isCompletedState() {
        return state == COMPLETED;
    }

    public boolean isExceptionCompleted() {
        return state == ERROR;
    }

    public void setSpeed(float speed) {
        if (isInPlaybackState()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void destroy() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        state = IDLE;
        if (player != null) {
            player.release();
        }
    }

    public boolean onActivityStop() {
        boolean playing = state == PLAYING;
        pause();
        return playing;
    }

    public void onActivityResume() {
        start();
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPolyvOnCompletionListener2 listener) {
        onCompletionListener = listener;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        onVideoPlayErrorListener = listener;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener listener) {
        onGestureClickListener = listener;
    }

    public void disableScreenCAP(Activity activity, boolean disable) {
        if (disable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void setOpenMarquee(boolean open) {
        openMarquee = open;
    }

    public void setMarqueeView(PolyvMarqueeView view, PolyvMarqueeItem item) {
        if (openMarquee) {
            view.setText(item.getText());
            view.setTextSize(item.getSize());
            view.setTextColor(item.getColor());
        }
    }

    public void setSeekType(int seekType) {
        this.seekType = seekType;
    }

    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    public void setLoadTimeoutSecond(int loadTimeoutSecond) {
        this.loadTimeoutSecond = loadTimeoutSecond;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }
}
