/* Stand-in for iFlytek speech SpeechConstant (not served by Maven Central): names of the
 * synthesizer parameters. */
package com.iflytek.cloud;

public class SpeechConstant {

    /** The speaker's voice. */
    public static final String VOICE_NAME = "voice_name";
    /** Speaking speed, 0 to 100. */
    public static final String SPEED = "speed";
    /** Volume, 0 to 100. */
    public static final String VOLUME = "volume";
    /** Pitch, 0 to 100. */
    public static final String PITCH = "pitch";
}
