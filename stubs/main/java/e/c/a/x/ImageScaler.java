package e.c.a.x;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the image library's file decoder (the library isn't served): decodes an image file
 * into a bitmap of a given width, its height in proportion.
 */
public class ImageScaler {

    public ImageScaler(Context context) {
    }

    /** The image at path, scaled to width pixels wide. */
    public Bitmap scaleToWidth(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        int height = Math.round((float) decoded.getHeight() * width / decoded.getWidth());
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }
}
