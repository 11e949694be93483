/* Stand-in for TakePhoto's TakePhotoActivity (not served by Maven Central): an Activity base whose
 * getTakePhoto() picks a picture and answers with takeSuccess, takeFail or takeCancel, which
 * subclasses override. */
package com.jph.takephoto.app;

import android.app.Activity;
import android.util.Log;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {

    private static final String TAG = "TakePhotoActivity";

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    /** A picture was picked. */
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess: " + result.getImages().size() + " picture(s)");
    }

    /** Picking or compressing failed. */
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail: " + msg);
    }

    /** Nothing was picked. */
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}
