/* Stand-in for the JiaoZi video player's JZUserAction (not served by Maven Central): told about
 * what the user does with a player. */
package com.dawn.videoplayerlibrary;

public interface JZUserAction {

    /** The user tapped the start button. */
    int ON_CLICK_START_ICON = 0;

    void onEvent(int type, Object url, int screen, Object... objects);
}
