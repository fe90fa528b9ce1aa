/*
 * Draws a horizontal pill-shaped bar: a white rounded outline and, from the same left edge, a
 * white filled rounded rectangle whose length is percentFilled times the outline's length. The
 * geometry is recomputed in every onDraw from the canvas size, reusing the two RectF objects
 * allocated once in init. setPercentFilled stores the value and invalidates; until then the bar
 * shows 0.7.
 */
package com.nordator.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordator.android.R;

public class ComplianceFillBar extends View {

    /**
     * Outline stroke width in pixels, also used as the top and bottom inset of both rectangles so
     * the stroke, centred on the rectangle edge, stays inside the view.
     */
    static final int STROKE = 3;
    RectF fillRect;
    RectF containerRect;
    Paint fillPaint = new Paint();
    Paint containerPaint = new Paint();
    float percentFilled = .7f;

    public ComplianceFillBar(Context context) {
        super(context);
        init();
    }

    public ComplianceFillBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComplianceFillBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ComplianceFillBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        fillPaint.setAntiAlias(true);
        containerPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.white));
        containerPaint.setColor(getResources().getColor(R.color.white));
        containerPaint.setStrokeWidth(STROKE);
        containerPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        containerPaint.setStrokeCap(Paint.Cap.ROUND);
        fillRect = new RectF();
        containerRect = new RectF();
    }

    /**
     * Used as a fraction of the outline length with no clamping; 0 gives a zero-width fill.
     */
    public void setPercentFilled(float percentFilled) {
        this.percentFilled = percentFilled;
        invalidate();
    }

    public float getPercentFilled() {
        return percentFilled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Both rects are inset by half the height on each side and by STROKE vertically. For a
        // width of 400, height of 40 and fill of 0.5, the outline spans x 20..380 and the fill
        // spans x 20..200.
        float cornerRadius = (float) height / 2;
        containerRect.set(cornerRadius, STROKE, width - cornerRadius, height - STROKE);
        fillRect.set(cornerRadius, STROKE, cornerRadius + (width - 2 * cornerRadius) * percentFilled, height - STROKE);
        // The outline is drawn first, so the fill paints over its left part.
        canvas.drawRoundRect(containerRect, cornerRadius, cornerRadius, containerPaint);
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
    }
}
