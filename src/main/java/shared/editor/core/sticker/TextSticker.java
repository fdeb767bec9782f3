package shared.editor.core.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: its drawable is the box, and the text is drawn inside it, wrapped to the box's
 * width (less a padding) and centred top to bottom, with its colour, alignment, size, typeface,
 * bold, underline, skew, shadow and alpha.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private final int padding;
    private float maxTextSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private int textColor = Color.BLACK;
    private int alpha = 255;

    public TextSticker(Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        minTextSize = 6 * scaledDensity;
        maxTextSize = 32 * scaledDensity;
        padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(maxTextSize);
    }

    /** The box: the sticker takes the drawable's own size and draws it behind the text. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** The text's alpha, 0 (invisible) to 255. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Sets the text size in pixels, also the largest size resizeText will take. */
    public void setTextSize(float size) {
        maxTextSize = size;
        paint.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    public void setUnderline(boolean underline) {
        paint.setUnderlineText(underline);
    }

    public void setTextSkewX(float skewX) {
        paint.setTextSkewX(skewX);
    }

    /** A grey shadow around the letters, blurred by this radius; 0 draws none. */
    public void setShadowRadius(float radius) {
        if (radius > 0) {
            paint.setShadowLayer(radius, 0, 0, Color.GRAY);
        } else {
            paint.clearShadowLayer();
        }
    }

    /**
     * Fits the text in the box: the largest size up to the text size set (down to a floor of
     * 6sp) at which the wrapped text is no taller than the box.
     */
    public void resizeText() {
        float size = maxTextSize;
        int room = getHeight() - 2 * padding;
        while (size > minTextSize && layout(size).getHeight() > room) {
            size = Math.max(minTextSize, size - 1);
        }
        paint.setTextSize(size);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        StaticLayout layout = layout(paint.getTextSize());
        canvas.save();
        canvas.translate(padding, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout layout(float size) {
        paint.setTextSize(size);
        return new StaticLayout(text, paint, Math.max(1, getWidth() - 2 * padding), alignment, 1f, 0f, false);
    }
}
