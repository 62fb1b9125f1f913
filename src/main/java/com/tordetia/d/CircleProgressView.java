/*
 * Draws a countdown ring in three passes with one shared Paint: the full circle in the base
 * colour, then an arc clockwise from the top covering progress/max of 360 degrees, then the
 * rounded-up seconds left as centred text. Only setProgress redraws; the other setters just store
 * values that take effect on the next draw.
 */
package com.tordetia.d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The countdown ring: a circle, the played part as an arc over it, and the seconds left in the
 * middle. Max and progress are in milliseconds.
 */
public class CircleProgressView extends View {
    public static final int STROKE = 0;
    private static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleColor = Color.GRAY;
    private int circleProgressColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private int roundWidth = 4;
    private int style = STROKE;
    /**
     * Starts at 1 so that the sweep has a non-zero divisor before setMax is called.
     */
    private int max = 1;
    private int progress;

    public CircleProgressView(Context context) {
        super(context);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Whole seconds still to play, rounded up.
     */
    private int getSecondsLeft() {
        // Adding 999 before the integer division rounds up. With max 30000 and progress 28500, the
        // 1500 ms left give (1500+999)/1000 = 2.
        return (Math.max(max - progress, 0) + 999) / 1000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        // Inset by half the stroke so that the stroked circle stays inside the view; the width
        // serves for both axes.
        float radius = center - roundWidth / 2f;
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        canvas.drawCircle(center, center, radius, paint);

        paint.setColor(circleProgressColor);
        paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        oval.set(center - radius, center - radius, center + radius, center + radius);
        // Progress is capped at max, so the arc never passes a full turn. With max 30000 and
        // progress 7500, the sweep is 90 degrees.
        float sweep = max > 0 ? 360f * Math.min(progress, max) / max : 0;
        canvas.drawArc(oval, -90, sweep, style == FILL, paint);

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the digits vertically on the centre
        // point.
        canvas.drawText(String.valueOf(getSecondsLeft()), center,
                center - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
