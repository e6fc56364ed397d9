/*
 * Wraps Android MediaPlayer for app sounds, holding two players per object, mediaPlayer and
 * mediaPlayerBg, which both use this object as their prepared, completion and buffering listener.
 * instance() builds an object with no players but a background HandlerThread: playUrl, stop and
 * release post messages there, and the players are created lazily on that thread. instance2() and
 * instance3() build objects whose players exist at once and are driven directly from the calling
 * thread through the AssetFileDescriptor methods. Playback starts in onPrepared after
 * prepareAsync, and onCompletion replays the last source while isLooper is on.
 */
package com.android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = "mediaPlayer";
    private static MusicPlayer mInstance;
    public MediaPlayer mediaPlayer;
    public MediaPlayer mediaPlayerBg;
    private static MusicPlayer mBGPlayer;
    private static MusicPlayer mTipsPlayer;

    private String mCurrentUrl;
    private Timer mTimer = new Timer();
    /**
     * Shared by both players: the last playUrl, playUrlBg or raw-file call decides whether either
     * one replays on completion.
     */
    private boolean isLooper = true;

    /**
     * Values set in this class: 0 released, 1 constructed, 3 prepared and started, 4 play()
     * called, 5 paused, 6 stop() called; onCompletion does not replay in 5 or 6.
     */
    public int MEDIA_PLAYER_MODE = 0;

    private static final int PLAY = 101;
    private static final int STOP = 102;
    private static final int RELEASE = 103;
    private static final int ONSTOP = 104;
    private static final int PLAY_LOCAL = 105;

    private HandlerThread playHandlerThread;
    private Handler playHandler;
    private Handler handler;


    /**
     * Remember the raw resource given to playFromRawFileLooper, so onCompletion can load it into
     * mediaPlayerBg again.
     */
    private Context mContext;
    private int resourceId;

    /**
     * Zero-length array used only as the monitor for the double-checked lazy creation of the three
     * shared objects.
     */
    private static final byte[] lock = new byte[0];


    /**
     * instance2 and instance3 return two separate objects built the same way, so each has its own
     * pair of players, mode and looping state.
     */
    public static MusicPlayer instance2() {
        if (mTipsPlayer == null) {
            synchronized (lock) {
                if (mTipsPlayer == null) {
                    mTipsPlayer = new MusicPlayer(true);
                }
            }
        }
        return mTipsPlayer;
    }

    public static MusicPlayer instance3() {
        if (mBGPlayer == null) {
            synchronized (lock) {
                if (mBGPlayer == null) {
                    mBGPlayer = new MusicPlayer(true);
                }
            }
        }
        return mBGPlayer;
    }

    /**
     * isOther true creates both players at once on the calling thread, with the music stream type,
     * and no handlers. false creates only the main-thread handler and the worker thread with its
     * handler, leaving the players null until the first PLAY or PLAY_LOCAL message. If handler
     * setup throws, the constructor returns before the mode is set to 1.
     */
    public MusicPlayer(boolean isOther) {
        if (isOther) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);


                mediaPlayerBg = new MediaPlayer();
                mediaPlayerBg.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerBg.setOnBufferingUpdateListener(this);
                mediaPlayerBg.setOnPreparedListener(this);
                mediaPlayerBg.setOnCompletionListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                MEDIA_PLAYER_MODE = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                handler = new Handler(Looper.getMainLooper());
                createHandlerThreadIfNeed();
                createHandlerIfNeed();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {

                MEDIA_PLAYER_MODE = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Must run after createHandlerThreadIfNeed, because the handler binds to that thread's looper.
     * Messages are handled one at a time, in order, on that thread, which keeps player creation,
     * loading and release off the main thread.
     */
    private void createHandlerIfNeed() {
        if (playHandler == null) {
            playHandler = new Handler(playHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case PLAY:
                            playMusic01();
                            break;
                        case PLAY_LOCAL:
                            playLocalMusic();
                            break;
                        case STOP:
                            stopMediaPlayer02();
                            break;
                        case RELEASE:
                            releaseMediaPlayer02();
                            break;

                    }
                }
            };
        }
    }

    private void createHandlerThreadIfNeed() {
        if (playHandlerThread == null) {
            playHandlerThread = new HandlerThread("playHandlerThread");
            playHandlerThread.start();
        }
    }

    /**
     * Players created here get no stream type; playMusic02 sets it before each prepare.
     */
    private void createPlayerIfNeed() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }

        if (mediaPlayerBg == null) {
            mediaPlayerBg = new MediaPlayer();
            mediaPlayerBg.setOnBufferingUpdateListener(this);
            mediaPlayerBg.setOnPreparedListener(this);
            mediaPlayerBg.setOnCompletionListener(this);
        }
    }

    /*实例化*/
    public static MusicPlayer instance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new MusicPlayer(false);
                }
            }
        }
        return mInstance;
    }

    private AssetFileDescriptor file;

    /**
     * The stop call is wrapped because MediaPlayer throws IllegalStateException when stopped from
     * states such as idle. reset then returns the player to idle, which setDataSource requires.
     */
    private void playFileMusic() {
        try {
            Log.d(TAG, "playFileMusic:" + (file == null));
            if (file == null) {
                return;
            }

            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();

        }


        // Repeats the same load for mediaPlayerBg in its own try block, so it still runs if the
        // first player failed.
        try {
            Log.d(TAG, "playFileMusic:" + (file == null));
            if (file == null) {
                return;
            }

            try {
                mediaPlayerBg.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayerBg.reset();
            mediaPlayerBg.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayerBg.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void playLocalMusic() {
        createPlayerIfNeed();
        playFileMusic();
    }

    /*播放音乐*/
    private void playMusic01() {
        createPlayerIfNeed();
        playMusic02(mCurrentUrl);
    }

    /**
     * The same URL is loaded into both players, so once each one prepares, onPrepared starts it
     * and both play it.
     */
    private void playMusic02(String url) {
        try {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                mediaPlayerBg.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayerBg.reset();
            mediaPlayerBg.setDataSource(url);
            mediaPlayerBg.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayerBg.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listeners are cleared before release so onPrepared and onCompletion no longer act for these
     * players. The fields are nulled so the next PLAY creates fresh players.
     */
    private void stopMediaPlayer02() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;


        if (mediaPlayerBg != null) {
            mediaPlayerBg.setOnPreparedListener(null);
            mediaPlayerBg.setOnCompletionListener(null);
            try {
                mediaPlayerBg.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayerBg.release();
        }
        mediaPlayerBg = null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, percent + " buffer");
    }

    /**
     * Does not check which player finished: either completion runs both replay paths, each gated
     * only by that player being non-null and isLooper being true.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion:" + MEDIA_PLAYER_MODE + "isLooper=" + isLooper);
        try {
            if (MEDIA_PLAYER_MODE == 5) {
                return;
            }
            if (MEDIA_PLAYER_MODE == 6) {
                return;
            }

            if (mediaPlayer != null && isLooper) {
                playUrl(mCurrentUrl);
            }

            if (mediaPlayerBg != null && isLooper) {
                playFromRawFileLooper(mContext, resourceId);
            }

        } catch (Exception e) {
        }
    }



    /**
     * Runs for whichever player finished preparing; the mode becomes 3 even if the other player is
     * still preparing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
            MEDIA_PLAYER_MODE = 3;
        } catch (Exception e) {
        }
        Log.d(TAG, "onPrepared");
    }

    public void pause() {
        Log.d(TAG, "playUrl pause");
        try {
            if (mediaPlayer == null) {
                return;
            }

            // Mode 5 is set before pausing so a completion that arrives afterwards does not start
            // a replay.
            MEDIA_PLAYER_MODE = 5;
            mediaPlayer.pause();
        } catch (Exception e) {
        }
    }

    public void pauseBg() {
        Log.d(TAG, "playUrl pause");
        try {
            if (mediaPlayerBg == null) {
                return;
            }

            MEDIA_PLAYER_MODE = 5;
            mediaPlayerBg.pause();
        } catch (Exception e) {
        }
    }

    /*播放网络音频和本地音频*/
    public void play() {

        try {
            Log.d(TAG, "play");
            // Only mediaPlayer is resumed, and the mode becomes 4 even when there is no player.
            MEDIA_PLAYER_MODE = 4;// 播放状态
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
        } catch (Exception e) {
        }

    }

    /**
     * Turns looping off. The descriptor is closed right after prepareAsync is issued; MediaPlayer
     * allows the caller to close it once setDataSource returns.
     */
    public void playFromRawFile(Context mContext, int resId) {
        try {
            AssetFileDescriptor assetFileDescriptor = mContext.getResources().openRawResourceFd(resId);
            try {
                playUrl(assetFileDescriptor, false);
                assetFileDescriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context and resource id for replay on completion, then loads mediaPlayerBg with
     * looping on.
     */
    public void playFromRawFileLooper(Context mContext, int resId) {
        this.mContext = mContext;
        this.resourceId = resId;
        try {
            AssetFileDescriptor assetFileDescriptor = mContext.getResources().openRawResourceFd(resId);
            try {
                playUrlBg(assetFileDescriptor, true);
                assetFileDescriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like playFromRawFile but for an asset path; openFd only works for assets stored uncompressed
     * in the APK.
     */
    public void playFromRawPath(Context mContext, String path) {
        try {
            AssetFileDescriptor assetFileDescriptor = mContext.getResources().getAssets().openFd(path);
            try {
                playUrl(assetFileDescriptor, false);
                assetFileDescriptor.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*播放音乐*/
    public void playUrl(String videoUrl) {
        // Turns looping on even when the URL is empty. A non-empty URL is stored and a PLAY
        // message is posted, so loading happens on the worker thread; this needs an object from
        // instance(), the only one with playHandler.
        try {
            Log.d(TAG, "playUrl");
            this.isLooper = true;

            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            mCurrentUrl = videoUrl;
            playHandler.sendEmptyMessageDelayed(PLAY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrlBg(AssetFileDescriptor file, boolean isLooper) {
        Log.d(TAG, "playUrl file isLooper " + isLooper);
        try {

            if (file == null) {
                return;
            }

            // reset is valid from any state short of released, so no stop is tried before it.
            this.isLooper = isLooper;
            mediaPlayerBg.reset();
            mediaPlayerBg.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayerBg.prepareAsync();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /*播放音乐*/
    public void playUrl(AssetFileDescriptor file, boolean isLooper) {
        Log.d(TAG, "playUrl file isLooper " + isLooper);
        try {

            if (file == null) {
                return;
            }

            this.isLooper = isLooper;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /*释放资源*/
    public void release() {
        // Only posts RELEASE, so the players may still be playing when this returns; the worker
        // thread releases them later.
        Log.d(TAG, "playUrl release");
        try {
            if (playHandler != null) {
                playHandler.sendEmptyMessage(RELEASE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases both players, sets the mode to 0 and drops pending callbacks on the main-thread
     * handler. The nulled fields make the next PLAY build new players through createPlayerIfNeed.
     */
    public void releaseMediaPlayer02() {
        if (mediaPlayer != null) {
            try {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayer.release();
                MEDIA_PLAYER_MODE = 0;
                if (file != null) {
                    file.close();
                    file = null;
                }
            } catch (Exception e) {
            }
        }
        mediaPlayer = null;

        if (mediaPlayerBg != null) {
            try {
                try {
                    mediaPlayerBg.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayerBg.release();
                MEDIA_PLAYER_MODE = 0;
                if (file != null) {
                    file.close();
                    file = null;
                }
            } catch (Exception e) {
            }
        }
        mediaPlayerBg = null;


        handler.removeCallbacksAndMessages(null);
    }

    public void stop() {

        try {
            Log.d(TAG, "playUrl stop");

            // Mode 6 is set at once, so a completion arriving before the worker handles STOP does
            // not replay. STOP then releases both players rather than only stopping them.
            MEDIA_PLAYER_MODE = 6;// 播放状态
            playHandler.sendEmptyMessage(STOP);
        } catch (Exception e) {
        }

    }

}
