/*
 * Edits a photo received through the static sharedBitmap. A strip of GPUImage color effects
 * previews filters on a GL surface, and category tabs fetch border, bokeh, lighting or template
 * images from a server and lay them over the photo. A category tap runs resetState, then sets
 * refCode, category and one mode flag. loadServerItems then finds a JSON file's URL through a
 * Parse query, and fetchServerItems downloads that file into remoteItems for RemoteItemAdapter.
 * Tapping an item loads its image with Picasso, scales it to the photo's size and places it in
 * frameImage or topImage according to the mode flag and API level. Saving copies
 * drawingContainer's drawing cache, writes it to storage and hands it to FinalActivity through
 * that class's sharedBitmap.
 */
package com.telrania.autoBlur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrania.autoBlur.utils.MyApplication;
import com.telrania.autoBlur.view.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import photo.editor.core.model.ServerItem;
import photo.editor.core.tools.FilterTools;
import photo.editor.core.tools.SaveImageTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectBordersActivity extends Activity {

    public ImageView templatesIcon;
    public ImageView effectIcon;
    public ImageView borderIcon;
    public ImageView bokehIcon;
    public ImageView spaceIcon;
    public ImageView doneButton;
    public RelativeLayout drawingContainer;
    public TouchImageView touchImage;
    public TouchImageView topImage;
    public TouchImageView tempTouchImage;
    public ImageView frameImage;
    public Button categoryButton;
    public RecyclerView mainRecycler;
    public RecyclerView serverRecycler;
    /**
     * Tab tint for unselected categories, while selectedColor marks the chosen one. Both are read
     * from resources in onCreate before highlightCategory first runs.
     */
    public int defaultColor;
    public int selectedColor;
    public String category;
    /**
     * The four mode flags are boxed and stay null until resetFlags runs in onCreate, and unboxing
     * null in a condition throws. Each category handler clears all four through resetState and
     * then sets only its own, so at most one is true. The adapters and the delete handler branch
     * on them in a fixed order.
     */
    public Boolean borderMode;
    public Boolean bokehMode;
    public Boolean lightingMode;
    public Boolean templatesMode;
    public Typeface font;
    public Button saveButton;
    public ImageButton hideButton;
    public ImageButton deleteButton;
    public ImageButton blendButton;
    public ImageButton closeSeekButton;
    /**
     * Matched against the refCode column of the Parse AppXML class to pick the JSON file for a
     * category. It is 0 from onCreate until a category button sets 294, 295, 296 or 297.
     */
    public int refCode;
    /**
     * Shared by reference with every RemoteItemAdapter built from it, since the adapter keeps the
     * list it is given. Clearing it therefore also empties the data of the adapter on screen.
     */
    public ArrayList<ServerItem> remoteItems;
    /**
     * Local file lists read by FileGridAdapter, one per mode; getItemCount and the bind handlers
     * pick one through the active mode flag. resetState empties all five.
     */
    public ArrayList<File> bokehFiles;
    public ArrayList<File> borderFiles;
    public ArrayList<File> lightingFiles;
    public ArrayList<File> templateFiles;
    public ArrayList<File> templateForegroundFiles;
    /**
     * Filled by fetchServerItems next to remoteItems, but an entry is added only when the JSON
     * element has that key. If some elements lack a key, index i here is not index i in
     * remoteItems.
     */
    public ArrayList<String> nameList;
    public ArrayList<String> imageUrls;
    public ArrayList<String> foregroundUrls;
    public ArrayList<String> thumbnailUrls;
    /**
     * URL of the Parse file found by loadServerItems. If reading it throws, the value from the
     * previous lookup stays, which is null on the first one.
     */
    public String jsonUrl;
    public RemoteItemAdapter remoteAdapter;
    // Picasso holds a target only weakly: this keeps the tapped item's until its image arrives.
    public Target serverTarget;
    /**
     * Built once in onCreate and set on mainRecycler; its row count follows the mode flags, not a
     * list of its own.
     */
    public FileGridAdapter fileAdapter;
    public LinearLayout serverLayout;
    public LinearLayout effectsButton;
    public LinearLayout borderButton;
    public LinearLayout bokehButton;
    public LinearLayout spaceButton;
    public LinearLayout templatesButton;
    public LinearLayout effectLayout;
    /**
     * Sized to sharedBitmap in onCreate, and only when both sides are non-zero; otherwise it stays
     * null.
     */
    public RelativeLayout.LayoutParams layoutParams;
    public RelativeLayout mainView, rootView;
    public SeekBar seekBar;
    public LinearLayout seekLayout;
    public TextView effectText;
    public TextView borderText;
    public TextView bokehText;
    public TextView spaceText;
    public TextView templatesText;

    /**
     * Display size in pixels, read once in onCreate from the default display's metrics.
     */
    public int screenWidth, screenHeight;
    /**
     * Computed in onCreate as ((screenHeight - 80) - screenWidth) / 2. For a 1080 by 1920 screen
     * that is (1840 - 1080) / 2 = 380; on a 1920 by 1080 screen it goes negative, (1000 - 1920) /
     * 2 = -460.
     */
    public int halfGap;
    public InterstitialAd interstitialAd;
    public ImageView loadingImage;

    /**
     * Wraps the pass-through filter made in onCreate; the effects adapter replaces currentFilter
     * later without updating this holder.
     */
    public FilterTools.FilterAdjuster filterHolder;
    /**
     * Renders the photo with the current filter on the surface view attached in initExtraViews;
     * its getBitmapWithFilterApplied gives the result the done button copies into touchImage.
     */
    public GPUImage gpuImage;
    public RecyclerView effectsRecycler;
    public RemoteEffectsAdapter effectsAdapter;
    /**
     * Filter most recently handed to gpuImage: the pass-through one from onCreate, then whatever
     * the selected effect row builds on each bind. If building a new one throws, the previous
     * filter is simply set again.
     */
    public GPUImageFilter currentFilter;
    /**
     * Photo handed in from the previous screen. onCreate reads it, every overlay is scaled to its
     * size, and onDestroy recycles it once the screen is left.
     */
    public static Bitmap sharedBitmap;

    // Filter for each effect after "None", looked up with position - 1
    public FilterTools.FilterType[] filterTypes = new FilterTools.FilterType[]{
            FilterTools.FilterType.ACV_AIMEI, FilterTools.FilterType.ACV_DANHUANG,
            FilterTools.FilterType.ACV_DANLAN, FilterTools.FilterType.ACV_FUGU,
            FilterTools.FilterType.ACV_GAOLENG, FilterTools.FilterType.ACV_HUAIJIU,
            FilterTools.FilterType.ACV_JIAOPIAN, FilterTools.FilterType.ACV_KEAI,
            FilterTools.FilterType.ACV_LOMO, FilterTools.FilterType.ACV_MORENJIAQIANG,
            FilterTools.FilterType.ACV_NUANXIN, FilterTools.FilterType.ACV_QINGXIN,
            FilterTools.FilterType.ACV_RIXI, FilterTools.FilterType.ACV_WENNUAN,
            FilterTools.FilterType.ACV_CURVES01, FilterTools.FilterType.ACV_CURVES02,
            FilterTools.FilterType.ACV_CURVES03, FilterTools.FilterType.ACV_AQUA,
            FilterTools.FilterType.ACV_ARROW, FilterTools.FilterType.ACV_BERRY,
            FilterTools.FilterType.ACV_GREEN, FilterTools.FilterType.ACV_MIXED,
            FilterTools.FilterType.ACV_YELLOW, FilterTools.FilterType.ACV_ZEEBRA};
    /**
     * One icon per effect row, row 0 being no effect. Its length, 25, is the row count, and
     * effectNames must be at least as long or binding throws and the catch finishes the screen.
     */
    public int[] effectIcons = new int[]{R.drawable.btn_noeffect, R.drawable.effect1,
            R.drawable.effect2, R.drawable.effect3, R.drawable.effect4,
            R.drawable.effect5, R.drawable.effect6, R.drawable.effect7, R.drawable.effect8, R.drawable.effect9,
            R.drawable.effect10, R.drawable.effect11, R.drawable.effect12, R.drawable.effect13, R.drawable.effect14, R.drawable.effect15
            , R.drawable.effect16, R.drawable.effect17,
            R.drawable.effect18, R.drawable.effect19, R.drawable.effect20, R.drawable.effect21, R.drawable.effect22, R.drawable.effect23, R.drawable.effect24};

    /**
     * Row whose label is highlighted and whose filter is built when it binds; the effects button
     * sets it back to 1.
     */
    public int selectedEffect = 1;
    public int defaultEffect = 1;
    /**
     * Label for each row at the same index as effectIcons. Index 0 is the pass-through choice, and
     * any other index n uses filterTypes[n - 1].
     */
    public String[] effectNames = new String[]{"None", "Aimei", "Danhuang", "Danlan",
            "Fugu", "Gaoleng", "Huijiu", "Jiaopian", "Keai", "Lomo",
            "Moren", "NuanXin", "Qingxin", "Rixi", "Wennuan", "Curves1", "Curves2",
            "Curves3", "Aqua", "Arrow", "Berry",
            "Green", "Mixed", "Yellow", "Zebra"};


    /**
     * Sends a Volley GET through the app-wide request queue and, on response, rebuilds remoteItems
     * from the array named by category. Every image path is the JSON's imageUrl base joined by
     * plain concatenation to the item's field, so the base must carry any separator the names
     * need. Only when parsing finishes is a new RemoteItemAdapter set on serverRecycler.
     */
    public final void fetchServerItems(String url) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // Emptied first so a repeated response does not append to the previous
                        // category's items. The URL lists are not cleared here and rely on
                        // resetState or resetFlags having run before the request.
                        remoteItems.clear();
                        try {
                            // getString throws when the key is missing, so a response without
                            // imageUrl or banner yields no items at all.
                            String baseUrl = jsonObject.getString("imageUrl");
                            String banner = jsonObject.getString("banner");
                            // Point asset links at the current host
                            baseUrl = baseUrl.replace("assets-old.example", "assets.example");
                            // The banner goes into loadingImage through its own Picasso load and
                            // does not wait for the item list.
                            Picasso.get().load(baseUrl + banner).into(loadingImage);
                            // The key is the category set by the tab, such as borders or lighting,
                            // so a response lacking that array throws here and ends parsing.
                            JSONArray jsonArray = jsonObject.getJSONArray(category);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each field below is optional: an absent key leaves that setter
                                // uncalled on the ServerItem, and the item is still added.
                                ServerItem item = new ServerItem();
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object.has("name")) {
                                    String value = object.getString("name");
                                    item.setName(value);
                                    nameList.add(value);
                                }
                                if (object.has("changeTag")) {
                                    String value = object.getString("changeTag");
                                    item.setChangeTag(value);
                                }
                                if (object.has("image")) {
                                    String value = object.getString("image");
                                    item.setImage(baseUrl + value);
                                    imageUrls.add(baseUrl + value);
                                }
                                if (object.has("productId")) {
                                    String value = object.getString("productId");
                                    item.setProductId(value);
                                }
                                // Thumbnail and foreground are read only for the templates
                                // category; the test ignores case, so Templates matches too.
                                if (category.equalsIgnoreCase("templates")) {
                                    if (object.has("thumbnail")) {
                                        String value = object.getString("thumbnail");
                                        item.setThumbnail(baseUrl + value);
                                        thumbnailUrls.add(baseUrl + value);
                                    }
                                    if (object.has("foreground")) {
                                        String value = object.getString("foreground");
                                        item.setForeground(baseUrl + value);
                                        foregroundUrls.add(baseUrl + value);
                                    }
                                }
                                // Added after its fields. A JSONException partway through drops
                                // the current element but keeps earlier ones in remoteItems, and
                                // the return below then skips setting a new adapter.
                                remoteItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // A fresh adapter over the same list replaces the previous one, which
                            // makes the RecyclerView rebind every row instead of relying on a
                            // change notification.
                            remoteAdapter = new RemoteItemAdapter(remoteItems);
                            serverRecycler.setAdapter(remoteAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // A failed request leaves the empty list set in loadServerItems, and says so.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(EffectBordersActivity.this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley delivers both listeners on the main thread, so they may touch views directly.
        MyApplication.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Clears the four mode flags and the URL lists, leaving remoteItems and the file lists as they
     * are; resetState covers those too. onCreate calls it once so the boxed flags hold false
     * rather than null.
     */
    public void resetFlags() {
        borderMode = false;
        bokehMode = false;
        lightingMode = false;
        templatesMode = false;
        imageUrls.clear();
        thumbnailUrls.clear();
        foregroundUrls.clear();
        nameList.clear();
    }

    /**
     * Called from onCreate after the list fields exist. It must run before the effects recycler
     * gets its layout manager, since it assigns effectsRecycler and gpuImage.
     */
    public void initExtraViews() {
        doneButton = findViewById(R.id.done);
        effectLayout = findViewById(R.id.effectlayout);
        gpuImage = new GPUImage(this);
        // gpuImage must be attached to the surface view before onCreate calls setImage and
        // setFilter.
        gpuImage.setGLSurfaceView(findViewById(R.id.surfaceView));
        effectsRecycler = findViewById(R.id.effectsrecycler);
    }

    /**
     * Installs the interstitial's close handler, which runs the same snapshot-and-save sequence as
     * the save button once the ad is dismissed.
     */
    public final void setInterstitialListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                highlightCategory(0);
                drawingContainer.setDrawingCacheEnabled(true);
                // createBitmap copies the mutable drawing cache, so the copy outlives
                // destroyDrawingCache below. Only drawingContainer and its children are captured.
                final Bitmap snapshot = Bitmap.createBitmap(drawingContainer.getDrawingCache());
                effectLayout.setVisibility(View.GONE);
                drawingContainer.destroyDrawingCache();
                // Called before the save starts: it shows the ad if one is loaded, otherwise it
                // starts FinalActivity and finishes.
                showAdOrFinish();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    new SaveImageTask(EffectBordersActivity.this,
                            new SaveImageTask.Callback() {
                                @Override
                                public void onSaved(String path) {
                                    FinalActivity.sharedBitmap = snapshot;
                                    Intent sendIntent = new Intent(EffectBordersActivity.this, FinalActivity.class);
                                    sendIntent.putExtra("EXTRA_IMAGE_PATH", path);
                                    startActivity(sendIntent);
                                    finish();
                                }
                            }).execute(snapshot);
                } else if (!saveBitmapToGallery(snapshot)) {
                    Toast.makeText(EffectBordersActivity.this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                } else {
                    FinalActivity.sharedBitmap = snapshot;
                    startActivity(new Intent(EffectBordersActivity.this, FinalActivity.class));
                    finish();

                }
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null test must
     * come before isConnected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the server panel with an empty adapter right away. It then asks Parse for the first
     * AppXML row whose refCode matches and reads, from that row's jsonFile, the URL that
     * fetchServerItems downloads. refCode and category must be set before the call, since the
     * query and the JSON key use them.
     */
    public void loadServerItems() {

        serverLayout.setVisibility(View.VISIBLE);
        categoryButton.setText(category);
        remoteItems.clear();
        // Binding an empty list first removes the previous category's thumbnails while the query
        // runs.
        remoteAdapter = new RemoteItemAdapter(remoteItems);
        serverRecycler.setAdapter(remoteAdapter);
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            // Only these two keys are fetched; in the Parse SDK, reading any other key of the
            // result throws IllegalStateException.
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // A non-null e, which includes the case where no row matches, ends the lookup
                    // and leaves the panel empty.
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + object.get("jsonFile"));
                            System.out.println("changeTag:" + object.get("jsonChangeTag"));
                        } catch (IllegalStateException e2) {
                            e2.printStackTrace();
                            return;
                        }
                        try {
                            // A missing column or a value that is not a ParseFile throws here; the
                            // exception is printed and jsonUrl keeps its old value.
                            jsonUrl = ((ParseFile) object.get("jsonFile")).getUrl();
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (IllegalStateException e2) {
                                e2.printStackTrace();
                            }
                        }
                        try {
                            // Checked again, as the network may have dropped while the query ran
                            // in the background.
                            if (isNetworkAvailable()) {
                                fetchServerItems(jsonUrl);
                            }
                        } catch (IllegalStateException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the editor in a neutral state before a category switch or after done. It hides every
     * panel and button over the photo, empties all item and URL lists and turns off all four
     * modes. Overlays already in frameImage and topImage are left alone, so a chosen border stays
     * while another category is browsed.
     */
    public void resetState() {
        mainRecycler.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
        serverLayout.setVisibility(View.GONE);
        hideButton.setVisibility(View.GONE);
        blendButton.setVisibility(View.GONE);
        seekLayout.setVisibility(View.GONE);
        borderFiles.clear();
        bokehFiles.clear();
        lightingFiles.clear();
        templateFiles.clear();
        templateForegroundFiles.clear();
        remoteItems.clear();
        imageUrls.clear();
        thumbnailUrls.clear();
        foregroundUrls.clear();
        nameList.clear();
        templatesMode = lightingMode = bokehMode = borderMode = false;
    }


    /**
     * Inflates the layout, binds every view, starts the ad load, feeds sharedBitmap to touchImage
     * and gpuImage and wires the click handlers. All of it runs inside one try, so any exception
     * shows a toast and finishes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_border_effect);


            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;

            // Permits every operation on the main thread, disk and network access included;
            // saveBitmapToGallery writes its file on that thread.
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            mainView = findViewById(R.id.mainview);
            drawingContainer = findViewById(R.id.container);
            rootView = findViewById(R.id.rootview);
            frameImage = findViewById(R.id.frameiv);
            topImage = findViewById(R.id.topiv);
            touchImage = findViewById(R.id.touch);
            tempTouchImage = new TouchImageView(this);
            mainRecycler = findViewById(R.id.recycler);
            serverRecycler = findViewById(R.id.serverrecycler);
            loadingImage = findViewById(R.id.loadingimg);
            categoryButton = findViewById(R.id.categorybtn);
            selectedColor = getResources().getColor(R.color.yellow);
            defaultColor = getResources().getColor(R.color.black);
            effectsButton = findViewById(R.id.effectsbtn);
            borderButton = findViewById(R.id.borderbtn);
            bokehButton = findViewById(R.id.bokehbtn);
            spaceButton = findViewById(R.id.spacebtn);
            templatesButton = findViewById(R.id.templatesbtn);
            effectsButton = findViewById(R.id.effectsbtn);
            effectIcon = findViewById(R.id.effectimg);
            borderIcon = findViewById(R.id.borderimg);
            bokehIcon = findViewById(R.id.bokehimg);
            spaceIcon = findViewById(R.id.spaceimg);
            templatesIcon = findViewById(R.id.templatesimg);
            effectText = findViewById(R.id.effecttext);
            borderText = findViewById(R.id.bordertext);
            bokehText = findViewById(R.id.bokehtext);
            spaceText = findViewById(R.id.spacetext);
            templatesText = findViewById(R.id.templatestext);
            // The font file must exist in assets; otherwise createFromAsset throws and the outer
            // catch finishes the screen.
            font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
            saveButton = findViewById(R.id.savebtn);
            hideButton = findViewById(R.id.hideview);
            deleteButton = findViewById(R.id.deleteframe);
            blendButton = findViewById(R.id.blendbtn);
            serverLayout = findViewById(R.id.serverlayout);
            refCode = 0;
            seekBar = findViewById(R.id.seeky);
            seekLayout = findViewById(R.id.seekylayout);
            closeSeekButton = findViewById(R.id.closeseeky);
            // The lists are created before initExtraViews and the adapters are set up, because
            // resetFlags, resetState and getItemCount dereference them.
            remoteItems = new ArrayList<>();
            nameList = new ArrayList<>();
            foregroundUrls = new ArrayList<>();
            thumbnailUrls = new ArrayList<>();
            imageUrls = new ArrayList<>();
            borderFiles = new ArrayList<>();
            bokehFiles = new ArrayList<>();
            lightingFiles = new ArrayList<>();
            templateFiles = new ArrayList<>();
            templateForegroundFiles = new ArrayList<>();
            initExtraViews();
            // The ad request starts here, and isLoaded in showAdOrFinish is true only after it
            // completes.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_sticker_full_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            setInterstitialListener();
            effectsAdapter = new RemoteEffectsAdapter();
            // The effects strip scrolls horizontally and has effectIcons.length rows.
            effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            effectsRecycler.setAdapter(effectsAdapter);
            effectsAdapter.notifyDataSetChanged();
            halfGap = ((screenHeight - 80) - screenWidth) / 2;
            fileAdapter = new FileGridAdapter();
            // Hidden from the start, so its click handler below runs only if the tab is made
            // visible.
            templatesButton.setVisibility(View.GONE);
            if (sharedBitmap != null) {
                if (sharedBitmap.getHeight() != 0 && sharedBitmap.getWidth() != 0) {
                    layoutParams = new RelativeLayout.LayoutParams(sharedBitmap.getWidth(), sharedBitmap.getHeight());
                }
            }
            // sharedBitmap must already be set here. gpuImage renders from it, and later overlays
            // are scaled to its width and height.
            touchImage.setImageBitmap(sharedBitmap);
            mainRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            // remoteAdapter is still null here, so the server grid shows nothing until
            // loadServerItems sets an adapter. Its manager lays rows out in three columns.
            serverRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, 3));
            mainRecycler.setAdapter(fileAdapter);
            serverRecycler.setAdapter(remoteAdapter);
            // Clears every tab highlight; resetFlags then gives the boxed mode flags their first
            // non-null values.
            highlightCategory(0);
            resetFlags();
            effectLayout.setVisibility(View.VISIBLE);
            try {
                gpuImage.setImage(sharedBitmap);
                gpuImage.setBackgroundColor(255.0f, 255.0f, 255.0f);
                // Pass-through shader pair: the vertex stage copies position and texture
                // coordinate, and the fragment stage samples the photo unchanged, so the preview
                // starts with no effect.
                currentFilter = new GPUImageFilter(
                        "attribute vec4 position;\n" +
                                "attribute vec4 inputTextureCoordinate;\n" +
                                " \n" +
                                "varying vec2 textureCoordinate;\n" +
                                " \n" +
                                "void main()\n" +
                                "{\n" +
                                "    gl_Position = position;\n" +
                                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                "}",
                        "varying highp vec2 textureCoordinate;\n" +
                                " \n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                " \n" +
                                "void main()\n" +
                                "{\n" +
                                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "}");
                filterHolder = new FilterTools.FilterAdjuster(currentFilter);
                gpuImage.setFilter(currentFilter);

            } catch (Exception e) {
                e.getStackTrace();
            }
            // The effects tab is marked as the starting category.
            highlightCategory(1);
            // Applies the loaded font to every TextView under rootView, buttons included.
            setfontforchilds(rootView);
            // The seek bar listener is attached further down, so this starting value of 80 only
            // places the thumb. It does not reach the overlay's alpha until the user moves it.
            seekBar.setProgress(80);
            // Returns to the effects strip from any category. The GL image is reset to
            // sharedBitmap, so filters apply to the unedited photo and not to a result that done
            // copied into touchImage. Resetting selectedEffect and notifying reapplies effect 1.
            effectsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save stays hidden while an effect is being chosen; done shows it again.
                    saveButton.setVisibility(View.GONE);
                    resetState();
                    highlightCategory(1);
                    effectLayout.setVisibility(View.VISIBLE);
                    gpuImage.setImage(sharedBitmap);
                    selectedEffect = 1;
                    try {
                        effectsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Commits the previewed effect: the filtered bitmap from gpuImage replaces
            // touchImage's photo, while sharedBitmap keeps the unedited one, so overlays are still
            // scaled to its size.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    try {
                        touchImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        saveButton.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Border tab: refCode 294 selects the Parse row, and borders names the JSON array.
            // borderMode routes a chosen image into frameImage. Without a connection only a toast
            // appears, and the panel stays closed because resetState hid it.
            borderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    highlightCategory(2);
                    refCode = 294;
                    category = "borders";
                    borderMode = true;
                    if (isNetworkAvailable()) {
                        loadServerItems();
                    } else {
                        Toast.makeText(EffectBordersActivity.this, "please enable internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Bokeh tab, same flow with refCode 295 and the bokeh array; the chosen image becomes
            // an overlay whose opacity the slider controls.
            bokehButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    highlightCategory(3);
                    refCode = 295;
                    category = "bokeh";
                    bokehMode = true;
                    if (isNetworkAvailable()) {
                        loadServerItems();
                    } else {
                        Toast.makeText(EffectBordersActivity.this, "please enable internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The tab bound to spaceButton loads the lighting array with refCode 296 and
            // lightingMode, and its items are handled like bokeh.
            spaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    highlightCategory(4);
                    refCode = 296;
                    category = "lighting";
                    lightingMode = true;
                    if (isNetworkAvailable()) {
                        loadServerItems();
                    } else {
                        Toast.makeText(EffectBordersActivity.this, "please enable internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Templates tab with refCode 297; it is the only category whose JSON entries are read
            // for thumbnail and foreground.
            templatesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetState();
                    highlightCategory(5);
                    refCode = 297;
                    category = "templates";
                    templatesMode = true;
                    if (isNetworkAvailable()) {
                        loadServerItems();
                    } else {
                        Toast.makeText(EffectBordersActivity.this, "please enable internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Captures drawingContainer as it is drawn at this moment and passes the copy on,
            // after clearing the tab highlight.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightCategory(0);
                    // Enabling and reading the drawing cache gives a bitmap of the container's
                    // current drawing; createBitmap copies it before destroyDrawingCache releases
                    // the cache.
                    drawingContainer.setDrawingCacheEnabled(true);
                    final Bitmap snapshot = Bitmap.createBitmap(drawingContainer.getDrawingCache());
                    effectLayout.setVisibility(View.GONE);
                    drawingContainer.destroyDrawingCache();
                    // From API 28 SaveImageTask saves the image, and FinalActivity starts only
                    // once the path is known, receiving it as EXTRA_IMAGE_PATH. Older versions
                    // write synchronously, pass no path and stay here when writing fails. In both
                    // cases the bitmap itself travels through FinalActivity.sharedBitmap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        new SaveImageTask(EffectBordersActivity.this,
                                new SaveImageTask.Callback() {
                                    @Override
                                    public void onSaved(String path) {
                                        FinalActivity.sharedBitmap = snapshot;
                                        Intent sendIntent = new Intent(EffectBordersActivity.this, FinalActivity.class);
                                        sendIntent.putExtra("EXTRA_IMAGE_PATH", path);
                                        startActivity(sendIntent);
                                        finish();
                                    }
                                }).execute(snapshot);
                    } else if (!saveBitmapToGallery(snapshot)) {
                        Toast.makeText(EffectBordersActivity.this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        FinalActivity.sharedBitmap = snapshot;
                        startActivity(new Intent(EffectBordersActivity.this, FinalActivity.class));
                        finish();
                    }
                }
            });
            // Opens the opacity slider over the item grid; it stays until closeSeekButton hides
            // it.
            blendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekLayout.setVisibility(View.VISIBLE);
                    mainRecycler.setVisibility(View.GONE);
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used directly as the alpha, which ImageView takes in the range 0
                    // to 255. The seek bar's maximum therefore decides how opaque the overlay can
                    // get. From API 29 bokeh and lighting lie in frameImage, below it in topImage.
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? frameImage : topImage).setImageAlpha(progress);
                    System.out.println("seeeekyy value alpha" + progress + "alpha" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Hides only the slider; the alpha already set on the overlay stays.
            closeSeekButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekLayout.setVisibility(View.GONE);
                }
            });
            // Closes the local item grid without changing any overlay, and brings back save.
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightCategory(0);
                    mainRecycler.setVisibility(View.GONE);
                    hideButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                }
            });

            // Removes the overlay that belongs to the current mode. With no mode on, nothing is
            // removed, but the panels still close.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("coming", "delete");
                    highlightCategory(0);
                    // Frames live in the frame view, overlays in the top view (from API 29 in the
                    // frame view too)
                    if (templatesMode || borderMode) {
                        frameImage.setImageBitmap(null);
                    } else if (bokehMode || lightingMode) {
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? frameImage : topImage).setImageDrawable(null);
                    }
                    deleteButton.setVisibility(View.GONE);
                    hideButton.setVisibility(View.GONE);
                    mainRecycler.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("EFFECTBORDERLOG", e.getMessage());
            Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Back first closes an open server panel; only when it is hidden does a confirmation dialog
     * appear. The dialog can't be dismissed by touching outside or by back, and Yes finishes
     * without saving.
     */
    @Override
    public void onBackPressed() {
        if (serverLayout.getVisibility() == View.VISIBLE) {
            serverLayout.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            alertDialogBuilder
                    .setTitle("Exit");
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            alertDialogBuilder.setMessage("Do you really want to exit?").setCancelable(
                    false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Detaches all three adapters, so the RecyclerViews let go of them and, through these inner
     * adapters, of this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainRecycler.setAdapter(null);
        serverRecycler.setAdapter(null);
        effectsRecycler.setAdapter(null);
        remoteAdapter = null;
        fileAdapter = null;
        effectsAdapter = null;
        // The static sharedBitmap is recycled once the screen is left, so any other holder of that
        // reference sees a recycled bitmap afterwards. The next launch needs a fresh one through
        // setSharedBitmap. A screen recreated after a rotation still reads it.
        if (isFinishing() && sharedBitmap != null) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @return whether the image was written
     */
    public boolean saveBitmapToGallery(Bitmap bitmap) {
        // A random UUID gives each save its own file name, so earlier images are not overwritten.
        String name = String.valueOf(UUID.randomUUID());
        // Images go into a fixed folder directly under the external storage root, not into the
        // standard pictures directory.
        String imageDirectory = Environment.getExternalStorageDirectory().toString() + "/Blurtic/";
        File storageDir = new File(imageDirectory);


        // The folder under the external storage root is created on first use. If mkdirs fails, the
        // stream below throws, and false is returned.
        if (!storageDir.exists()) {
            storageDir.mkdirs();

        }
        FileOutputStream fos = null;
        try {

            File destination = new File(imageDirectory, name + ".jpg");
            fos = new FileOutputStream(destination);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so any
            // transparency in the snapshot is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // Closing the buffered stream flushes it and closes fos too; the finally block closes
            // fos again, which does nothing on a closed FileOutputStream.
            bos.close();

            // Asks the media scanner to index the new file so gallery apps list it; the callback
            // is empty, so true is returned without waiting for the scan.
            MediaScannerConnection.scanFile(this, new String[]{
                    (destination.toString())},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Walks the view tree depth first from v. Each ViewGroup is descended into, and each leaf
     * TextView, Button included since it extends TextView, gets font. An exception stops only the
     * call that throws, and its parent's loop goes on with the next child.
     */
    public void setfontforchilds(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    setfontforchilds(vg.getChildAt(i));

                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(font);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 0 clears the highlight, 1-5 highlight one category tab
    public void highlightCategory(int selected) {
        // Every icon and label is reset to defaultColor first, so at most one tab keeps
        // selectedColor afterwards. Case 0 only repeats that reset, and a value outside 0 to 5
        // leaves every tab unhighlighted.
        effectIcon.setColorFilter(defaultColor);
        borderIcon.setColorFilter(defaultColor);
        bokehIcon.setColorFilter(defaultColor);
        spaceIcon.setColorFilter(defaultColor);
        templatesIcon.setColorFilter(defaultColor);
        effectText.setTextColor(defaultColor);
        borderText.setTextColor(defaultColor);
        bokehText.setTextColor(defaultColor);
        spaceText.setTextColor(defaultColor);
        templatesText.setTextColor(defaultColor);
        switch (selected) {
            case 0:
                effectIcon.setColorFilter(defaultColor);
                borderIcon.setColorFilter(defaultColor);
                bokehIcon.setColorFilter(defaultColor);
                spaceIcon.setColorFilter(defaultColor);
                templatesIcon.setColorFilter(defaultColor);
                effectText.setTextColor(defaultColor);
                borderText.setTextColor(defaultColor);
                bokehText.setTextColor(defaultColor);
                spaceText.setTextColor(defaultColor);
                templatesText.setTextColor(defaultColor);
                break;
            case 1:
                effectIcon.setColorFilter(selectedColor);
                effectText.setTextColor(selectedColor);
                break;
            case 2:
                borderIcon.setColorFilter(selectedColor);
                borderText.setTextColor(selectedColor);
                break;
            case 3:
                bokehIcon.setColorFilter(selectedColor);
                bokehText.setTextColor(selectedColor);
                break;
            case 4:
                spaceIcon.setColorFilter(selectedColor);
                spaceText.setTextColor(selectedColor);
                break;
            case 5:
                templatesIcon.setColorFilter(selectedColor);
                templatesText.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * When the interstitial has loaded, it is shown, and the close handler from
     * setInterstitialListener takes over. Otherwise FinalActivity starts with no image path extra
     * and this screen finishes.
     */
    public void showAdOrFinish() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, FinalActivity.class));
            finish();
        }
    }

    /**
     * Stores the reference as given; the next onCreate reads whatever is here.
     */
    public static void setSharedBitmap(Bitmap bmp) {
        sharedBitmap = bmp;
    }

    // Grid manager that swallows RecyclerView's inconsistency crash during layout
    public static class WrapContentLinearLayoutManager extends GridLayoutManager {


        /**
         * spanCount sets the column count; the server grid passes 3.
         */
        public WrapContentLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * On IndexOutOfBoundsException the layout pass ends early with only a log entry.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }

    /**
     * Grid of server thumbnails; a tap loads that item's full image and places it over the photo
     * according to the active mode.
     */
    public class RemoteItemAdapter extends RecyclerView.Adapter<RemoteItemAdapter.RemoteItemViewHolder> {
        public ArrayList<ServerItem> items;

        /**
         * Keeps the caller's list itself, so later changes to remoteItems show up here after the
         * next notification or rebind.
         */
        public RemoteItemAdapter(ArrayList<ServerItem> items) {
            this.items = items;
        }

        public class RemoteItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public RemoteItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.itemserver);
            }
        }

        @Override
        public RemoteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both grid adapters here inflate the same itemserver row and read its itemserver
            // image view.
            View v = getLayoutInflater().inflate(R.layout.itemserver, parent, false);
            return new RemoteItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final RemoteItemViewHolder holder, int position) {
            try {
                // fit resizes the download to the ImageView's measured size; the progress drawable
                // shows until the image arrives.
                Picasso.get().load(items.get(position).getImage()).placeholder(R.drawable.progress).fit().into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            // The listener is set again on every bind and replaces the previous one, so a recycled
            // row never acts for its former item.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time. If the row has just been removed it
                        // is -1, get throws, and the catch finishes the screen.
                        Picasso.get().load(items.get(holder.getAdapterPosition()).getImage()).into(serverTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                // The overlay is stretched to the photo's exact pixel size,
                                // ignoring its own aspect ratio: a 1000 by 1000 border over a 3000
                                // by 2000 photo becomes 3000 by 2000. With filtering off, the
                                // scaling samples the nearest pixel.
                                bitmap = Bitmap.createScaledBitmap(bitmap, sharedBitmap.getWidth(), sharedBitmap.getHeight(), false);
                                // From API 29 every overlay goes into frameImage. Below it, bokeh
                                // and lighting go to topImage. The seek bar fades whichever holds
                                // them.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Set before the mode checks, so from API 29 the scaled image
                                    // shows in frameImage whatever the mode; the branches only
                                    // decide what follows.
                                    frameImage.setImageBitmap(bitmap);
                                    if (borderMode) {
                                        frameImage.setImageBitmap(bitmap);
                                        return;
                                    } else if (bokehMode || lightingMode) {
                                        frameImage.setImageBitmap(bitmap);
                                    } else if (templatesMode) {
                                        // Templates load the item's image again, unscaled,
                                        // straight into frameImage, replacing the scaled copy; the
                                        // position is read when the first load completes.
                                        Picasso.get().load(items.get(holder.getAdapterPosition()).getImage()).into(frameImage);
                                        return;
                                    } else {
                                        return;
                                    }
                                } else {
                                    if (borderMode) {
                                        frameImage.setImageBitmap(bitmap);
                                        return;
                                    } else if (bokehMode || lightingMode) {
                                        topImage.setImageBitmap(bitmap);
                                        topImage.animate();
                                    } else if (templatesMode) {
                                        Picasso.get().load(items.get(holder.getAdapterPosition()).getImage()).into(frameImage);
                                        return;
                                    } else {
                                        return;
                                    }
                                }
                                // Reached only in bokeh or lighting mode, as every other branch
                                // returns first; only those overlays get the opacity control.
                                blendButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                Toast.makeText(EffectBordersActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                Toast.makeText(EffectBordersActivity.this, "Loading...", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // The panel closes as soon as the load starts, before the image arrives.
                        serverLayout.setVisibility(View.GONE);
                        mainRecycler.setVisibility(View.GONE);
                        hideButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Grid over local image files for the active mode. getItemCount and each bind choose
     * borderFiles, bokehFiles, lightingFiles or templateFiles by the first mode flag that is true.
     */
    public class FileGridAdapter extends RecyclerView.Adapter<FileGridAdapter.FileViewHolder> {

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public FileViewHolder(final View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.itemserver);
            }
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.itemserver, parent, false);
            return new FileViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final FileViewHolder holder, int position) {
            try {
                // Thumbnails use Glide for borders and Picasso for the other modes; both take a
                // File directly.
                if (borderMode) {
                    Glide.with(getBaseContext()).load(borderFiles.get(holder.getAdapterPosition())).into(holder.image);
                } else if (bokehMode) {
                    Picasso.get().load(bokehFiles.get(holder.getAdapterPosition())).into(holder.image);
                } else if (lightingMode) {
                    Picasso.get().load(lightingFiles.get(holder.getAdapterPosition())).into(holder.image);
                } else if (templatesMode) {
                    Picasso.get().load(templateFiles.get(holder.getAdapterPosition())).into(holder.image);
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (borderMode) {
                                // A CustomTarget built without a size asks Glide for the image at
                                // its full size. The image is then converted, stretched to the
                                // photo's size and shown in frameImage.
                                Glide.with(v.getContext()).load(borderFiles.get(holder.getAdapterPosition())).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        Bitmap bmp = toBitmap(resource);
                                        bmp = Bitmap.createScaledBitmap(bmp, sharedBitmap.getWidth(), sharedBitmap.getHeight(), false);
                                        frameImage.setImageBitmap(bmp);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                });
                            } else if (bokehMode) {
                                // Bokeh and lighting files go into topImage here whatever the API
                                // level.
                                Glide.with(v.getContext()).load(bokehFiles.get(holder.getAdapterPosition())).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        Bitmap bmp = toBitmap(resource);
                                        bmp = Bitmap.createScaledBitmap(bmp, sharedBitmap.getWidth(), sharedBitmap.getHeight(), false);
                                        topImage.setImageBitmap(bmp);
                                        topImage.animate();
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                });
                                // The blend button appears right away, before Glide finishes
                                // loading.
                                blendButton.setVisibility(View.VISIBLE);
                            } else if (lightingMode) {
                                Glide.with(v.getContext()).load(lightingFiles.get(holder.getAdapterPosition())).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        Bitmap bmp = toBitmap(resource);
                                        bmp = Bitmap.createScaledBitmap(bmp, sharedBitmap.getWidth(), sharedBitmap.getHeight(), false);
                                        topImage.setImageBitmap(bmp);
                                        topImage.animate();
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }
                                });
                                blendButton.setVisibility(View.VISIBLE);
                            } else if (templatesMode) {
                                // Uses the foreground at the tapped index, so
                                // templateForegroundFiles must line up with templateFiles;
                                // template images are not scaled to the photo.
                                Picasso.get().load(templateForegroundFiles.get(holder.getAdapterPosition())).into(frameImage);
                            }
                            // Whatever the mode, the grid and its buttons close on a tap, and save
                            // is shown again.
                            mainRecycler.setVisibility(View.GONE);
                            hideButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            finish();
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }

        /**
         * A BitmapDrawable hands back its own bitmap without copying. Any other drawable is drawn
         * onto a new ARGB_8888 bitmap at its intrinsic size. A ColorDrawable reports -1 for both
         * sides, so it yields a 1 by 1 bitmap that the caller then stretches to the photo's size.
         */
        public Bitmap toBitmap(Drawable d) {
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }

            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();

            // Each side falls back to 1 pixel on its own
            if (intrinsicWidth <= 0) {
                intrinsicWidth = 1;
            }
            if (intrinsicHeight <= 0) {
                intrinsicHeight = 1;
            }
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable paints only inside its bounds, so they are set to cover the whole new
            // bitmap.
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);

            return bitmap;
        }

        @Override
        public int getItemCount() {
            // Flags are tested in a fixed order, so the first true one wins; with none true the
            // grid is empty.
            if (borderMode) {
                return borderFiles.size();
            } else if (bokehMode) {
                return bokehFiles.size();
            } else if (lightingMode) {
                return lightingFiles.size();
            } else if (templatesMode) {
                return templateFiles.size();
            } else
                return 0;
        }
    }

    /**
     * Horizontal strip of effects. Binding the selected row is what applies its filter to gpuImage.
     */
    public class RemoteEffectsAdapter extends RecyclerView.Adapter<RemoteEffectsAdapter.EffectViewHolder> {


        public class EffectViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView label;

            public EffectViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.itemeffect);
                label = itemView.findViewById(R.id.teffect);
            }
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.effect_item, parent, false);
            return new EffectViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final EffectViewHolder holder, final int position) {
            // Icon and label come from the two arrays by position. An index past either array
            // throws, and the catch shows a toast and finishes the screen.
            try {
                holder.image.setImageResource(effectIcons[position]);
                holder.label.setText(effectNames[position]);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Selecting a row and rebinding everything lets the new row's bind
                            // build and apply its filter, while the previously selected row turns
                            // white as it rebinds.
                            selectedEffect = holder.getAdapterPosition();
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The filter is chosen as a side effect of binding the selected row. Every rebind
                // of that row, including the one after a click, builds a fresh filter and hands it
                // to gpuImage. Since selectedEffect starts at 1, binding row 1 replaces the
                // pass-through filter set in onCreate with effect 1.
                if (selectedEffect == position) {
                    holder.label.setTextColor(getResources().getColor(R.color.colorPrimary));
                    switch (holder.getAdapterPosition()) {
                        // Row 0, None, rebuilds the same pass-through shader as onCreate, so the
                        // photo shows without any effect.
                        case 0:
                            try {
                                currentFilter = new GPUImageFilter(
                                        "attribute vec4 position;\n" +
                                                "attribute vec4 inputTextureCoordinate;\n" +
                                                " \n" +
                                                "varying vec2 textureCoordinate;\n" +
                                                " \n" +
                                                "void main()\n" +
                                                "{\n" +
                                                "    gl_Position = position;\n" +
                                                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                                "}",
                                        "varying highp vec2 textureCoordinate;\n" +
                                                " \n" +
                                                "uniform sampler2D inputImageTexture;\n" +
                                                " \n" +
                                                "void main()\n" +
                                                "{\n" +
                                                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                                "}");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            try {
                                // For example, position 1 gives ACV_AIMEI and position 24, the last
                                // row, gives ACV_ZEEBRA. filterTypes needs at least
                                // effectIcons.length - 1 entries.
                                currentFilter = FilterTools.createFilterForType(EffectBordersActivity.this, filterTypes[holder.getAdapterPosition() - 1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    try {
                        // Handing the filter to gpuImage makes it redraw the preview on the
                        // surface view.
                        gpuImage.setFilter(currentFilter);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }


                } else {
                    // Every row but the selected one gets a white label, which also undoes a
                    // highlight left on a recycled view.
                    holder.label.setTextColor(getResources().getColor(R.color.white));
                }
            } catch (Exception e) {
                Toast.makeText(EffectBordersActivity.this, "Something Went Wrong Try Again", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from the icon array, 25 rows here.
            return effectIcons.length;
        }
    }

}
