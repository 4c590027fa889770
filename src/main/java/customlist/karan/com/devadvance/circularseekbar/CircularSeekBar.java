/*
 * Draws a circular progress indicator and turns touches on it into progress values. onDraw derives
 * the stroke width and radius from the view's smaller side. It then draws the grey track, a red
 * arc clockwise from twelve o'clock for progress/max, and a filled thumb at the arc's end. While
 * touch is enabled, onTouchEvent sends down, move, up and cancel through moveTo. moveTo converts
 * the touch angle into progress via setProgress and reports it to the listener, between the start
 * and stop callbacks.
 */
package customlist.karan.com.devadvance.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a circle: the track, the progress arc from the top clockwise, and a thumb at
 * its end. While touch is enabled, pressing and dragging along the circle sets the progress from
 * the angle.
 */
public class CircularSeekBar extends View {

    /**
     * Upper end of progress. setProgress clamps into 0..max, and onDraw draws no sweep when max is
     * 0 or less.
     */
    private int max = 100;
    private int progress;
    private boolean isTouchEnabled = true;
    private OnCircularSeekBarChangeListener listener;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bounds for drawArc, reused and reset on every draw so that a size change is picked up.
     */
    private RectF circle = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFBDBDBD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFE53935);
    }

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setIsTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 240 px square view this gives stroke 10 and radius 110, so the track's outer edge
        // sits at 115, inside the 120 px half-width.
        float stroke = Math.min(getWidth(), getHeight()) / 24f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        // Progress 25 of max 100 gives a 90 degree sweep; the arc starts at -90 degrees, which is
        // twelve o'clock.
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawArc(circle, -90, sweep, false, progressPaint);
        // The thumb sits at the sweep's end: a 90 degree sweep gives angle 0, so cos 1 and sin 0
        // put it at three o'clock.
        double angle = Math.toRadians(sweep - 90);
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), stroke * 1.5f, progressPaint);
        // progressPaint also draws the arc, so its style must go back to STROKE or the next
        // frame's arc would be filled.
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors such as a scrolling list or a pager from taking over the gesture
                // while the thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    // The angle from the top, clockwise, as a share of max
    private void moveTo(MotionEvent event) {
        // atan2(dx, -dy) measures clockwise from twelve o'clock. A touch at the middle of the
        // right edge gives dx = w/2 and dy = 0, so 90 degrees. At the left edge it gives -90,
        // which the next step turns into 270.
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (degrees < 0) {
            degrees += 360;
        }
        // 90 degrees with max 100 gives round(25.0) = 25, while a touch just left of the top
        // approaches 360 degrees and rounds to max.
        setProgress((int) Math.round(degrees * max / 360));
        if (listener != null) {
            // Fires on every touch event with fromUser true, even when the value did not change.
            listener.onProgressChanged(this, progress, true);
        }
    }
}
