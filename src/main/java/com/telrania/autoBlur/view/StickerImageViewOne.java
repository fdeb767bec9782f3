package com.telrania.autoBlur.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image sticker over the photo. It fills its parent and shows its image in the middle, at its
 * own size or fitted in if bigger; the user drags the image with one finger and pinches it with
 * two, and touches beside the image go to the views below. A dashed frame, its control, shows the
 * image's bounds until hideControls().
 */
public class StickerImageViewOne extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean controlsShown = true;
    private boolean placed;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public StickerImageViewOne(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    /** Hides the frame, so that a capture of the photo shows the image alone. */
    public void hideControls() {
        controlsShown = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = getDrawable();
        if (placed || drawable == null || w == 0 || h == 0) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, w, h);
        if (image.width() > w || image.height() > h) {
            matrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        } else {
            matrix.setTranslate((w - image.width()) / 2, (h - image.height()) / 2);
        }
        setImageMatrix(matrix);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = imageBounds();
        if (controlsShown && bounds != null) {
            canvas.drawRect(bounds, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = imageBounds();
                if (bounds == null || !bounds.contains(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        matrix.postScale(span / lastSpan, span / lastSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpan = span;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
        }
        return true;
    }

    /** The image's bounds on the view, or null before there is one. */
    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || !placed) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
