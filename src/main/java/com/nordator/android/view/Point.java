package com.nordator.android.view;

import android.graphics.PointF;

/**
 * A graph point; both coordinates run from 0 to 1 (see GraphView).
 */
public class Point extends PointF {

    public Point(float x, float y) {
        super(x, y);
    }
}
