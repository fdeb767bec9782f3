package shared.editor.core.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.telrania.autoBlur.TextSticker.StickerView;

/**
 * An icon a StickerView draws at one corner of its current sticker (0 left-top, 1 right-top, 2
 * left-bottom, 3 right-bottom); a touch on it hands the gesture to its icon event.
 */
public class StickerIcon {

    /** What a touch on the icon does: it gets each event of the gesture, down to up. */
    public interface IconEvent {
        void onEvent(StickerView view, MotionEvent event);
    }

    private final Drawable drawable;
    private final int corner;
    private IconEvent iconEvent;

    public StickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public int getCorner() {
        return corner;
    }

    /** Draws the icon centred on (x, y), at its own size. */
    public void draw(Canvas canvas, float x, float y) {
        int radius = getRadius();
        drawable.setBounds((int) x - radius, (int) y - radius, (int) x + radius, (int) y + radius);
        drawable.draw(canvas);
    }

    /** Whether the touch at (touchX, touchY) falls on the icon centred on (x, y). */
    public boolean isTouched(float x, float y, float touchX, float touchY) {
        return Math.hypot(touchX - x, touchY - y) <= getRadius();
    }

    private int getRadius() {
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2;
    }
}
