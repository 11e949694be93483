/* Stand-in for iFlytek speech ErrorCode (not served by Maven Central): result codes of the speech
 * engine. */
package com.iflytek.cloud;

public class ErrorCode {

    /** The call succeeded. */
    public static final int SUCCESS = 0;
}
