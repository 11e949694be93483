/* Stand-in for BGAQRCode's QRCodeView (not served by Maven Central): a scanner view with no
 * camera behind it. Asking for the camera tells the delegate it could not be opened; the view
 * draws a dark preview area with the scan frame while the frame is shown, and never reads a
 * code. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeView extends View {

    /** Told what the scanner read, or that the camera could not be opened. */
    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private boolean showRect;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera preview; there is no camera, so the delegate is told it failed. */
    public void startCamera() {
        if (delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    /** Closes the camera preview and hides the scan frame. */
    public void stopCamera() {
        showRect = false;
        invalidate();
    }

    /** Starts reading codes from the preview; without a camera there is nothing to read. */
    public void startSpot() {
    }

    /** Shows the scan frame and starts reading codes. */
    public void startSpotAndShowRect() {
        showRect = true;
        invalidate();
        startSpot();
    }

    /** Releases the scanner when its screen is destroyed. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showRect) {
            return;
        }
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
