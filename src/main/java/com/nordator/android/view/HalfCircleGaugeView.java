/*
 * Draws a half-circle gauge on the upper half of a disc. The filled share sweeps clockwise from
 * the left in opaque white, and the rest is translucent white. Erased spokes split the arc into
 * segments, and the middle is hollowed out. A needle bitmap is rotated to the edge of the fill.
 * setPercentFilled sets the sweep angle and redraws.
 */
package com.nordator.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordator.android.R;

public class HalfCircleGaugeView extends View {
    int color = Color.rgb(255, 0, 0);
    Paint opaquePaint;
    Paint clearPaint;
    Paint translucentPaint;
    Bitmap needle;
    Matrix needleMatrix;
    int halfNeedleWidth;
    /**
     * Sweep in degrees: 270 * 1/5 = 54, which getPercentFilled reports as 0.3.
     */
    float angle = 270.0f * 1/5;


    public HalfCircleGaugeView(Context context) {
        super(context);
        init();
    }

    public HalfCircleGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HalfCircleGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HalfCircleGaugeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setPercentFilled(float percentFilled) {
        // 0 to 1 maps to 0 to 180 degrees; for example, 0.5 gives 90, pointing straight up. Values
        // outside that range are not clamped.
        angle = 180.0f * percentFilled;
        invalidate();
    }

    public float getPercentFilled() {
        return angle / 180.0f;
    }

    private void init() {
        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        clearPaint.setStrokeWidth(3f);
        opaquePaint = new Paint();
        opaquePaint.setAntiAlias(true);
        opaquePaint.setColor(Color.WHITE);

        translucentPaint = new Paint();
        translucentPaint.setAntiAlias(true);
        translucentPaint.setColor(Color.parseColor("#77FFFFFF"));
        // A software layer gives the view its own buffer, so the CLEAR paint erases only this
        // view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());

        needle = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_speedometer_needle);
        needleMatrix = new Matrix();
        // Half the bitmap's height serves both as the needle's pivot offset and as the space
        // reserved below the arc center.
        halfNeedleWidth = needle.getHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        // The arc center sits on this reduced bottom line, which leaves halfNeedleWidth pixels
        // below it for the needle.
        int height = canvas.getHeight() - halfNeedleWidth;
        int midX = width / 2;
        // The radius is the height when the view is more than twice as wide as tall, and half the
        // width otherwise, so the half disc fits either way.
        float radius = width > height * 2 ? height : width / 2f;
        float modMidX = midX;
        float modMidY = height;
        RectF circleBox = new RectF(modMidX - radius, modMidY - radius, modMidX + radius, modMidY + radius);


        // Angles start at -180, the left end, and sweep clockwise through the top. The second arc
        // covers the remaining 180 - angle degrees.
        canvas.drawArc(circleBox, -180f, angle, true, opaquePaint);
        canvas.drawArc(circleBox, -180f + angle, 180 - angle, true, translucentPaint);
        // cut a clear line from the center every 22.5 degrees to split the arc into segments
        for (double degrees = 0; degrees != 360d; degrees += 22.5) {
            double radians = Math.toRadians(degrees);
            canvas.drawLine(modMidX, modMidY, modMidX + (float) Math.cos(radians) * radius,
                    modMidY + (float) Math.sin(radians) * radius, clearPaint);
        }
        // Erases a disc of radius height / 5 (integer division) around the center, which turns the
        // wedges into a band.
        canvas.drawCircle(modMidX, modMidY, height / 5, clearPaint);

        needleMatrix.reset();
        // Rotates the needle about the bitmap point (halfNeedleWidth, halfNeedleWidth) by the same
        // -180 + angle as the fill's edge. The translate then puts that point on the arc center.
        needleMatrix.postRotate(-180f + angle, halfNeedleWidth, halfNeedleWidth);
        needleMatrix.postTranslate(midX - halfNeedleWidth, height - halfNeedleWidth);
        canvas.drawBitmap(needle, needleMatrix, opaquePaint);
    }
}
