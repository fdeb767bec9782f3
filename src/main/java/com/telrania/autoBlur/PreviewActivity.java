package com.telrania.autoBlur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import e.c.a.x.ImageFileFilter;
import e.c.a.x.ImageScaler;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview screen that both options of the main screen open. The user picks a photo with the
 * image picker and sees it scaled to the screen width; Next hands it on to EditActivity for the
 * blur option or to TemplateBlurActivity for the shape blur option
 * (MainActivity.shapeBlurSelected). A cancelled pick goes back to the main screen.
 */
public class PreviewActivity extends AppCompatActivity {

    public ImageView previewImage;
    public Bitmap previewBitmap;
    public ImageScaler imageScaler;
    public int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        previewImage = findViewById(R.id.ivPreview);
        findViewById(R.id.tvNext).setOnClickListener(view -> handOn());
        imageScaler = new ImageScaler(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        if (savedInstanceState == null) {
            openImagePicker();
        }
    }

    public void openImagePicker() {
        ImagePicker.create(PreviewActivity.this).showCamera(false).folderMode(true).single().start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            finish();
            return;
        }
        String filePath;
        try {
            // Only the first selected image is used, as TemplateBlurActivity does.
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
            filePath = images.get(0).getPath();
        } catch (Exception e) {
            finish();
            return;
        }
        File file = new File(filePath);
        if (!new ImageFileFilter(file).accept(file)) {
            Toast.makeText(this, "Please Select Only Supported Images", Toast.LENGTH_SHORT).show();
            openImagePicker();
            return;
        }
        previewBitmap = imageScaler.scaleToWidth(filePath, screenWidth);
        previewImage.setImageBitmap(previewBitmap);
    }

    /** Hands the photo on to the screen of the option chosen on the main screen. */
    public void handOn() {
        if (MainActivity.shapeBlurSelected) {
            TemplateBlurActivity.setPendingImage(previewBitmap);
            startActivity(new Intent(this, TemplateBlurActivity.class));
        } else {
            EditActivity.setSharedBitmap(previewBitmap);
            startActivity(new Intent(this, EditActivity.class));
        }
        finish();
    }
}
