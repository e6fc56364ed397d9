/*
 * Stand-in for the JiaoZiVideoPlayer library's cn.jzvd.Jzvd (an AAR-only video player view):
 * a FrameLayout that plays one URL in a platform VideoView and reports its states to
 * subclasses. Only the members the app's own draw video player uses.
 */
package cn.jzvd;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class Jzvd extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** Screen orientation players use when not full screen. */
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** The player that plays now; starting another one resets it. */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_NORMAL;
    public String url;
    public String title;
    public VideoView videoView;

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Jzvd.this.onPrepared();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStateAutoComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onStateError();
                return true;
            }
        });
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
        state = STATE_NORMAL;
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        onStatePreparing();
        videoView.setVideoURI(Uri.parse(url == null ? "" : url));
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    /**
     * The video is ready: playback starts.
     */
    public void onPrepared() {
        videoView.start();
        onStatePlaying();
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
    }

    public void onStatePause() {
        state = STATE_PAUSE;
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    public void onStateError() {
        state = STATE_ERROR;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            videoView.pause();
            onStatePause();
        }
    }

    public void resume() {
        if (state == STATE_PAUSE) {
            videoView.start();
            onStatePlaying();
        }
    }

    /**
     * Stops playback and returns to the state before startVideo.
     */
    public void reset() {
        // This only stops the VideoView and clears the state, whereas the library's reset also
        // releases its media engine and its rendering view.
        videoView.stopPlayback();
        state = STATE_NORMAL;
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
    }
}
