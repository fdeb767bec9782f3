package org.rainbowfish.closepixelate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the pixelate library's entry point (the library isn't served): pixelates a copy of
 * a bitmap with the given layers, each drawn in turn over the last.
 */
public final class Pixelate {

    private Pixelate() {
    }

    /**
     * For each layer, a grid of cells resolution apart, shifted by its offset, covers the image;
     * each cell is drawn as the layer's shape at its size, in the source's colour at the cell's
     * centre, with the layer's alpha.
     */
    public static Bitmap fromBitmap(Bitmap source, PixelateLayer... layers) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (PixelateLayer layer : layers) {
            float step = layer.resolution;
            float start = layer.offset % step;
            if (start > 0) {
                start -= step;
            }
            for (float top = start; top < height; top += step) {
                for (float left = start; left < width; left += step) {
                    float x = left + step / 2;
                    float y = top + step / 2;
                    int colour = source.getPixel(Math.min(width - 1, Math.max(0, (int) x)),
                            Math.min(height - 1, Math.max(0, (int) y)));
                    paint.setColor(colour);
                    paint.setAlpha(Math.round(Color.alpha(colour) * layer.alpha));
                    layer.shape.draw(canvas, x, y, layer.size, paint);
                }
            }
        }
        return result;
    }
}
