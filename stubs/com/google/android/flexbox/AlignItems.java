/* Stand-in for Flexbox's AlignItems (not served by Maven Central): how items sit across a line. */
package com.google.android.flexbox;

public final class AlignItems {

    /** Items without a fixed height are stretched to the height of their line. */
    public static final int STRETCH = 4;

    private AlignItems() {
    }
}
