/*
 * Draws a ring-shaped progress gauge: a grey disc, a coloured pie slice swept clockwise from
 * twelve o'clock over the filled fraction, and then a cleared centre that leaves only a ring.
 * onLayout derives the radius and stroke width from the view size, so drawing relies on a layout
 * pass having happened first. The setters store the fraction or colour and invalidate to trigger a
 * redraw.
 */
package com.nordator.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordator.android.R;

public class CircularGaugeView extends View {
    float percentFilled = 0;
    float radius;
    float strokeWidth;
    int width, height;
    Paint greyPaint = new Paint();
    Paint clearPaint = new Paint();
    Paint viewPaint = new Paint();
    Paint arcPaint = new Paint();


    public CircularGaugeView(Context context) {
        super(context);
        init();
    }

    public CircularGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircularGaugeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        greyPaint.setColor(getResources().getColor(R.color.circle_gray));
        clearPaint.setColor(Color.TRANSPARENT);
        viewPaint.setColor(Color.WHITE);
        arcPaint.setColor(getResources().getColor(R.color.green));
        greyPaint.setAntiAlias(true);
        clearPaint.setAntiAlias(true);
        arcPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Draws into the view's own hardware layer, so the CLEAR circle in onDraw punches out
        // pixels of this layer only.
        setLayerType(View.LAYER_TYPE_HARDWARE, viewPaint);
    }

    /**
     * Expects a fraction, where 0.25 sweeps 90 degrees; the value is stored as given.
     */
    public void setPercentFilledOver1(float percent) {
        percentFilled = percent;
        invalidate();
    }

    /**
     * Takes a whole percentage and divides by 100f, so 75 becomes 0.75.
     */
    public void setPercentFilledOver100(int percent) {
        percentFilled = percent / 100f;
        invalidate();
    }

    public float getPercentFilled() {
        return percentFilled;
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left;
        height = bottom - top;
        // For a 200-pixel-wide view, radius is 100 and strokeWidth 8.
        radius = width / 2;
        strokeWidth = radius * 0.08f;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In the 200 by 200 example the grey disc has radius 92, the slice fills the full bounds
        // out to 100, and the cleared centre has radius 84, so grey shows between 84 and 92 and
        // the colour between 84 and 100.
        canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, greyPaint);
        canvas.drawArc(new RectF(0, 0, width, height), -90, 360 * percentFilled, true, arcPaint);
        canvas.drawCircle(width / 2, height / 2, height / 2 - strokeWidth * 2, clearPaint);
    }
}
