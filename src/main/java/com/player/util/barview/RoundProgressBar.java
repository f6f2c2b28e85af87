/*
 * Keeps a progress value clamped to 0..max and redraws a grey track, a coloured arc and a
 * whole-number percentage from it on each draw. setProgress may be called from any thread because
 * it posts the invalidate.
 */
package com.player.util.barview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress grows, with the percentage in its middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private int cricleColor = Color.LTGRAY;
    private int progressColor = Color.GREEN;
    private float textSize = 15;
    private float roundWidth = 5;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized void setMax(int max) {
        // Values of 0 or less are ignored, so max stays positive and onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamped into 0..max, so the arc never passes a full turn; for example, 150 with max 100
        // becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setCricleColor(int color) {
        this.cricleColor = color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        // Pulling the radius in by half the stroke width keeps the whole ring inside the view's
        // width.
        float radius = centre - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

        paint.setColor(progressColor);
        oval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; with max 200 and progress
        // 50 the sweep is 90 degrees, ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        // The percentage is truncated to an int, so 2 of 3 shows "66%".
        String percent = (int) (100f * progress / max) + "%";
        // Centred horizontally by the measured text width; adding half the text size to the middle
        // lowers the baseline so the digits sit near the centre.
        canvas.drawText(percent, centre - paint.measureText(percent) / 2, getHeight() / 2f + textSize / 2, paint);
    }
}
