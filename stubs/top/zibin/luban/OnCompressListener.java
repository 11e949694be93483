/* Stand-in for Luban's OnCompressListener (not served by Maven Central): told on the main thread
 * when a compression starts, what file it wrote, or why it failed. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
