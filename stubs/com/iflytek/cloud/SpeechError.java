/* Stand-in for iFlytek speech SpeechError (not served by Maven Central): why the engine could not
 * do what it was asked. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /**
     * The code cannot be read back in this stub, unlike iFlytek's SpeechError, which offers
     * getErrorCode().
     */
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }
}
