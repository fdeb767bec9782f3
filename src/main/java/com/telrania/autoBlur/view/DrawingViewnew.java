package com.telrania.autoBlur.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * The blur editor's canvas: shows its main bitmap, and the user's finger strokes, as wide as the
 * stroke size, paint the background bitmap onto it (at the same pixels). Strokes go into a copy of
 * the main bitmap, so they stay when the background changes.
 */
public class DrawingViewnew extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mainBitmap;
    private Canvas mainCanvas;
    private float lastX, lastY;

    public DrawingViewnew(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setmainbitmap(Bitmap bitmap) {
        mainBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mainCanvas = new Canvas(mainBitmap);
        invalidate();
    }

    public void setbackgroundbitmap(Bitmap bitmap) {
        strokePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setstrokesize(int size) {
        strokePaint.setStrokeWidth(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mainBitmap, 0, 0, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        mainCanvas.drawLine(lastX, lastY, x, y, strokePaint);
        invalidate();
        lastX = x;
        lastY = y;
        return true;
    }
}
