/* Stand-in for ShareSDK's Platform (not served by Maven Central): a share target whose service is
 * not here, so share() sends nothing and only logs that the share was dropped. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.util.Log;

public class Platform {

    /** Share type: a web page (title, text, image and link). */
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Shares the content; without the sharing service it is dropped and the listener told so. */
    public void share(ShareParams params) {
        Log.w("ShareSDK", "sharing is not available here; " + name + " share of \"" + params.title
                + "\" (" + params.url + ") was not sent");
        if (listener != null) {
            listener.onError(this, SHARE_WEBPAGE, new IllegalStateException("sharing is not available"));
        }
    }

    /** The content of one share. */
    public static class ShareParams {

        private int shareType;
        private String title;
        private String text;
        private String imageUrl;
        private Bitmap imageData;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
