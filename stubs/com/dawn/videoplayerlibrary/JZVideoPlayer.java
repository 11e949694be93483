/* Stand-in for the JiaoZi video player's JZVideoPlayer (not served by Maven Central): the base of
 * the player views, keeping which player was started last and whether it plays, is paused or
 * stopped. Nothing is decoded on this machine: playing only changes that state. */
package com.dawn.videoplayerlibrary;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class JZVideoPlayer extends FrameLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_PAUSE = 2;

    /** The player started last, or null once all are released. */
    static JZVideoPlayer currentPlayer;
    static JZUserAction userAction;

    int state = STATE_NORMAL;

    public JZVideoPlayer(Context context) {
        super(context);
    }

    /** Sets the listener told about user actions on any player; null removes it. */
    public static void setJzUserAction(JZUserAction action) {
        userAction = action;
    }

    /** Stops the current player. */
    public static void releaseAllVideos() {
        JZVideoPlayer player = currentPlayer;
        currentPlayer = null;
        if (player != null && player.state != STATE_NORMAL) {
            player.onStateChanged(STATE_NORMAL);
        }
    }

    /** Pauses the current player if it plays. */
    public static void goOnPlayOnPause() {
        if (currentPlayer != null && currentPlayer.state == STATE_PLAYING) {
            currentPlayer.onStateChanged(STATE_PAUSE);
        }
    }

    /** Resumes the current player if it was paused. */
    public static void goOnPlayOnResume() {
        if (currentPlayer != null && currentPlayer.state == STATE_PAUSE) {
            currentPlayer.onStateChanged(STATE_PLAYING);
        }
    }

    /** Makes this the current player and plays it, or pauses it when it already plays. */
    void startOrPause() {
        if (state == STATE_PLAYING) {
            onStateChanged(STATE_PAUSE);
            return;
        }
        if (currentPlayer != this) {
            releaseAllVideos();
            currentPlayer = this;
        }
        onStateChanged(STATE_PLAYING);
    }

    /** Records the new state; subclasses also show it. */
    void onStateChanged(int newState) {
        state = newState;
    }
}
