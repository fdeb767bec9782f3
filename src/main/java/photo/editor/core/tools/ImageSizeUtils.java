package photo.editor.core.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Sizes a picture for the screen.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /**
     * The width and height (in that order) that fit the bitmap, keeping its proportions, into the
     * screen less margin pixels in each direction.
     */
    public static int[] calculateFitSize(Bitmap bitmap, int margin, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.min((float) (metrics.widthPixels - margin) / bitmap.getWidth(),
                (float) (metrics.heightPixels - margin) / bitmap.getHeight());
        return new int[]{Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale)};
    }
}
