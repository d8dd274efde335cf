/*
 * Displays a drawable through its own matrix. fit centres the whole image whenever the drawable or
 * the view size changes, pinches multiply zoom within 1 to 4, and one-finger drags translate it.
 * After each change, keepInside clamps the translation, and onTouchEvent pushes the matrix to the
 * view and notifies the listener. The getters read the same matrix back, so getZoomedRect and
 * getScrollPosition report the visible area and its centre as fractions of the image.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image, zooms it with two fingers (1x to 4x) and pans it with one.
 * Positions are reported as fractions of the image, from 0 to 1.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for the matrix's nine values, shared by keepInside and getZoomedRect.
     */
    private final float[] values = new float[9];
    /**
     * Pointer position of the previous event, so each move translates by the change since then.
     */
    private final PointF last = new PointF();
    /**
     * Zoom relative to the fitted scale: 1 means fitted, and the value is kept between 1 and
     * MAX_ZOOM.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at zoom 3 a pinch factor of 2 gives 6, clamped to 4, so the matrix is
                // scaled by 4/3 about the fingers' focus point.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                matrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                keepInside();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image is refitted at once; fit returns early while the view has no size yet.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centres the whole image in the view, unzoomed. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 200x100 image in a 400x400 view gets min(2, 4) = 2. It is drawn 400x200 and
        // shifted down by (400 - 200) / 2 = 100.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        // The fitted scale becomes the new base, so any earlier zoom is dropped.
        zoom = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning stops during a pinch or with several fingers, but last is still updated
                // so the next drag does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        setImageMatrix(matrix);
        if (touchImageViewListener != null) {
            touchImageViewListener.onMove();
        }
        // Consuming every event keeps the rest of the gesture stream coming to this view.
        return true;
    }

    /** A smaller image stays centred; a larger one may not leave a gap at an edge. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        matrix.getValues(values);
        float imageW = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageH = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        values[Matrix.MTRANS_X] = inside(values[Matrix.MTRANS_X], getWidth(), imageW);
        values[Matrix.MTRANS_Y] = inside(values[Matrix.MTRANS_Y], getHeight(), imageH);
        matrix.setValues(values);
    }

    private static float inside(float trans, float view, float image) {
        // Example: with a view of 400, an image of 300 always gets 50; an image of 800 keeps its
        // translation within -400 to 0.
        if (image <= view) {
            return (view - image) / 2;
        }
        return Math.max(view - image, Math.min(0, trans));
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public boolean isZoomed() {
        return zoom != 1f;
    }

    /** The part of the image in view. */
    public RectF getZoomedRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF(0, 0, 1, 1);
        }
        matrix.getValues(values);
        float imageW = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float imageH = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        // A translation of -100 on an image drawn 800 wide means the view starts at 0.125 of its
        // width.
        float left = -values[Matrix.MTRANS_X] / imageW;
        float top = -values[Matrix.MTRANS_Y] / imageH;
        // Clamped to 0 to 1, since a smaller, centred image has a positive translation and would
        // give a negative edge.
        return new RectF(Math.max(0, left), Math.max(0, top),
                Math.min(1, left + getWidth() / imageW), Math.min(1, top + getHeight() / imageH));
    }

    /** The point of the image at the centre of the view. */
    public PointF getScrollPosition() {
        RectF rect = getZoomedRect();
        return new PointF(rect.centerX(), rect.centerY());
    }
}
