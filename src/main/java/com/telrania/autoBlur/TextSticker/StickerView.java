package com.telrania.autoBlur.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import shared.editor.core.sticker.Sticker;
import shared.editor.core.sticker.StickerIcon;

/**
 * Holds stickers and draws them in order, the current one framed with the icons at its corners.
 * The user drags a sticker, taps or double taps it, or works an icon; the listener hears of
 * each. Locked, it neither frames nor takes touches.
 */
public class StickerView extends View {

    /** What the view tells of its stickers. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        /** A tap on no sticker (the current one stays current). */
        void onStickerViewClicked();

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    /** The sticker the finger went down on, or null when it went down on none. */
    private Sticker touchedSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float downX;
    private float downY;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The icons drawn at the current sticker's corners, each at its own corner. */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** Locked, the view takes no touches and draws no frame or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Constrained, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Adds the sticker in the view's centre, scaled down to fit if it is bigger, as the current one. */
    public void addSticker(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        if (sticker.getWidth() > 0 && sticker.getHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
            matrix.postScale(scale, scale);
        }
        PointF center = sticker.getCenter();
        matrix.postTranslate(getWidth() / 2f - center.x, getHeight() / 2f - center.y);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Removes the current sticker (the delete icon's work). */
    public void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null) {
            return;
        }
        stickers.remove(sticker);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
    }

    /** Mirrors the current sticker left to right (horizontally) or top to bottom (the flip icons' work). */
    public void flipCurrentSticker(boolean horizontally) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flip(horizontally);
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /**
     * The resize icon's work: as the finger moves from where it went down, the current sticker is
     * scaled by how much farther it is from the sticker's centre and turned by the angle it went
     * round it; lifting the finger ends the zoom.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onStickerZoomFinished(currentSticker);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float[] center = {currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f};
            downMatrix.mapPoints(center);
            double downDistance = Math.hypot(downX - center[0], downY - center[1]);
            if (downDistance == 0) {
                return;
            }
            float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1]) / downDistance);
            double angle = Math.atan2(event.getY() - center[1], event.getX() - center[0])
                    - Math.atan2(downY - center[1], downX - center[0]);
            Matrix matrix = currentSticker.getMatrix();
            matrix.set(downMatrix);
            matrix.postScale(scale, scale, center[0], center[1]);
            matrix.postRotate((float) Math.toDegrees(angle), center[0], center[1]);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], framePaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], framePaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], framePaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], framePaint);
        for (StickerIcon icon : icons) {
            icon.draw(canvas, c[2 * icon.getCorner()], c[2 * icon.getCorner() + 1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            moved = false;
            currentIcon = findIcon(downX, downY);
            touchedSticker = currentIcon != null ? currentSticker : findSticker(downX, downY);
            if (touchedSticker != null) {
                currentSticker = touchedSticker;
                downMatrix.set(currentSticker.getMatrix());
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
        }
        if (currentIcon != null) {
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onEvent(this, event);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (touchedSticker != null && listener != null) {
                listener.onStickerTouchedDown(currentSticker);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            drag(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchEnded(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            currentIcon = null;
        }
        invalidate();
        return true;
    }

    private void drag(MotionEvent event) {
        if (touchedSticker == null || !moved) {
            return;
        }
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(event.getX() - downX, event.getY() - downY);
        if (constrained) {
            PointF center = currentSticker.getCenter();
            matrix.postTranslate(Math.max(0, Math.min(getWidth(), center.x)) - center.x,
                    Math.max(0, Math.min(getHeight(), center.y)) - center.y);
        }
    }

    /** A finger lifted after a drag, a tap on a sticker (a second one soon after: a double tap) or a tap on none. */
    private void touchEnded(MotionEvent event) {
        if (listener == null) {
            return;
        }
        if (touchedSticker == null) {
            if (!moved) {
                listener.onStickerViewClicked();
            }
        } else if (moved) {
            listener.onStickerDragFinished(currentSticker);
        } else {
            listener.onStickerClicked(currentSticker);
            if (currentSticker == lastClicked && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastClicked = null;
                listener.onStickerDoubleTapped(currentSticker);
                return;
            }
            lastClicked = currentSticker;
            lastClickTime = event.getEventTime();
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] c = currentSticker.getCorners();
        for (StickerIcon icon : icons) {
            if (icon.isTouched(c[2 * icon.getCorner()], c[2 * icon.getCorner() + 1], x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
