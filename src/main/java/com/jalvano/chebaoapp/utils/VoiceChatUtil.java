/*
 * Records microphone audio to AMR files named by timestamp and plays clips back, swapping an
 * ImageView icon during playback. The mPlayer field holds at most one live MediaPlayer.
 * startPlaying releases the previous player through stopPlaying before creating another, and the
 * completion listener clears the field only when the finished player is still the current one.
 * showVoicevalueImage separately maps a loudness value onto a WaveView fill level.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.view.WaveView;

import java.io.File;
import java.io.IOException;

public class VoiceChatUtil {

    private String mRecAudioStr;
    private File mRecAudioFile;
    private String recordPath;
    private Context context;
    private MediaPlayer mPlayer = null;
    private AnimationDrawable animationDrawable;
    private ImageView imageTemp;

    public VoiceChatUtil(Context context) {
        this.context = context;
    }

    /**
     * Configures a MediaRecorder supplied by the caller, starts it and returns the target file
     * path. The path is returned even when setup failed.
     */
    public String recoder(MediaRecorder recorder) {
        try {
            mRecAudioStr = FileUtil.getDirectoryName() + "Audio/";
            mRecAudioFile = new File(mRecAudioStr);
            if (!mRecAudioFile.exists()) {
                mRecAudioFile.mkdirs();
            }
            //生成文件路径
            recordPath = mRecAudioStr + System.currentTimeMillis() + ".amr";

            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare before start. A setter called out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
//			设置音频的输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
//			设置音频的编码格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
//			设置音频的输出文件的保存地址
            recorder.setOutputFile(recordPath);
//			准备录音
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
//			停止录音
            if (recorder != null) {
                // After an IOException the recorder is reset and released, so the caller must not
                // use it again.
                recorder.reset();
                recorder.release();   // Now the object cannot be reused
            }
        }
        return recordPath;
    }

    public void startPlaying(String mRecAudioFile, final ImageView imageView) {
        try {
            stopPlaying();
            mPlayer = new MediaPlayer();
            // Any path containing "http" is read as a URI through the context; anything else is
            // treated as a local file path.
            if(mRecAudioFile.contains("http")){
                Uri parse = Uri.parse(mRecAudioFile);
                mPlayer.setDataSource(context, parse);
            }else{
                mPlayer.setDataSource(mRecAudioFile);
            }
            // Preparation runs asynchronously; playback starts in onPrepared, which also switches
            // the icon.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    imageView.setImageResource(R.drawable.voice_from_icon);
                    mp.start();
                }
            });
//			监听播放是否完成
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                    mp.release();
                    // Clears the field only if no newer player has replaced this one.
                    if (mPlayer == mp) {
                        mPlayer = null;
                    }
                }
            });
        } catch (Exception  e) {
            // Releases the partly built player so a failed source does not stay in the field.
            mPlayer.release();
            mPlayer = null;
            e.printStackTrace();
        }
    }

    public void showVoicevalueImage(double mValue, WaveView waveView) {
        // Each band is open at both ends, so a value exactly on a boundary such as 200 or 400
        // matches no branch and leaves the level unchanged. A value of 300 maps to 0.32.
        if (mValue < 200.0) {
            waveView.setWaterLevel(0.26f);
        } else if (mValue > 200.0 && mValue < 400) {
            waveView.setWaterLevel(0.32f);
        } else if (mValue > 400.0 && mValue < 800) {
            waveView.setWaterLevel(0.38f);
        } else if (mValue > 800.0 && mValue < 1600) {
            waveView.setWaterLevel(0.44f);
        } else if (mValue > 1600.0 && mValue < 3200) {
            waveView.setWaterLevel(0.5f);
        } else if (mValue > 3200.0 && mValue < 5000) {
            waveView.setWaterLevel(0.56f);
        } else if (mValue > 5000.0 && mValue < 7000) {
            waveView.setWaterLevel(0.62f);
        } else if (mValue > 7000.0 && mValue < 10000.0) {
            waveView.setWaterLevel(0.68f);
        } else if (mValue > 10000.0 && mValue < 14000.0) {
            waveView.setWaterLevel(0.74f);
        } else if (mValue > 14000.0 && mValue < 17000.0) {
            waveView.setWaterLevel(0.80f);
        } else if (mValue > 17000.0 && mValue < 20000.0) {
            waveView.setWaterLevel(0.86f);
        } else if (mValue > 20000.0 && mValue < 24000.0) {
            waveView.setWaterLevel(0.92f);
        } else if (mValue > 24000.0 && mValue < 28000.0) {
            waveView.setWaterLevel(0.98f);
        } else if (mValue > 28000.0) {
            waveView.setWaterLevel(1.0f);
        }
    }

    public void stopPlaying() {
        // Calling this again once the field is null does nothing.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

}
