/* Stand-in for PhotoView's Info (not served by Maven Central): PhotoView's record of where and how
 * large an image is shown. The app only declares a field of this type and never fills or reads
 * it, so the class holds nothing. */
package com.bm.library;

public class Info {
}
