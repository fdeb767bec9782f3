package photo.editor.core.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap as a JPEG in the shared Pictures collection through MediaStore, off the main
 * thread, and hands the saved image's content Uri (null when saving failed) to the callback on
 * the main thread.
 */
public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

    /** Hears where the image was saved. */
    public interface Callback {
        void onSaved(String path);
    }

    private final ContentResolver resolver;
    private final Callback callback;

    public SaveImageTask(Context context, Callback callback) {
        this.resolver = context.getApplicationContext().getContentResolver();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            return uri.toString();
        } catch (IOException e) {
            Log.e("SaveImageTask", "saving failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        callback.onSaved(path);
    }
}
