/* Stand-in for iFlytek speech SpeechSynthesizer (not served by Maven Central): there is no speech
 * engine here, so setting up reports an error code to the InitListener and each utterance ends
 * at once with an error, without a sound. Callbacks come on the main thread. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Error code: there is no speech engine on this device. */
    private static final int ERROR_ENGINE_NOT_AVAILABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechSynthesizer() {
    }

    /**
     * Makes a synthesizer; the listener is then told that no engine could be set up.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        synthesizer.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(ERROR_ENGINE_NOT_AVAILABLE);
            }
        });
        return synthesizer;
    }

    /** Sets a parameter (see SpeechConstant) for later utterances. */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** Speaks the text; without an engine the listener is told it completed with an error. */
    public void startSpeaking(String text, final SynthesizerListener listener) {
        // iFlytek's startSpeaking returns an error code, but here failure reaches only the
        // listener.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(ERROR_ENGINE_NOT_AVAILABLE,
                        "no speech engine is available"));
            }
        });
    }

    /** Stops the current utterance; nothing is ever being spoken here. */
    public void stopSpeaking() {
    }
}
