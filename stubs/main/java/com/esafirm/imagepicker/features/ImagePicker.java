package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library (it isn't served): it opens the device's own picker for
 * one image and turns its result into an Image with a readable file path. The device's picker
 * decides itself whether it offers the camera and browses by folder.
 */
public class ImagePicker {

    private static final int REQUEST_CODE = 553;
    /** Reads the picked content in getImages(), which gets only the result. */
    private static Context appContext;

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return a picker that will report to the activity's onActivityResult
     */
    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    /**
     * @param showCamera whether the camera is offered (left to the device's picker)
     */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    /**
     * @param folderMode whether images are browsed by folder (left to the device's picker)
     */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    /**
     * Single mode, the only one here: one image is picked.
     */
    public ImagePicker single() {
        return this;
    }

    /**
     * Starts the pick.
     */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @return whether this result is a finished pick of this picker
     */
    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    /**
     * @return the picked image; content without a readable file is copied to the app's cache
     */
    public static List<Image> getImages(Intent data) throws IOException {
        Uri uri = data.getData();
        List<Image> images = new ArrayList<>();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            images.add(new Image(uri.getPath()));
            return images;
        }
        ContentResolver resolver = appContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null
                    && new File(cursor.getString(column)).canRead()) {
                images.add(new Image(cursor.getString(column)));
                return images;
            }
        }
        File copy = File.createTempFile("picked", null, appContext.getCacheDir());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        images.add(new Image(copy.getPath()));
        return images;
    }
}
