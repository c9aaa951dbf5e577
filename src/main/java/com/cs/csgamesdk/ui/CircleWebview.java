/*
 * A WebView that clips its drawing to a rounded rectangle whose corner radius is set by setRadius.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * 圆角 WebView
 */
public class CircleWebview extends WebView {
    private final Path path = new Path();
    private float radius;

    public CircleWebview(Context context) {
        super(context);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The rectangle is offset by the scroll position because scrolling translates the canvas.
        // Using 0,0 instead would let the clip slide off the visible area once the page scrolls. A
        // radius of 0 gives square corners.
        path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
