/*
 * Lets the user blur or keep sharp a template-shaped part of a picture, then passes the rendered
 * result to AfterBlurActivity. The starting picture must be placed in the static pendingImage
 * through setPendingImage before the activity starts; otherwise onCreate closes it. onCreate
 * builds a sharp copy and a RenderScript-blurred copy of that picture and shows them in a
 * TouchMeImageView. Thumbnail clicks, the blur-in and blur-out buttons, the seek bar and gallery
 * picks all end in showOriginalImage or showBlurredImage. Each of those swaps the displayed bitmap
 * and the paint shader together, so the view's blurOutMode and its drawing stay in step.
 */
package com.telrania.autoBlur;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.autoBlur.view.TouchMeImageView;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.squareup.picasso.Picasso;

import e.c.a.x.ImageFileFilter;
import e.c.a.x.ImageScaler;
import com.analytics.tracker.LifecycleTracker;

import java.io.File;
import java.util.ArrayList;

public class TemplateBlurActivity extends AppCompatActivity {
    /**
     * The source picture blurred at the current blurRadius; rebuilt on picture load and on seek
     * bar release, and shown whenever blur-out mode is active.
     */
    public static Bitmap blurredBitmap;
    /**
     * A mutable ARGB_8888 copy of the source picture, shown in blur-in mode.
     */
    public static Bitmap originalBitmap;
    public static int imageWidth;
    public static int imageHeight;
    /**
     * Height of the image view, read again just before each touchImageView.refresh call.
     */
    public static int viewHeight;
    /**
     * Display width in pixels; pictures picked from the gallery are scaled to this width.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The frame grabbed from the view's drawing cache on save and handed to AfterBlurActivity.
     */
    public static Bitmap capturedBitmap;
    /**
     * Set only through setPendingImage, and read once in onCreate; a null value makes the activity
     * close at once.
     */
    public static Bitmap pendingImage;
    public LinearLayoutManager layoutManager;
    public TouchMeImageView touchImageView;
    public TextView saveTemplateText;
    public ImageView galleryButton;
    public ImageView blurOutButton;
    public ImageView blurInButton;
    public ImageView animalButton;
    public ImageView shapeButton;
    public RecyclerView templatesList;
    public ThumbnailAdapter adapter;
    public SeekBar blurSeekBar;
    public CheckBox borderCheckBox;
    public TextView blurValueText;
    public DisplayMetrics displayMetrics;
    public int normalColor;
    public int highlightColor;
    public ImageScaler imageScaler;
    public Bitmap sourceBitmap;
    /**
     * ScriptIntrinsicBlur only accepts radii in (0, 25], so the seek bar handler never lets this
     * drop below 1.
     */
    public int blurRadius = 15;
    /**
     * Set to 1 on the first thumbnail bind and never reset, so replacing the adapter when
     * switching tabs does not redo the initial template setup.
     */
    public int layoutInitialized = 0;

    /**
     * Listed when thumbnailType is not 0; getItemCount returns this array's length, so bound
     * positions always index inside it.
     */
    public int[] animalThumbnailIds = {
            R.drawable.at01, R.drawable.at02, R.drawable.at03, R.drawable.at04, R.drawable.at05,
            R.drawable.at06, R.drawable.at07
    };
    /**
     * Listed when thumbnailType is 0, which is the tab shown at start.
     */
    public int[] shapeThumbnailIds = {
            R.drawable.tth01, R.drawable.tth02, R.drawable.tth03, R.drawable.tth04, R.drawable.tth05,
            R.drawable.tth06, R.drawable.tth07, R.drawable.tth08, R.drawable.tth09, R.drawable.tth10,
            R.drawable.tth11, R.drawable.tth12,
            R.drawable.tth13, R.drawable.tth14, R.drawable.tth15, R.drawable.tth16, R.drawable.tth17,
            R.drawable.tth18, R.drawable.tth19, R.drawable.tth20,
            R.drawable.tth21, R.drawable.tth22, R.drawable.tth23, R.drawable.tth24, R.drawable.tth25,
            R.drawable.tth26, R.drawable.tth27
    };

    /**
     * Binds one row of square-ish thumbnails; thumbnailType 0 selects shapes and any other value
     * selects animals.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

        public int thumbnailType;

        public ThumbnailAdapter(int thumbnailType) {
            this.thumbnailType = thumbnailType;
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;

            public ThumbnailViewHolder(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.ivRvThumbnailsGrid);
            }
        }


        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.rv_thumbnails_row, parent, false);
            return new ThumbnailAdapter.ThumbnailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ThumbnailViewHolder holder, final int position) {


            // Width is three quarters of the list height, using integer division: a height of 200
            // gives 100 + 50 = 150.
            int width = templatesList.getHeight() / 2 + templatesList.getHeight() / 2 / 2;
            int height = templatesList.getHeight();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(5, 5, 5, 5);

            // On the first bind the image view has its size, so the template is laid out once here
            if (layoutInitialized == 0) {
                // The flag is set before the setup work, so any bind that follows skips this
                // block.
                layoutInitialized = 1;
                // By the first bind the layout pass has run, so getHeight returns the real view
                // height instead of 0.
                viewHeight = touchImageView.getHeight();
                touchImageView.refresh();
                if (touchImageView.blurOutMode) {
                    showBlurredImage();
                } else {
                    showOriginalImage();
                }
                touchImageView.applyTemplate();
            }

            holder.thumbnailView.setLayoutParams(layoutParams);
            if (this.thumbnailType == 0) {
                Picasso.get().load(shapeThumbnailIds[position]).into(holder.thumbnailView);
                // The listener is set again on every bind because holders are reused; the position
                // is read with getAdapterPosition at click time, not from the position captured
                // here.
                holder.thumbnailView.setOnClickListener(view -> onShapeThumbnailClicked(holder, view));
            } else {
                Picasso.get().load(animalThumbnailIds[position]).into(holder.thumbnailView);
                holder.thumbnailView.setOnClickListener(view -> onAnimalThumbnailClicked(holder, view));
            }
        }

        /**
         * Switches the view to animal templates at the clicked position, refreshes it, and
         * restores the current blur mode so the shader matches the new template before
         * applyTemplate runs.
         */
        private void onAnimalThumbnailClicked(ThumbnailViewHolder holder, View view) {
            touchImageView.animalTemplate = true;
            touchImageView.templatePosition = holder.getAdapterPosition();
            viewHeight = touchImageView.getHeight();
            touchImageView.refresh();
            if (touchImageView.blurOutMode) {
                showBlurredImage();
            } else {
                showOriginalImage();
            }
            touchImageView.applyTemplate();
        }

        /**
         * Same sequence as the animal handler, but with animalTemplate cleared so the position
         * refers to a shape template.
         */
        private void onShapeThumbnailClicked(ThumbnailViewHolder holder, View view) {
            touchImageView.animalTemplate = false;
            touchImageView.templatePosition = holder.getAdapterPosition();
            viewHeight = touchImageView.getHeight();
            touchImageView.refresh();
            if (touchImageView.blurOutMode) {
                showBlurredImage();
            } else {
                showOriginalImage();
            }
            touchImageView.applyTemplate();
        }


        @Override
        public int getItemCount() {
            if (this.thumbnailType == 0) {
                return shapeThumbnailIds.length;
            } else {
                return animalThumbnailIds.length;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, which is the order the window
        // requires.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_blur);

        touchImageView = findViewById(R.id.ivTemplateMainImage);
        imageScaler = new ImageScaler(this);
        saveTemplateText = findViewById(R.id.tv_save_template);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Without a pending picture there is nothing to edit, so the activity shows a toast,
        // finishes and returns before any view lookups.
        if (pendingImage != null) {
            sourceBitmap = pendingImage;
            // The image view is sized to the bitmap's pixel dimensions and centred, so one view
            // pixel matches one bitmap pixel.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            layoutParams.gravity = Gravity.CENTER;
            touchImageView.setLayoutParams(layoutParams);

        } else {
            Toast.makeText(this, "invalid image...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        highlightColor = getResources().getColor(R.color.yellow);
        normalColor = getResources().getColor(R.color.white);
        galleryButton = findViewById(R.id.ivGallery);
        blurInButton = findViewById(R.id.ivBlurIn);
        blurOutButton = findViewById(R.id.ivBlurOut);
        animalButton = findViewById(R.id.ivAnimalImage);
        animalButton.setColorFilter(normalColor);
        shapeButton = findViewById(R.id.ivShapeImage);
        blurSeekBar = findViewById(R.id.sbBlurriness);
        borderCheckBox = findViewById(R.id.cbBorder);
        blurValueText = findViewById(R.id.tvBlurValue);

        adapter = new TemplateBlurActivity.ThumbnailAdapter(0);
        templatesList = findViewById(R.id.rvTemplates);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        templatesList.setLayoutManager(layoutManager);
        templatesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The blurred copy is computed once here at the default radius of 15 and shown first.
        originalBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        blurredBitmap = blurBitmap(this, sourceBitmap, blurRadius);

        touchImageView.setImageBitmap(blurredBitmap);
        touchImageView.refresh();
        // Passing -1 matches no case, so all three mode buttons start unhighlighted even though
        // the blurred picture is shown.
        updateTabSelection(-1);
        shapeButton.setColorFilter(highlightColor);
        animalButton.setOnClickListener(view -> onAnimalClicked(view));
        shapeButton.setOnClickListener(view -> onShapeClicked(view));
        galleryButton.setOnClickListener(view -> onGalleryClicked(view));
        blurInButton.setOnClickListener(view -> onBlurInClicked(view));
        blurOutButton.setOnClickListener(view -> onBlurOutClicked(view));
        saveTemplateText.setOnClickListener(view -> onSaveClicked(view));
        borderCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onBorderChecked(compoundButton, isChecked));
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is pushed back to 1; setProgress fires this callback again with 1,
                // and that second call updates the label.
                if (progress == 0) {
                    blurSeekBar.setProgress(1);
                    blurRadius = progress + 1;
                } else {
                    blurRadius = progress;
                    blurValueText.setText("Blurness: " + blurRadius);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The blur is recomputed only when the thumb is released, not on each progress step,
            // because each blur builds a full RenderScript pipeline.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurredBitmap = blurBitmap(TemplateBlurActivity.this, sourceBitmap, blurRadius);
                touchImageView.setImageBitmap(blurBitmap(TemplateBlurActivity.this, sourceBitmap, blurRadius));
                touchImageView.refresh();
                // setImageBitmap above put the blurred bitmap on screen; this call restores the
                // bitmap and shader for the current mode.
                if (touchImageView.blurOutMode) {
                    showBlurredImage();
                } else {
                    showOriginalImage();
                }
            }

        });

    }

    private void onAnimalClicked(View view) {
        animalButton.setColorFilter(highlightColor);
        shapeButton.setColorFilter(normalColor);
        // A new adapter replaces the old one, and the list rebinds from position 0 with animal
        // thumbnails.
        adapter = new TemplateBlurActivity.ThumbnailAdapter(1);
        templatesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void onShapeClicked(View view) {
        shapeButton.setColorFilter(highlightColor);
        animalButton.setColorFilter(normalColor);
        adapter = new TemplateBlurActivity.ThumbnailAdapter(0);
        templatesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Highlights the gallery button, then opens the picker; the chosen picture arrives in
     * onActivityResult.
     */
    private void onGalleryClicked(View view) {
        updateTabSelection(2);
        openImagePicker();
    }

    private void onBlurInClicked(View view) {
        showOriginalImage();
    }

    private void onBlurOutClicked(View view) {

        showBlurredImage();
    }

    private void onSaveClicked(View view) {
        // The drawing cache holds the view as drawn, template and shader included; createBitmap
        // copies it before the cache is turned off and released.
        touchImageView.setDrawingCacheEnabled(true);
        capturedBitmap = Bitmap.createBitmap(touchImageView.getDrawingCache());
        touchImageView.setDrawingCacheEnabled(false);
        // The capture is handed over through a static setter before the next activity starts, and
        // this one finishes so it is not kept on the back stack.
        AfterBlurActivity.setSourceBitmap(capturedBitmap);
        startActivity(new Intent(TemplateBlurActivity.this, AfterBlurActivity.class));
        finish();

    }

    private void onBorderChecked(CompoundButton compoundButton, boolean isChecked) {
        touchImageView.showBorder = isChecked;
        // invalidate forces a redraw so the border change shows at once.
        touchImageView.invalidate();
    }

    /**
     * Runs a RenderScript Gaussian blur of bitmap at blurRadius and returns a new bitmap. The U8_4
     * element means four bytes per pixel, matching ARGB_8888 data. A RenderScript context is
     * created and destroyed on every call, together with its allocations and script.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int blurRadius) {
        Bitmap inputBitmap = Bitmap.createBitmap(bitmap);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        scriptIntrinsicBlur.setRadius(blurRadius);
        scriptIntrinsicBlur.setInput(tmpIn);
        scriptIntrinsicBlur.forEach(tmpOut);
        // forEach writes into the output allocation; copyTo moves those pixels back into
        // outputBitmap before the allocations are destroyed.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Static entry point that forwards to the instance method, for callers holding only an
     * activity reference.
     */
    public static void showBlurred(final TemplateBlurActivity activity) {
        activity.showBlurredImage();
    }

    public static void showOriginal(final TemplateBlurActivity activity) {
        activity.showOriginalImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // filePath stays empty unless a picked image supplies a path.
        String filePath = "";
        // Nothing changes unless ImagePicker.shouldHandle accepts this result.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            try {
                // The picker is started in single mode, so only the first image is used; an empty
                // list throws, and the catch below shows the toast.
                ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
                filePath = images.get(0).getPath();
                File file = new File(filePath);
                // Files the filter rejects leave the current picture, bitmaps and view size
                // unchanged.
                if (!new ImageFileFilter(file).accept(file)) {
                    Toast.makeText(this, "Please Select Only Supported Images", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(this, "Please Select Only Supported Images", Toast.LENGTH_SHORT).show();
                return;
            }
            // The new picture replaces sourceBitmap, so later seek bar blurs work on it;
            // pendingImage keeps the old picture.
            sourceBitmap = imageScaler.scaleToWidth(filePath, screenWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            layoutParams.gravity = Gravity.CENTER;
            touchImageView.setLayoutParams(layoutParams);
            originalBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();
            blurredBitmap = blurBitmap(this, sourceBitmap, blurRadius);
            touchImageView.setImageBitmap(blurredBitmap);
            touchImageView.refresh();
            // The mode the user had chosen survives the picture change.
            if (touchImageView.blurOutMode) {
                showBlurredImage();
            } else {
                showOriginalImage();
            }
        }

    }

    /**
     * Runs for the dialog's Yes button and closes the activity.
     */
    private void confirmExit(DialogInterface dialog, int id) {
        finish();
    }


    @Override
    public void onBackPressed() {

        // The dialog cannot be dismissed by tapping outside it, so the activity closes only
        // through Yes; No just cancels the dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Exit!")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> confirmExit(dialog, id))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel()).create().show();

    }


    public void openImagePicker() {
        // Folder browsing, single selection and no camera entry; the result comes back through
        // onActivityResult.
        ImagePicker.create(TemplateBlurActivity.this).showCamera(false).folderMode(true).single().start();
    }

    /**
     * Must be called before this activity starts, because onCreate reads the value only once.
     */
    public static void setPendingImage(Bitmap bitmap) {
        pendingImage = bitmap;
    }

    /**
     * Resets the three mode buttons to the normal colour, then highlights one: 2 for gallery, 3
     * for blur-in, 4 for blur-out. Other values leave all three plain. The shape and animal
     * buttons are handled separately.
     */
    public void updateTabSelection(int tabPos) {
        galleryButton.setColorFilter(normalColor);
        blurInButton.setColorFilter(normalColor);
        blurOutButton.setColorFilter(normalColor);

        switch (tabPos) {
            case 2:
                galleryButton.setColorFilter(highlightColor);
                break;
            case 3:
                blurInButton.setColorFilter(highlightColor);
                break;
            case 4:
                blurOutButton.setColorFilter(highlightColor);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the resume call below, so the tracker sees each pause and resume of this
        // activity.
        LifecycleTracker.onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleTracker.onActivityResumed(this);
    }

    /**
     * Shows the sharp bitmap and installs blurInShader on the view's shader paint; blurOutMode is
     * cleared so later refreshes, thumbnail clicks and picture loads keep this mode.
     */
    public final void showOriginalImage() {

        updateTabSelection(3);
        touchImageView.blurOutMode = false;
        touchImageView.shaderPaint.setShader(touchImageView.blurInShader);
        touchImageView.setImageBitmap(originalBitmap);
        touchImageView.invalidate();

    }

    /**
     * Inverse of showOriginalImage: shows the blurred bitmap with blurOutShader and sets
     * blurOutMode, then redraws.
     */
    public final void showBlurredImage() {
        updateTabSelection(4);
        touchImageView.blurOutMode = true;
        touchImageView.shaderPaint.setShader(touchImageView.blurOutShader);
        touchImageView.setImageBitmap(blurredBitmap);
        touchImageView.invalidate();
    }

}
