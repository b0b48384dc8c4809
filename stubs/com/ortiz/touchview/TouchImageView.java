// Stand-in for the TouchImageView library (com.ortiz.touchview), written for this project:
// an image view that fits its image and can be pinch-zoomed between 1x and 4x.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 4f;
    private Matrix zoom; // null while the super constructor runs
    private float currentZoom = MIN_ZOOM;
    private ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        zoom = new Matrix();
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * d.getScaleFactor()));
                float factor = target / currentZoom;
                currentZoom = target;
                if (currentZoom <= MIN_ZOOM) zoom.reset();
                else zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                applyMatrix();
                return true;
            }
        });
        applyMatrix();
    }

    /** The pinch zoom now applied, between 1 and 4. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinch gestures are handled here. The library's TouchImageView also pans a zoomed
        // image by dragging and zooms on double tap, which this stub does not do.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** Fits the image centred in the view, then applies the pinch zoom on top. */
    private void applyMatrix() {
        if (zoom == null) return;
        Matrix m = new Matrix();
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        m.postConcat(zoom);
        setImageMatrix(m);
    }
}
