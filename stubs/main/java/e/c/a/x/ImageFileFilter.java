package e.c.a.x;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileFilter;

/**
 * Stand-in for the image file filter of a library that isn't served: it accepts the files the
 * app can open as images, those BitmapFactory can decode, whatever their name, and refuses all
 * others.
 */
public class ImageFileFilter implements FileFilter {

    /**
     * @param file the file the caller means to check; accept reads the file it is given
     */
    public ImageFileFilter(File file) {
    }

    @Override
    public boolean accept(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
