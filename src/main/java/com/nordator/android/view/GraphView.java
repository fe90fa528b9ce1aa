/*
 * Plots a line graph over a vertical fade of one colour. setContent turns the points into two
 * paths in unit coordinates, an area closed down to the baseline and the line itself; layout
 * builds a matrix scaling them to the view size less 10 pixels, and onDraw applies it to copies of
 * the paths on a vertically flipped canvas so y grows upward. The area is filled with a CLEAR
 * paint and an inverse fill type, erasing the gradient outside the area under the curve, before
 * the line and a square per point are drawn on top.
 */
package com.nordator.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DiscretePathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.nordator.android.R;

import java.util.ArrayList;
import java.util.List;

public class GraphView extends View {

    Paint graphPaint;
    Paint linePaint;
    Paint pointPaint;

    GradientDrawable gradient;
    float [] mapPoints;
    float[] scaledMapPoints;

    Path graphPath;
    Path pointsPath;

    List<Point> points;
    int pointCount = 0;

    Matrix matrix;

    /**
     * init must run first because setColor writes to the paints it creates; setColor then replaces
     * the gradient loaded in init.
     */
    public GraphView(Context context) {
        super(context);
        init();
        setColor(Color.WHITE);
        setContent(new ArrayList<Point>());
    }

    public GraphView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
        setColor(Color.WHITE);
        setContent(new ArrayList<Point>());
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setColor(Color.WHITE);
        setContent(new ArrayList<Point>());
    }

    /**
     * Keeps the caller's list by reference, so onDraw's point squares follow later changes to it,
     * while the paths change only on another setContent. For points (0,0.2), (0.5,0.8), (1,0.4)
     * the area path goes from (0,0) up to (0,0.2), along the points, down to (1,0) and closes back
     * to (0,0).
     */
    public void setContent(List<Point> points) {
        pointCount = points.size();
        this.points = points;
        mapPoints = new float[pointCount*2];
        scaledMapPoints = new float[pointCount*2];
        graphPath = new Path();
        graphPath.setFillType(Path.FillType.INVERSE_WINDING);
        pointsPath = new Path();
        float xValue = 0;
        for(int i = 0; i != points.size(); i++) {

            xValue = points.get(i).x;
            float yValue = points.get(i).y;

            if(i == 0) {
                graphPath.moveTo(xValue, 0);
                graphPath.lineTo(xValue, yValue);
                pointsPath.moveTo(xValue, yValue);
            }
            graphPath.lineTo(xValue, yValue);
            pointsPath.lineTo(xValue, yValue);
            mapPoints[i*2] = xValue;
            mapPoints[i*2 + 1] = yValue;

        }


        // xValue still holds the last point's x here, so the area drops straight down to the
        // baseline under the last point.
        graphPath.lineTo(xValue, 0);
        graphPath.close();
        invalidate();
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        graphPaint.setColor(color);
        pointPaint.setColor(color);
        int gradientStart = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
        // BOTTOM_TOP puts the first colour at the bottom, so the fill fades from fully transparent
        // at the bottom to the solid colour at the top.
        gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int []{gradientStart, color});
    }

    private void init() {

        graphPaint = new Paint();
        linePaint = new Paint();
        pointPaint = new Paint();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setPathEffect(new DiscretePathEffect(1, 0f));

        graphPaint.setColor(getResources().getColor(R.color.blue));
        graphPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        pointPaint.setColor(Color.WHITE);

        gradient = (GradientDrawable) getResources().getDrawable(R.drawable.gradient_white_to_trans);

        matrix = new Matrix();
        // Software layer so the CLEAR paint erases pixels of this view's own drawing rather than
        // what lies behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // For a 310 by 210 view the scale is 300 by 200, so unit point (0.5, 0.5) maps to (150,
        // 100) before the flip in onDraw.
        matrix.setScale(r - l - 10, b - t -10);
        matrix.mapVectors(scaledMapPoints, mapPoints);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradient.draw(canvas);

        canvas.save();
        // Flips about the centre so y grows upward; restore at the end undoes it.
        canvas.scale(1, -1, canvas.getWidth()/2, canvas.getHeight()/2);
        // Transforms copies so the stored paths stay in unit coordinates and repeated draws do not
        // scale them again.
        final Path graphCopy = new Path(graphPath);
        final Path pointsCopy = new Path(pointsPath);
        graphCopy.transform(matrix);
        pointsCopy.transform(matrix);

        canvas.drawPath(graphCopy, graphPaint);
        canvas.drawPath(pointsCopy, linePaint);

        // Uses the same scale as the matrix but from the canvas size, and centres a 14 by 14
        // square on each point.
        for(Point point : points) {
            float xVal = point.x * (canvas.getWidth() - 10);
            float yVal = point.y * (canvas.getHeight() - 10);
            canvas.drawRect(xVal -7, yVal -7, xVal + 7, yVal + 7, pointPaint);
        }
        canvas.restore();


    }
}
