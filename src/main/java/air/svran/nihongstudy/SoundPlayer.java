package air.svran.nihongstudy;

import air.svran.nihongstudy.Application.BaseActivity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Wraps one MediaPlayer on the music stream for an activity. volume is read from
 * Settings.volumePercent once, at construction, so 50 gives 0.5. Later changes reach only players
 * built afterwards.
 */
public class SoundPlayer {

    /** 音频音量(0~1)f=百分比/100 */
    private float volume = Settings.volumePercent / 100f;

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };
    private MediaPlayer player;
    private BaseActivity activity;

    /**
     * ctor
     *
     * @param activity 页面活动
     */
    public SoundPlayer(BaseActivity activity) {
        this.activity = activity;
        prepare();
    }

    /** 准备播放器 */
    private void prepare() {
        if (activity == null)
            return;
        // 音乐播放器
        if (player == null) {
            // Hardware volume keys control the music stream while this activity is in front.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(completionListener);
            player.setLooping(false);
        }
    }

    /**
     * 播放一个Assets资源
     *
     * @param source assets文件路径
     */
    public void playAsset(String source) {
        loadAndPlay(source, 0, false);
    }

    /**
     * 播放一个raw资源
     *
     * @param resRawId raw资源id
     */
    public void playRaw(int resRawId) {
        loadAndPlay("", resRawId, true);
    }

    /** 加载并播放资源
     *
     * @param source assets文件路径
     * @param rawId  raw资源id
     * @param isRaw  是否为raw资源
     */
    private void loadAndPlay(String source, int rawId, boolean isRaw) {
        AssetFileDescriptor fd = null;
        try {
            if (isRaw)
                fd = activity.getResources().openRawResourceFd(rawId);
            else
                fd = activity.getAssets().openFd(source);
            // The player must be returned to idle before a new data source can be set.
            player.reset();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
            fd.close();
            player.setVolume(volume, volume);
            // Synchronous prepare: this blocks the calling thread until the file is ready.
            player.prepare();
        } catch (Exception e) {
            // After any load failure the descriptor is closed and the player released; a new one
            // is built at once, so the next sound plays. A player already released is left to
            // resume.
            // For raw resources source is "", so the message shows no file name.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
            if (player != null) {
                player.release();
                player = null;
                prepare();
            }
            activity.showSuccess("没能加载到配音.\n文件:" + source + "\n" + e.getMessage());
            e.printStackTrace();
            return;
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        } else {
            activity.showSuccess("播放器没初始化?");
            prepare();
        }
    }

    /** 释放播放器 */
    protected void release() {
        // The player is stopped before it is released. It is set to null so that resume builds a
        // fresh player.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /** 准备播放器 */
    protected void resume() {
        prepare();
    }
}
