/* Stand-in for the JiaoZi video player's JZVideoPlayerStandard (not served by Maven Central): a
 * player view showing the cover image (thumbImageView), the title given to setUp and a start
 * button. No video is decoded on this machine, so starting only switches the button and reports
 * playing / paused / exit through the callback. */
package com.dawn.videoplayerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    /** Told when this player starts, pauses or stops. */
    public interface JZVideoPlayerStandardCallback {
        void onExitVideo();

        void onStatePlaying();

        void onStatePause();
    }

    public JZVideoPlayerStandardCallback callback;
    public ImageView thumbImageView;
    private final TextView titleView;
    private final TextView startButton;
    private String url;
    private int screen;
    private Object[] objects = new Object[0];

    public JZVideoPlayerStandard(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.BLACK);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(40);
        startButton.setText("▶");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAction != null) {
                    userAction.onEvent(JZUserAction.ON_CLICK_START_ICON, url, screen, objects);
                }
                startOrPause();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Sets the video address, the screen mode and extra values, the first of which is the title.
     * A player that was playing is stopped.
     */
    public void setUp(String url, int screen, Object... objects) {
        if (currentPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        titleView.setText(objects.length > 0 && objects[0] != null ? String.valueOf(objects[0]) : "");
    }

    @Override
    void onStateChanged(int newState) {
        super.onStateChanged(newState);
        startButton.setText(newState == STATE_PLAYING ? "❚❚" : "▶");
        if (callback == null) {
            return;
        }
        if (newState == STATE_PLAYING) {
            callback.onStatePlaying();
        } else if (newState == STATE_PAUSE) {
            callback.onStatePause();
        } else {
            callback.onExitVideo();
        }
    }
}
