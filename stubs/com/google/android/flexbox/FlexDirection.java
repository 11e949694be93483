/* Stand-in for Flexbox's FlexDirection (not served by Maven Central): the direction items run in
 * a line. */
package com.google.android.flexbox;

public final class FlexDirection {

    /** Left to right. */
    public static final int ROW = 0;
    /** Right to left. */
    public static final int ROW_REVERSE = 1;

    private FlexDirection() {
    }
}
