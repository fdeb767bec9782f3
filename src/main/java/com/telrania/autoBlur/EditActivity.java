/*
 * Shows the image held in the static sharedBitmap, lets the user pick one of nine blur or pixelate
 * styles from a horizontal thumbnail list, and applies that style through a DrawingViewnew. Each
 * style change runs a BlurTask. applyBlur computes blurredBitmap off the UI thread from the shared
 * fields selectedShape, strokeSize, blurScale and fullBlurMode. onPostExecute then either rebuilds
 * the drawing view or only swaps its background bitmap, depending on fullBlurMode and blurCount.
 * The adjust panel's seek bars change blur strength and brush size, erase hands the original back
 * as background, and save captures the whole drawing layout as a bitmap for AfterBlurActivity.
 */
package com.telrania.autoBlur;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.autoBlur.view.DrawingViewnew;
import com.squareup.picasso.Picasso;

import e.c.a.x.ImageScaler;
import com.analytics.tracker.LifecycleTracker;

import org.rainbowfish.closepixelate.Pixelate;
import org.rainbowfish.closepixelate.PixelateLayer;

public class EditActivity extends AppCompatActivity{

    /**
     * Screen width in pixels, read from the display metrics in onCreate.
     */
    public int screenWidth;
    public RecyclerView blurTypeList;
    public LinearLayout seekBarLayout;
    public DrawingViewnew drawingView;
    public SeekBar blurLevelSeekBar, brushSizeSeekBar;
    public ImageView recyclerBackground, backButton,saveButton;
    public ShapeAdapter shapeAdapter;
    public ImageScaler imageScaler;
    /**
     * Used twice: as the RenderScript radius for shape 0 (clamped to 25 in blurBitmap) and as the
     * stroke width every rebuilt drawing view starts with. The blur level seek bar overwrites it
     * with its progress, 10 to 100.
     */
    public int strokeSize = 48;
    public RelativeLayout mainLayout;
    public int selectedColor, defaultColor;
    public Bitmap originalBitmap,blurredBitmap;
    /**
     * Static so the image can be placed before this activity is created; onCreate shows it, and
     * each applyBlur starts again from it, so blurs never stack on each other.
     */
    public static Bitmap sharedBitmap;
    /**
     * Thumbnail order is the shape index: position n in the list becomes selectedShape n and picks
     * case n in applyBlur, so reordering this array changes which effect each thumbnail applies.
     */
    public int shapeImages[] = {
            R.drawable.blrth9,
            R.drawable.blrth1,
            R.drawable.blrth2,
            R.drawable.blrth3,
            R.drawable.blrth4,
            R.drawable.blrth5,
            R.drawable.blrth6,
            R.drawable.blrth7,
            R.drawable.blrth8
    };
    public String shapeNames[] = {"Diamond", "Square","Cirlce", "squarepores", "diamondpores", "cirlcblurs", "cirlceoffset", "sqrdmnd","intrisic"};
    // blurCount counts blurs outside full blur mode; at 2 the drawing view is rebuilt
    public int selectedItem = -1, selectedShape, blurCount = 2;
    /**
     * Passed as the alpha of the pixelate layers; the blur level seek bar sets it to progress /
     * 100, so it stays between 0.1 and 1.
     */
    public Float blurScale = 1f;
    /**
     * When true, onPostExecute puts the blurred image into both bitmaps of the drawing view.
     */
    public boolean fullBlurMode = false;
    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }
    /**
     * Indexed 0 blur, 1 full blur, 2 adjust, 3 erase, matching the ids selectTool receives.
     */
    public ImageView[] toolIcons = new ImageView[4];
    public TextView[] toolLabels = new TextView[4];

    /**
     * Runs inside BlurTask.doInBackground, off the UI thread, so it must not touch views. It only
     * sets originalBitmap, blurredBitmap and blurCount, which onPostExecute reads. shapeIndex
     * matches the thumbnail position in shapeImages, 0 to 8.
     */
    public void applyBlur(int shapeIndex) {
        originalBitmap = sharedBitmap;
        // Only blurs outside full blur mode advance blurCount. After full blur sets it to 1, the
        // next partial blur makes it 2 and rebuilds the view from the original; later blurs make
        // it 3, 4, … and only swap the background, so drawn strokes stay.
        if(!fullBlurMode)
            blurCount++;
        // An index outside 0 to 8 matches no case, leaving blurredBitmap as it was, so
        // onPostExecute shows the previous result again.
        switch (shapeIndex) {
            case 0:
                // strokeSize as radius: the default 48 and any seek bar value above 25 are clamped
                // to 25 in blurBitmap, so only levels 10 to 25 give weaker blurs here.
                blurredBitmap=blurBitmap(originalBitmap,strokeSize);;
                break;
            case 1:
                // Cases 1 to 3 use one layer each, differing only in shape, with resolution 48 and
                // size 50.
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                        .setResolution(48f)
                        .setSize(50f)
                        .setAlpha(blurScale)
                        .build());
                break;
            case 2:
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Square)
                        .setResolution(48f)
                        .setSize(50f)
                        .setAlpha(blurScale)
                        .build());
                break;
            case 3:
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                        .setResolution(48f)
                        .setSize(50f)
                        .setAlpha(blurScale)
                        .build());
                break;
            case 4:
                // Cases 4 to 8 pass several layers in one call, each with its own shape,
                // resolution, size or offset.
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Square)
                                .setResolution(48f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                                .setResolution(12f)
                                .setSize(8f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                                .setResolution(12f)
                                .setSize(8f)
                                .setOffset(6f)
                                .setAlpha(blurScale)
                                .build());
                break;
            case 5:
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                                .setResolution(48f)
                                .setSize(50f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                                .setResolution(48f)
                                .setOffset(24f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(8f).setSize(6f).setAlpha(blurScale).build());
                break;
            case 6:
                blurredBitmap = Pixelate.fromBitmap(originalBitmap,
                        new PixelateLayer.Builder(PixelateLayer.Shape.Square)
                                .setResolution(32f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(32f)
                                .setOffset(15f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(32f)
                                .setSize(26f)
                                .setAlpha(blurScale)
                                .setOffset(13f)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(32f).setSize(18f)
                                .setAlpha(blurScale)
                                .setOffset(10f)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(32f).setSize(12f)
                                .setAlpha(blurScale)
                                .setOffset(8f)
                                .build());
                break;
            case 7:
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(24f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Circle)
                                .setResolution(24f)
                                .setSize(9f)
                                .setOffset(12f)
                                .setAlpha(blurScale)
                                .build());
                break;
            case 8:
                blurredBitmap = Pixelate.fromBitmap(originalBitmap, new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                                .setResolution(24f)
                                .setSize(25f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Diamond)
                                .setResolution(24f)
                                .setOffset(12f)
                                .setAlpha(blurScale)
                                .build(),
                        new PixelateLayer.Builder(PixelateLayer.Shape.Square)
                                .setResolution(24f)
                                .setAlpha(0.6f)
                                .setAlpha(blurScale)
                                .build());
                break;
        }



    }




    /**
     * Builds a fresh DrawingViewnew on every call, and removeAllViews drops the previous one
     * together with anything drawn on it. The view is sized from originalBitmap, so that field
     * must be set first; applyBlur and showSharedImage both set it before this runs. Its stroke
     * width is reset to strokeSize, not to the brush seek bar's position.
     */
    public void initDrawingView(Bitmap mainBitmap, Bitmap overlayBitmap) {
        drawingView = new DrawingViewnew(this);
        mainLayout.removeAllViews();
        mainLayout.addView(drawingView, new ViewGroup.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight()));
        drawingView.setmainbitmap(mainBitmap);
        drawingView.setbackgroundbitmap(overlayBitmap);
        drawingView.setstrokesize(strokeSize);

    }

    /**
     * Must run after setContentView, since every lookup reads the activity_edit layout; the other
     * methods use these fields directly.
     */
    public void bindViews() {

        toolIcons[0] = findViewById(R.id.image_blur);
        toolIcons[1] = findViewById(R.id.image_full_blur);
        toolIcons[2] = findViewById(R.id.image_adjust);
        toolIcons[3] = findViewById(R.id.image_erase);

        toolLabels[0] = findViewById(R.id.text_blur);
        toolLabels[1] = findViewById(R.id.text_full_blur);
        toolLabels[2] = findViewById(R.id.text_adjust);
        toolLabels[3] = findViewById(R.id.text_erase);


        mainLayout = findViewById(R.id.rl_main);
        blurTypeList = findViewById(R.id.rv_blurtypes);
        seekBarLayout = findViewById(R.id.ll_seekbars);
        blurLevelSeekBar = findViewById(R.id.sb_blur_level);
        brushSizeSeekBar = findViewById(R.id.sb_brush_size);
        recyclerBackground = findViewById(R.id.recyclerback);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);

    }

    /**
     * Paints every icon and label in defaultColor first, then only the chosen one in
     * selectedColor, so exactly one tool looks active. toolId must be 0 to 3.
     */
    public void selectTool(int toolId) {
        for (ImageView icon : toolIcons)
            icon.setColorFilter(defaultColor);
        for (TextView text : toolLabels)
            text.setTextColor(defaultColor);
        toolIcons[toolId].setColorFilter(selectedColor);
        toolLabels[toolId].setTextColor(selectedColor);
    }


    /**
     * Every tool first closes the thumbnail list and seek bar panel through hideControls; the blur
     * tools then reopen the list and adjust reopens the seek bars.
     */
    public void buttonClick(View view) {
        hideControls();

        switch (view.getId()) {
            case R.id.ll_blur:
                // Must be cleared before execute, because applyBlur reads fullBlurMode on the
                // worker thread to decide whether to count this blur.
                fullBlurMode=false;
                // Thumbnail 0 is highlighted and shape 0 blurred, so every entry into this tool
                // restarts from the first style.
                selectedItem = 0;
                shapeAdapter.notifyDataSetChanged();
                selectTool(0);
                Toast.makeText(EditActivity.this, "Drag Your Finger To Apply Blur", Toast.LENGTH_SHORT).show();
                selectedShape = 0;
                new BlurTask().execute();
                blurTypeList.setVisibility(View.VISIBLE);
                recyclerBackground.setVisibility(View.VISIBLE);
                blurTypeList.smoothScrollToPosition(0);
                break;
            case R.id.ll_full_blur:
                selectTool(1);
                selectedItem = 0;
                fullBlurMode = true;
                shapeAdapter.notifyDataSetChanged();
                // Set before the task starts; with fullBlurMode true applyBlur leaves it at 1, and
                // onPostExecute lays the blurred image into both bitmaps.
                blurCount=1;
                selectedShape = 0;
                new BlurTask().execute();
                blurTypeList.setVisibility(View.VISIBLE);
                recyclerBackground.setVisibility(View.VISIBLE);
                blurTypeList.smoothScrollToPosition(0);
                Toast.makeText(EditActivity.this, "Full Blur Mode ", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_adjust:
                selectTool(2);
                seekBarLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_erase:
                selectTool(3);
                Toast.makeText(EditActivity.this, "Drag Your Finger To Erase", Toast.LENGTH_SHORT).show();
                // Erase only hands the unblurred original to the drawing view as its background
                // bitmap; a later BlurTask puts a blurred one back through onPostExecute.
                drawingView.setbackgroundbitmap(originalBitmap);
                break;
            case R.id.ll_save:
                // The drawing cache must be on to read the layout's pixels; Bitmap.createBitmap
                // copies them so the capture outlives the cache being switched off on the next
                // line.
                mainLayout.setDrawingCacheEnabled(true);
                AfterBlurActivity.setSourceBitmap(Bitmap.createBitmap(mainLayout.getDrawingCache()));
                mainLayout.setDrawingCacheEnabled(false);
                // finish removes this screen, so going back from AfterBlurActivity does not return
                // to the editor.
                startActivity(new Intent(EditActivity.this, AfterBlurActivity.class));
                finish();
                break;
        }
    }
    /**
     * Hides both panels; buttonClick and a tap on the list background use it.
     */
    public void hideControls() {
        blurTypeList.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        recyclerBackground.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        // Back never leaves directly: super.onBackPressed is not called, only YES finishes the
        // activity, and NO just closes the dialog. The back arrow also routes here.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(EditActivity.this, R.style.AlertDialogCustom));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Are you sure?");
        builder.setMessage("You will loose all of your changes!!")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        bindViews();
        // Horizontal list of shape thumbnails; adapter positions are the shape indexes applyBlur
        // switches on.
        blurTypeList.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        shapeAdapter = new ShapeAdapter(shapeImages);
        blurTypeList.setAdapter(shapeAdapter);
        imageScaler = new ImageScaler(EditActivity.this);
        selectedColor = getResources().getColor(R.color.yellow);
        defaultColor = getResources().getColor(R.color.white);

        // Without a shared bitmap no drawing view is created, so drawingView stays null.
        if (sharedBitmap != null) {
            showSharedImage();
        }
        for (ImageView icon : toolIcons)
            icon.setColorFilter(defaultColor);

        // Both bars are set before their listeners are attached, so these calls fire no callbacks:
        // blurScale stays 1, strokeSize stays 48 and the drawing view keeps stroke 48 though the
        // brush bar shows 40.
        blurLevelSeekBar.setMax(100);
        blurLevelSeekBar.setProgress(100);
        brushSizeSeekBar.setMax(100);
        brushSizeSeekBar.setProgress(40);
        blurLevelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Progress under 10 counts as 10: e.g. 5 gives blurScale 0.1 and strokeSize 10,
                // while 60 gives 0.6 and 60. Only these fields change here; the new blur runs when
                // the drag ends.
                if (value <= 10) value = 10;
                blurScale = value / 100.0f;
                strokeSize = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In full blur mode a new blur rebuilds the drawing view, so the user is asked
                // first.
                if (fullBlurMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(EditActivity.this, R.style.AlertDialogCustom));
                    builder.setTitle("Warning");
                    builder.setMessage("Changing Blur Level will lose your current drawing progress !")
                            .setCancelable(false)
                            .setPositiveButton("continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new BlurTask().execute();
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // setProgress(100) fires onProgressChanged, putting blurScale
                                    // back to 1 and strokeSize to 100, but starts no blur.
                                    blurLevelSeekBar.setProgress(100);
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } else new BlurTask().execute();
            }
        });
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brush size goes straight to the current drawing view as the raw progress, 0 to
                // 100, without the floor of 10 used by the blur bar.
                drawingView.setstrokesize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the ll_save branch of buttonClick by passing the view with that id.
                buttonClick(findViewById(R.id.ll_save));
            }
        });
        // Tapping the list background dismisses the panels and shows every tool as inactive.
        recyclerBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
                try {
                    for (ImageView icon : toolIcons) icon.setColorFilter(defaultColor);
                    for (TextView text : toolLabels) text.setTextColor(defaultColor);

                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports pause and resume of this activity to LifecycleTracker.
        LifecycleTracker.onActivityPaused(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        LifecycleTracker.onActivityResumed(this);
    }

    @SuppressLint("StaticFieldLeak")
    public class BlurTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog = new ProgressDialog(EditActivity.this);

        @Override
        public Void doInBackground(Void... voids) {

            // Runs off the UI thread and only writes fields that onPostExecute reads after it.
            applyBlur(selectedShape);
            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Blurring image...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();


        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Full blur gives the blurred image as both bitmaps; blurCount 2 rebuilds with the
            // original as main bitmap and the blurred one as background; any other count just
            // swaps the background on the existing view.
            if (fullBlurMode) initDrawingView(blurredBitmap, blurredBitmap);
            else if(blurCount==2){
                initDrawingView(originalBitmap,blurredBitmap);
            }     else drawingView.setbackgroundbitmap(blurredBitmap);
            super.onPostExecute(result);
        }
    }

    /**
     * Gaussian blur by RenderScript's ScriptIntrinsicBlur at the input's own size. Null input
     * gives null, radius 0 returns the input itself, negatives become 1 and anything above 25
     * becomes 25; e.g. the default strokeSize 48 blurs at 25.
     */
    public Bitmap blurBitmap(Bitmap bmp, int radius) {

        Bitmap bitmap = null;
        if (bmp != null) {
            if (radius == 0) {
                return bmp;
            }
            if (radius < 1) {
                radius = 1;
            }
            // ScriptIntrinsicBlur accepts radii up to 25
            if (radius > 25) {
                radius = 25;
            }
            // A scale factor of 1 keeps the working copy at the input's width and height, so the
            // output matches the image the drawing view is sized from.
            float width = 1.0f;
            bitmap = Bitmap.createScaledBitmap(bmp, Math.round((((float) bmp.getWidth()) * width)), Math.round((((float) bmp.getHeight()) * 1.0f)), false);
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
            RenderScript rs = RenderScript.create(this);
            // U8_4 is four 8-bit channels per pixel, the layout of the ARGB_8888 bitmaps the
            // allocations are made from.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            // forEach writes the blurred pixels into tmpOut and copyTo moves them into
            // outputBitmap; the destroy calls then free the RenderScript objects, which are
            // created anew for every blur.
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();
            return outputBitmap;
        }
        return bitmap;
    }


    /**
     * Starts with no blur: the shared image is both the original and the current blurred result,
     * and fills both bitmaps of a new drawing view.
     */
    public void showSharedImage() {
        originalBitmap = sharedBitmap;
        blurredBitmap = originalBitmap;
        initDrawingView(blurredBitmap,blurredBitmap);
    }

    /**
     * Holds the thumbnail resource ids; a tap makes that position both the shape and the
     * highlighted item and starts a blur.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        public int shapeResIds[];

        public ShapeAdapter(int shape_list[]) {
            shapeResIds = shape_list;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_shape, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            try {
                // getAdapterPosition is -1 while the holder has no position in the list; such
                // holders are left unbound.
                if (holder.getAdapterPosition() >= 0) {
                    Picasso.get().load(shapeResIds[holder.getAdapterPosition()]).into(holder.shapeImage);
                    holder.shapeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // selectedShape must be set before execute, since doInBackground reads
                            // it.
                            selectedShape = holder.getAdapterPosition();
                            new BlurTask().execute();
                            selectedItem = holder.getAdapterPosition();
                            // Rebinding every row moves the highlight to the tapped thumbnail.
                            notifyDataSetChanged();
                        }
                    });
                    // Recycled holders may carry an old highlight, so unselected rows clear their
                    // filter explicitly.
                    if (selectedItem == position) {
                        holder.shapeImage.setColorFilter(getResources().getColor(R.color.lightyellow), PorterDuff.Mode.OVERLAY);
                    }
                    else holder.shapeImage.clearColorFilter();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Nine thumbnails, one per applyBlur case.
            return shapeResIds.length;
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView shapeImage;

            public ShapeViewHolder(View itemView) {
                super(itemView);
                // Each row's image comes from the item_shape layout's shapeview.
                shapeImage = itemView.findViewById(R.id.shapeview);

            }
        }
    }



}
