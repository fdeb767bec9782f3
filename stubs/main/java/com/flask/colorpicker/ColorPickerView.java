package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the colour picker library's wheel (not served): a colour wheel of density rings,
 * white in the middle to full colour at the rim, each cut into 3 x density hues at full
 * brightness. A touch on the wheel picks the colour of the cell under it, which a ring marks.
 */
public class ColorPickerView extends View {

    /** The wheel's shape: this wheel is a circle. */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int density;
    private int selectedColor;
    private float markerX = -1;
    private float markerY = -1;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = density;
        selectedColor = initialColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.round(240 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radius();
        int hues = 3 * density;
        paint.setStyle(Paint.Style.FILL);
        for (int ring = density - 1; ring >= 0; ring--) {
            float r = radius * (ring + 1) / density;
            RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            for (int hue = 0; hue < hues; hue++) {
                paint.setColor(color(ring, hue));
                canvas.drawArc(oval, 360f * hue / hues, 360f / hues, true, paint);
            }
        }
        if (markerX >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / density / 4);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(markerX, markerY, radius / density / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (distance <= radius()) {
            int ring = Math.min(density - 1, (int) (distance / radius() * density));
            double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
            selectedColor = color(ring, (int) (angle / 360 * 3 * density));
            markerX = event.getX();
            markerY = event.getY();
            invalidate();
        }
        return true;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    /** The cell's colour: the ring gives the saturation (0 in the middle), the hue step the hue. */
    private int color(int ring, int hue) {
        return Color.HSVToColor(new float[]{360f * hue / (3 * density), (float) ring / (density - 1), 1f});
    }
}
