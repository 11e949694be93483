/* Stand-in for Flexbox's FlexWrap (not served by Maven Central): whether items that do not fit
 * move on to a new line. */
package com.google.android.flexbox;

public final class FlexWrap {

    /** Items that do not fit start a new line. */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
