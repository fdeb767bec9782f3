/*
 * Runs a photo editing screen that layers a frame image and an overlay image over a base picture,
 * previews GPU colour filters, and saves the result as a JPEG. Tapping a category tab only sets
 * the category name, the server reference code and a single selection flag. The category button
 * then runs a Parse query for that code, downloads the JSON list the query points to, and fills
 * the matching item list behind the server grid. Tapping a grid item loads its image into the
 * frame layer or the overlay layer. Saving flattens the drawing container, writes it to storage
 * and hands the bitmap to FinalActivity, after an interstitial ad when one is loaded.
 */
package com.telrania.autoBlur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrania.autoBlur.utils.MyApplication;
import com.telrania.autoBlur.view.CircleImageView;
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
import com.squareup.picasso.RequestCreator;

import com.analytics.tracker.LifecycleTracker;
import photo.editor.core.model.ServerItem;
import photo.editor.core.tools.FilterTools;
import photo.editor.core.tools.ImageSizeUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab click handlers and the adapters share state through the four selection flags, the four
 * item lists and the URL lists. Which adapter list is read, and into which layer a tapped image
 * goes, depends on whichever flag is true at that moment.
 */
public class FramesEffectActivity extends Activity {

    @BindView(R.id.llServerLayout)
    public LinearLayout llServerLayout;
    @BindView(R.id.llBlendSeekLayout)
    public LinearLayout llBlendSeekLayout;
    @BindView(R.id.mBlendIb)
    public ImageButton mBlendIb;
    @BindView(R.id.mSaveTv)
    public CardView mSaveTv;
    @BindView(R.id.mLoadingImage)
    public ImageView mLoadingImage;
    @BindView(R.id.mRvFrame)
    public RecyclerView mRvFrame;
    @BindView(R.id.mSbBlend)
    public SeekBar mSbBlend;
    @BindView(R.id.mDeleteFrameIb)
    public ImageButton mDeleteFrameIb;
    @BindView(R.id.mHideIb)
    public ImageButton mHideIb;
    @BindView(R.id.mCategoryBtn)
    public Button mCategoryBtn;
    @BindView(R.id.mRvServer)
    public RecyclerView mRvServer;
    @BindView(R.id.mBorderImage)
    public ImageView mBorderImage;
    @BindView(R.id.mSpaceImage)
    public ImageView mSpaceImage;
    @BindView(R.id.mBokehImage)
    public ImageView mBokehImage;
    @BindView(R.id.mTemplateImage)
    public ImageView mTemplateImage;
    @BindView(R.id.mEffectImage)
    public ImageView mEffectImage;
    @BindView(R.id.mBorderText)
    public TextView mBorderText;
    @BindView(R.id.mTemplateText)
    public TextView mTemplateText;
    @BindView(R.id.mBokehText)
    public TextView mBokehText;
    @BindView(R.id.mSpaceText)
    public TextView mSpaceText;
    @BindView(R.id.mEffectText)
    public TextView mEffectText;
    @BindView(R.id.mRlContainer)
    public RelativeLayout mRlContainer;
    @BindView(R.id.mLlEffectLayout)
    public LinearLayout mLlEffectLayout;
    @BindView(R.id.mRvEffect)
    public RecyclerView mRvEffect;
    /**
     * Static source picture. onCreate reads it to size the container and fill the base layer, the
     * effect previews filter it, and onDestroy recycles it and sets it to null, so it must be set
     * again before the next launch.
     */
    public static Bitmap inputBitmap;
    @BindView(R.id.mRootView)
    public RelativeLayout mRootView;
    @BindColor(R.color.blue)
    public int mActiveColor;
    @BindColor(R.color.dark_blue)
    public int mDeActiveColor;

    /**
     * Parsed server entries, one list per category. loadJsonData adds only to the list whose
     * selection flag is true, and ServerAdapter counts and binds from that same list.
     */
    public ArrayList<ServerItem> borderItems;
    public ArrayList<ServerItem> bokehItems;
    public ArrayList<ServerItem> lightingItems;
    public ArrayList<ServerItem> templateItems;

    /**
     * Flat lists of names and absolute URLs built in loadJsonData in response order; resetState
     * and resetFlags both clear them.
     */
    public ArrayList<String> frameNames;
    public ArrayList<String> foregroundUrls;
    public ArrayList<String> thumbnailUrls;
    public ArrayList<String> imageUrls;

    /**
     * Per-category file lists that FrameAdapter counts and loads from; resetState clears them.
     */
    public ArrayList<File> borderFiles;
    public ArrayList<File> bokehFiles;
    public ArrayList<File> lightingFiles;
    public ArrayList<File> templateThumbFiles;
    public ArrayList<File> templateForegroundFiles;

    public ServerAdapter serverAdapter;
    public FrameAdapter frameAdapter;
    public EffectAdapter effectAdapter;

    /**
     * Boxed flags that start out null. The adapters unbox them in plain if tests, so resetFlags in
     * onCreate has to set them false before any list layout asks for a count.
     */
    public Boolean bordersSelected, bokehSelected, lightingSelected, templatesSelected;

    public ImageView frameImage;
    public RelativeLayout drawingContainer, frameLayout, overlayLayout;
    public TouchImageView overlayImage, baseImage;

    public RelativeLayout.LayoutParams containerParams, childParams;

    /**
     * Parse lookup key for the selected category: 294 borders, 295 bokeh, 296 lighting, 297
     * templates; onCreate leaves it at 0 until a tab is tapped.
     */
    public int refCode;
    /**
     * category names both the button label and the JSON array read from the response; jsonUrl
     * keeps the last file URL that Parse returned.
     */
    public String category, jsonUrl;

    public GPUImage gpuImage;
    public GPUImageFilter gpuFilter;
    /**
     * Adapter position of the highlighted effect thumbnail, where 0 means no filter.
     */
    public int selectedEffect = 0;
    /**
     * Twenty-four filters, one per effect position from 1 upward. Position n uses index n - 1, so
     * position 3 gives ACV_DANLAN.
     */
    public FilterTools.FilterType[] filterTypes = {FilterTools.FilterType.ACV_AIMEI,
            FilterTools.FilterType.ACV_DANHUANG, FilterTools.FilterType.ACV_DANLAN, FilterTools.FilterType.ACV_FUGU, FilterTools.FilterType.ACV_GAOLENG, FilterTools.FilterType.ACV_HUAIJIU, FilterTools.FilterType.ACV_JIAOPIAN,
            FilterTools.FilterType.ACV_KEAI, FilterTools.FilterType.ACV_LOMO, FilterTools.FilterType.ACV_MORENJIAQIANG, FilterTools.FilterType.ACV_NUANXIN, FilterTools.FilterType.ACV_QINGXIN, FilterTools.FilterType.ACV_RIXI, FilterTools.FilterType.ACV_WENNUAN,
            FilterTools.FilterType.ACV_CURVES01, FilterTools.FilterType.ACV_CURVES02, FilterTools.FilterType.ACV_CURVES03, FilterTools.FilterType.ACV_AQUA,
            FilterTools.FilterType.ACV_ARROW, FilterTools.FilterType.ACV_BERRY, FilterTools.FilterType.ACV_GREEN, FilterTools.FilterType.ACV_MIXED, FilterTools.FilterType.ACV_YELLOW, FilterTools.FilterType.ACV_ZEEBRA};
    /**
     * Twenty-five thumbnails, which is the effect adapter's item count. Index 0 is the no-effect
     * button, and index n (1 to 24) pairs with filterTypes[n - 1].
     */
    public int[] effectThumbs = {
            R.drawable.btn_noeffect,
            R.drawable.effect1, R.drawable.effect2, R.drawable.effect3, R.drawable.effect4, R.drawable.effect5,
            R.drawable.effect6, R.drawable.effect7, R.drawable.effect8, R.drawable.effect9, R.drawable.effect10,
            R.drawable.effect11, R.drawable.effect12, R.drawable.effect13, R.drawable.effect14,
            R.drawable.effect15, R.drawable.effect16, R.drawable.effect17, R.drawable.effect18, R.drawable.effect19,
            R.drawable.effect20, R.drawable.effect21, R.drawable.effect22, R.drawable.effect23, R.drawable.effect24};

    // Screen
    public int screenWidth, screenHeight, surfaceMargin;

    /**
     * Shown from saveClick when loaded; its close listener moves on to FinalActivity.
     */
    public InterstitialAd interstitialAd;

    /**
     * @return whether the image was written
     */
    public boolean saveBitmap(Bitmap bitmap) {
        // A random UUID as the file name keeps each save from overwriting an earlier one.
        String fileName = String.valueOf(UUID.randomUUID());
        String imageDirectory = Environment.getExternalStorageDirectory() + "/Blurtic/";
        File storageDir = new File(imageDirectory);
        // mkdirs also creates any missing parent folders; its result is not checked, so a
        // directory that cannot be made shows up as an exception from the stream below.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File file = new File(imageDirectory, fileName + ".jpg");
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            // Quality 100 is the highest JPEG setting; compression writes into the buffer, and
            // flush pushes it to the file before scanning.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(FramesEffectActivity.this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return true;
        } catch (Exception e) {
            // Any failure, whether opening the file, compressing or scanning, makes the method
            // return false, and saveClick then shows a toast and stays on this screen.
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Checks real reachability in two stages: first the system's view of the active network, then
     * an HTTP request that counts as reachable only on status 204 with a body length of 0. It
     * blocks on network I/O, which is why loadServerConfig calls it from a worker thread.
     */
    public boolean hasInternet() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://clients3.google.com/generate_204")
                        .openConnection();
                connection.setRequestProperty("User-Agent", "Android");
                connection.setRequestProperty("Connection", "close");
                // Only the connect step is limited to 1500 ms; reading the response uses the
                // default timeout.
                connection.setConnectTimeout(1500);
                connection.connect();
                boolean reachable = connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT
                        && connection.getContentLength() == 0;
                connection.disconnect();
                return reachable;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }


    @OnClick(R.id.mBlendIb)
    public void blendClick(View clickedView) {
        // Swaps the frame grid for the blend slider, which sets the overlay layer's alpha.
        llBlendSeekLayout.setVisibility(View.VISIBLE);
        mRvFrame.setVisibility(View.GONE);
    }

    @OnClick(R.id.mBokehRl)
    public void bokehClick(View clickedView) {
        // Each tab handler follows the same order: clear all panels, lists and flags, highlight
        // its tab, then set the Parse code, category and one flag. Setting the flag after
        // resetState matters, because resetState sets every flag false.
        resetState();
        highlightTab(3);
        refCode = 295;
        category = "bokeh";
        bokehSelected = true;
    }

    @OnClick(R.id.mBorderRl)
    public void borderClick(View clickedView) {
        resetState();
        highlightTab(2);
        refCode = 294;
        category = "borders";
        bordersSelected = true;
    }


    /**
     * Returns the screen to its idle state: no tab highlighted, every side panel hidden except the
     * save button, all file, item and URL lists emptied, and all four flags false. With every flag
     * false, all adapter counts come out as 0.
     */
    public void resetState() {
        highlightTab(0);
        mRvFrame.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mDeleteFrameIb.setVisibility(View.GONE);
        mSaveTv.setVisibility(View.VISIBLE);
        mRvFrame.setVisibility(View.GONE);
        mDeleteFrameIb.setVisibility(View.GONE);
        mLlEffectLayout.setVisibility(View.GONE);
        llServerLayout.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mBlendIb.setVisibility(View.GONE);
        llBlendSeekLayout.setVisibility(View.GONE);

        borderFiles.clear();
        bokehFiles.clear();
        lightingFiles.clear();
        templateThumbFiles.clear();
        templateForegroundFiles.clear();

        borderItems.clear();
        bokehItems.clear();
        lightingItems.clear();
        templateItems.clear();

        imageUrls.clear();
        thumbnailUrls.clear();
        foregroundUrls.clear();
        frameNames.clear();

        // Chained assignment sets all four boxed flags to Boolean.FALSE.
        templatesSelected = lightingSelected = bokehSelected = bordersSelected = false;
    }

    @OnClick(R.id.mCloseIb)
    public void closeSeekClick(View view) {
        llBlendSeekLayout.setVisibility(View.GONE);
    }

    /**
     * The category tabs only pick the category; the list is fetched here. With no active network a
     * toast is shown and nothing is fetched.
     */
    @OnClick(R.id.mCategoryBtn)
    public void commonClick(View view) {
        if (isNetworkAvailable()) {
            loadServerConfig();
        } else {
            Toast.makeText(this, "please enable internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports only what the system thinks of the active network; it does not contact any server.
     * hasInternet adds that check.
     */
    public boolean isNetworkAvailable() {
        // Returns false when there is no active network at all, since getActiveNetworkInfo then
        // gives null.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @OnClick(R.id.mDeleteFrameIb)
    public void deleteFrameClick(View clickedView) {
        // The flags are read before resetState clears them, so they still show which layer the
        // current category used: borders and templates draw into frameImage, bokeh and lighting
        // into the overlay layer.
        if (templatesSelected || bordersSelected) {
            frameImage.setImageBitmap(null);
        } else if (bokehSelected || lightingSelected) {
            overlayImage.setImageBitmap(null);
            // Removing the overlay view as well as clearing its bitmap leaves the overlay layer
            // empty until an overlay item is picked again.
            overlayLayout.removeAllViews();
        }
        resetState();
    }

    @OnClick(R.id.mDoneTv)
    public void doneClick(View view) {

        try {

            // Hides the effect strip and every other panel, then commits the GPU preview into the
            // base layer.
            resetState();
            mSaveTv.setVisibility(View.VISIBLE);
            // The base layer is replaced with the bitmap returned by
            // gpuImage.getBitmapWithFilterApplied(). If this throws, the base image stays as it was.
            baseImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
            mSaveTv.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.mDownloadIb)
    public void downloadClick(View view) {
    }

    public final void setupAdListener() {
        // Navigation happens when the ad is closed, so saveClick only calls show and leaves the
        // move to FinalActivity to this listener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(FramesEffectActivity.this, FinalActivity.class));
                finish();
            }
        });
    }

    @OnClick(R.id.mEffectRl)
    public void effectClick(View clickedView) {
        // Reopening the effect tab restarts the preview from the original inputBitmap with a
        // pass-through filter. A result committed earlier by doneClick stays in baseImage until
        // another effect is committed, which then replaces it with a filtered copy of the
        // original.
        resetState();
        highlightTab(1);
        selectedEffect = 0;
        // Rebinding the thumbnails moves the tick mark back to position 0.
        effectAdapter.notifyDataSetChanged();
        mLlEffectLayout.setVisibility(View.VISIBLE);

        gpuImage.setImage(inputBitmap);
        // The vertex shader passes positions and texture coordinates through, and the fragment
        // shader samples the input texture unchanged, so this filter shows the picture with no
        // effect.
        gpuFilter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        gpuImage.setFilter(gpuFilter);
    }

    public void loadServerConfig() {
        // The server panel opens before the query runs, so the banner and grid fill in later as
        // the asynchronous results arrive.
        llServerLayout.setVisibility(View.VISIBLE);
        mCategoryBtn.setText(category);
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            // Only the JSON file and its change tag are fetched, and only the first row whose
            // refCode matches the tapped category is used.
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                // Runs on completion of the background query. When e is not null, for example when
                // no row matches, nothing happens and the panel stays empty.
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            // Reading a key that was not fetched throws IllegalStateException,
                            // which ends the callback before any download.
                            System.out.println("XML FILE:" + object.get("jsonFile"));
                            System.out.println("changeTag:" + object.get("jsonChangeTag"));
                        } catch (IllegalStateException exc) {
                            exc.printStackTrace();
                            return;
                        }
                        try {
                            // If the field is missing or is not a ParseFile, the exception is only
                            // printed and jsonUrl keeps its earlier value, which the download
                            // below then uses.
                            jsonUrl = ((ParseFile) object.get("jsonFile")).getUrl();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // The network is checked again before the JSON download, off the main
                            // thread as it waits on the network. If it fails, the download is
                            // skipped with no message to the user.
                            new Thread(() -> {
                                if (hasInternet()) {
                                    // Volley requests are queued from the main thread, and the
                                    // response listener updates views.
                                    runOnUiThread(() -> loadJsonData(jsonUrl));
                                }
                            }).start();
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
     * Downloads the category JSON through the application's Volley queue and turns each entry of
     * the array named by category into a ServerItem. Relative paths become absolute by prefixing
     * the response's imageUrl; for example, a base ending in /img/ and an image value of a.png
     * gives /img/a.png. Optional fields are set only when present, so the URL lists can be shorter
     * than the item list.
     */
    public void loadJsonData(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String baseUrl = response.getString("imageUrl");
                    String banner = response.getString("banner");

                    // The host in the base URL is rewritten before any URL is built, so the banner
                    // and every item image use the rewritten host.
                    baseUrl = baseUrl.replace("legacy-media.example", "media-host.example");
                    // The banner goes into mLoadingImage and fills in once Picasso finishes
                    // loading it.
                    Picasso.get().load(baseUrl + banner).into(mLoadingImage);

                    // Throws JSONException when the response has no array for this category, which
                    // skips the whole list.
                    JSONArray resultArray = response.getJSONArray(category);
                    ServerItem item;

                    for (int i = 0; i < resultArray.length(); i++) {
                        item = new ServerItem();
                        JSONObject resultObject = resultArray.getJSONObject(i);

                        if (resultObject.has("name")) {
                            String fullName = resultObject.getString("name");
                            item.setName(fullName);
                            frameNames.add(fullName);
                        }
                        if (resultObject.has("changeTag")) {
                            String changeTag = resultObject.getString("changeTag");
                            item.setChangeTag(changeTag);
                        }
                        if (resultObject.has("image")) {
                            String image = resultObject.getString("image");
                            item.setImage(baseUrl + image);
                            imageUrls.add(baseUrl + image);
                        }
                        if (resultObject.has("productId")) {
                            String productId = resultObject.getString("productId");
                            item.setProductId(productId);
                        }

                        /** for templates **/

                        if (category.equalsIgnoreCase("templates")) {
                            if (resultObject.has("thumbnail")) {
                                String thumbnail = resultObject.getString("thumbnail");
                                item.setThumbnail(baseUrl + thumbnail);
                                thumbnailUrls.add(baseUrl + thumbnail);
                            }
                            if (resultObject.has("foreground")) {
                                String foreground = resultObject.getString("foreground");
                                item.setForeground(baseUrl + foreground);
                                foregroundUrls.add(baseUrl + foreground);
                            }
                        }

                        // Each item goes to the list of the flag that is true when the response
                        // arrives. If every flag is false, the item is parsed but kept in no list.
                        if (bordersSelected) {
                            borderItems.add(item);
                        } else if (bokehSelected) {
                            bokehItems.add(item);
                        } else if (lightingSelected) {
                            lightingItems.add(item);
                        } else if (templatesSelected) {
                            templateItems.add(item);
                        }
                    }
                    // Reached only if the whole loop succeeds. A JSONException part way through
                    // leaves the items parsed so far in the list but skips this notify.
                    serverAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Greys out all five tab icons and labels, then colours only the chosen one: 1 effect, 2
     * border, 3 bokeh, 4 lighting (the space tab), 5 templates. 0 or any other value leaves every
     * tab inactive.
     */
    public void highlightTab(int tabId) {
        mEffectImage.setColorFilter(mDeActiveColor);
        mBorderImage.setColorFilter(mDeActiveColor);
        mBokehImage.setColorFilter(mDeActiveColor);
        mSpaceImage.setColorFilter(mDeActiveColor);
        mTemplateImage.setColorFilter(mDeActiveColor);
        mEffectText.setTextColor(mDeActiveColor);
        mBorderText.setTextColor(mDeActiveColor);
        mBokehText.setTextColor(mDeActiveColor);
        mSpaceText.setTextColor(mDeActiveColor);
        mTemplateText.setTextColor(mDeActiveColor);

        switch (tabId) {
            case 1:
                mEffectImage.setColorFilter(mActiveColor);
                mEffectText.setTextColor(mActiveColor);
                break;
            case 2:
                mBorderImage.setColorFilter(mActiveColor);
                mBorderText.setTextColor(mActiveColor);
                break;
            case 3:
                mBokehImage.setColorFilter(mActiveColor);
                mBokehText.setTextColor(mActiveColor);
                break;
            case 4:
                mSpaceImage.setColorFilter(mActiveColor);
                mSpaceText.setTextColor(mActiveColor);
                break;
            case 5:
                mTemplateImage.setColorFilter(mActiveColor);
                mTemplateText.setTextColor(mActiveColor);
                break;
        }
    }

    @OnClick(R.id.mHideIb)
    public void hideClick(View clickedView) {
        resetState();
    }

    /**
     * Lighter than resetState: clears the four flags and the URL lists but leaves item and file
     * lists and view visibility alone.
     */
    public void resetFlags() {
        bordersSelected = false;
        bokehSelected = false;
        lightingSelected = false;
        templatesSelected = false;

        imageUrls.clear();
        thumbnailUrls.clear();
        foregroundUrls.clear();
        frameNames.clear();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open server panel. Only when it is already closed does
        // the exit dialog appear, and it cannot be dismissed without choosing an answer.
        if (llServerLayout.getVisibility() == View.VISIBLE) {
            llServerLayout.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            alertDialogBuilder.setTitle("Exit");
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            alertDialogBuilder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            }).create();
            alertDialogBuilder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameseffect);
        ButterKnife.bind(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Physical pixel sizes of the default display, used below for surfaceMargin.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // frameImage stretches to the whole container with FIT_XY, so a border or template
        // foreground covers the picture edge to edge whatever its own aspect ratio.
        frameImage = new ImageView(this);
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
        overlayImage = new TouchImageView(this);
        baseImage = new TouchImageView(this);

        refCode = 0;
        borderItems = new ArrayList<ServerItem>();
        bokehItems = new ArrayList<ServerItem>();
        lightingItems = new ArrayList<ServerItem>();
        templateItems = new ArrayList<ServerItem>();
        frameNames = new ArrayList<String>();
        foregroundUrls = new ArrayList<String>();
        thumbnailUrls = new ArrayList<String>();
        imageUrls = new ArrayList<String>();
        borderFiles = new ArrayList<File>();
        bokehFiles = new ArrayList<File>();
        lightingFiles = new ArrayList<File>();
        templateThumbFiles = new ArrayList<File>();
        templateForegroundFiles = new ArrayList<File>();

        // The GPU preview renders into the layout's surface view, separate from the TouchImageView
        // layers, and CENTER_INSIDE scales the picture to fit without cropping.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(findViewById(R.id.surfaceView));
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        effectAdapter = new EffectAdapter();

        mRvEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvEffect.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();

        drawingContainer = new RelativeLayout(this);
        frameLayout = new RelativeLayout(this);
        overlayLayout = new RelativeLayout(this);

        // Space left above and below a square of screen width after 80 pixels are reserved; on a
        // 1080 by 1920 screen, (1920 - 80 - 1080) / 2 = 380.
        surfaceMargin = (screenHeight - 80 - screenWidth) / 2;

        serverAdapter = new ServerAdapter();
        frameAdapter = new FrameAdapter();

        // size the drawing container to fit the input bitmap
        if (inputBitmap != null && inputBitmap.getHeight() > 0) {
            int[] imgParams = ImageSizeUtils.calculateFitSize(inputBitmap, 120, this);
            // calculateFitSize returns width then height; container params are built only when
            // both are non-zero.
            if (imgParams[0] != 0 && imgParams[1] != 0) {
                containerParams = new RelativeLayout.LayoutParams(imgParams[0], imgParams[1]);
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
        } else {
            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Children of a RelativeLayout are drawn in the order added, so the stack from bottom to
        // top is the base picture, then the frame layer, then the overlay layer. saveClick
        // captures all three together.
        mRlContainer.addView(drawingContainer, containerParams);
        drawingContainer.addView(baseImage, childParams);
        drawingContainer.addView(frameLayout, childParams);
        frameLayout.addView(frameImage, childParams);
        drawingContainer.addView(overlayLayout, childParams);

        baseImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        baseImage.setImageBitmap(inputBitmap);

        mRvFrame.setAdapter(frameAdapter);
        mRvServer.setAdapter(serverAdapter);
        mRvFrame.setLayoutManager(new GridLayoutManager(this, 3));
        mRvServer.setLayoutManager(new GridLayoutManager(this, 3));

        highlightTab(0);
        // Must run before the first layout pass: it turns the null flags into false, so the
        // adapters' count checks can unbox them.
        resetFlags();
        selectedEffect = 0;
        // The screen opens on the effect tab, with the same pass-through preview that effectClick
        // sets up.
        mLlEffectLayout.setVisibility(View.VISIBLE);
        gpuImage.setImage(inputBitmap);
        gpuFilter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        gpuImage.setFilter(gpuFilter);
        highlightTab(1);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        // The ad starts loading at once, and saveClick shows it only if loading has finished by
        // then.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        setupAdListener();

        setFont(mRootView);
        // Save stays hidden until an effect is committed or an item is picked.
        mSaveTv.setVisibility(View.GONE);
        mSbBlend.setProgress(80);
        mSbBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress becomes the overlay alpha, which setImageAlpha reads on a 0 to
                // 255 scale, so the starting progress of 80 gives a mostly see-through overlay.
                overlayImage.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapters drops the lists' references to these inner adapters, which hold
        // the activity.
        mRvFrame.setAdapter(null);
        mRvServer.setAdapter(null);
        mRvEffect.setAdapter(null);
        serverAdapter = null;
        frameAdapter = null;
        effectAdapter = null;
        // The static bitmap is recycled here, so any other code that still holds it must not draw
        // it afterwards.
        if (inputBitmap != null) {
            inputBitmap.recycle();
            inputBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleTracker.onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleTracker.onActivityResumed(this);
    }

    @OnClick(R.id.mSaveTv)
    public void saveClick(View view) {
        highlightTab(0);
        // The drawing cache renders the container with all three layers. createBitmap copies it so
        // the bitmap survives destroyDrawingCache below.
        drawingContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(drawingContainer.getDrawingCache());
        mLlEffectLayout.setVisibility(View.GONE);
        drawingContainer.destroyDrawingCache();
        if (!saveBitmap(bitmap)) {
            Toast.makeText(this, "Something Went Wrong,Try Again!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Handed over before either path starts FinalActivity, so the next screen finds it whether
        // or not the ad is shown.
        FinalActivity.sharedBitmap = bitmap;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(FramesEffectActivity.this, FinalActivity.class));
            finish();
        }
    }

    /**
     * Walks the view tree depth first and applies the bold font to every TextView leaf, which
     * includes the buttons. A failure on one branch is printed and stops only that call.
     */
    public void setFont(View view) {
        // Loaded from the app's assets folder on every call, including each recursive one.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    setFont(vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.mSpaceRl)
    public void spaceClick(View view) {
        // The space tab shows the lighting category; its flag makes picked items load into the
        // overlay layer.
        resetState();
        highlightTab(4);
        refCode = 296;
        category = "lighting";
        lightingSelected = true;
    }

    @OnClick(R.id.mTemplateRl)
    public void templateClick(View view) {
        resetState();
        highlightTab(5);
        // Templates show their template image in the server grid, and picking one loads it into
        // the frame layer.
        refCode = 297;
        category = "templates";
        templatesSelected = true;
    }

    /**
     * Grid of local image files for the current category. Its count comes from the file list of
     * the true flag, so with no flag set it shows nothing. A tap loads the full file into the
     * frame layer for borders and templates, or into the overlay for bokeh and lighting.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.itemserver, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, int position) {
            try {
                // A holder that is not yet attached reports a negative position and is skipped, so
                // no list is read at a negative index.
                if (holder.getAdapterPosition() >= 0) {

                    //noinspection ConstantConditions
                    RequestCreator p;
                    if (bordersSelected) {
                        p = Picasso.get().load(borderFiles.get(holder.getAdapterPosition()));
                        p.into(FrameViewHolder.getImage(holder));
                    } else if (bokehSelected) {
                        p = Picasso.get().load(bokehFiles.get(holder.getAdapterPosition()));
                        p.into(FrameViewHolder.getImage(holder));
                    } else if (lightingSelected) {
                        p = Picasso.get().load(lightingFiles.get(holder.getAdapterPosition()));
                        p.into(FrameViewHolder.getImage(holder));
                    } else if (templatesSelected) {
                        // For templates the grid shows thumbnail files, while a tap loads the
                        // matching foreground file, so the two template lists must stay the same
                        // length and in the same order.
                        p = Picasso.get().load(templateThumbFiles.get(holder.getAdapterPosition()));
                        p.into(FrameViewHolder.getImage(holder));
                    }

                    // The listener reads the holder's position at tap time, so the item that loads
                    // is the one currently shown in that cell.
                    FrameViewHolder.getImage(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            if (bordersSelected) {
                                Picasso.get().load(borderFiles.get(holder.getAdapterPosition())).into(frameImage);
                            } else if (bokehSelected) {

                                // Removing before adding keeps exactly one overlay view in the
                                // layer; adding overlayImage while it still had a parent would
                                // throw.
                                overlayLayout.removeAllViews();
                                overlayLayout.addView(overlayImage, childParams);
                                Picasso.get().load(bokehFiles.get(holder.getAdapterPosition())).into(overlayImage);
                                mBlendIb.setVisibility(View.VISIBLE);
                            } else if (lightingSelected) {

                                overlayLayout.removeAllViews();
                                overlayLayout.addView(overlayImage, childParams);
                                Picasso.get().load(lightingFiles.get(holder.getAdapterPosition())).into(overlayImage);
                                mBlendIb.setVisibility(View.VISIBLE);
                            } else if (templatesSelected) {
                                Picasso.get().load(templateForegroundFiles.get(holder.getAdapterPosition())).into(frameImage);
                            }
                            // After a pick the grid closes and Save appears. For bokeh and
                            // lighting the blend button stays visible so the alpha can be
                            // adjusted.
                            mRvFrame.setVisibility(View.GONE);
                            mHideIb.setVisibility(View.GONE);
                            mDeleteFrameIb.setVisibility(View.GONE);
                            mSaveTv.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {

            // Returns 0 when no flag is set, including right after resetState.
            int count = 0;
            if (bordersSelected) {
                count = borderFiles.size();
            } else if (bokehSelected) {
                count = bokehFiles.size();
            } else if (lightingSelected) {
                count = lightingFiles.size();
            } else if (templatesSelected) {
                count = templateThumbFiles.size();
            }
            return count;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            /**
             * Both this holder and the server holder find the image by the same id, since both
             * grids inflate the itemserver layout.
             */
            public FrameViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.itemserver);

            }

            public static ImageView getImage(FrameViewHolder holder) {
                return holder.image;
            }

        }
    }

    /**
     * Grid of server items for the current category, filled by loadJsonData. Item images are
     * loaded from URLs with fit(), so Picasso scales each one to its view's size, which must be
     * measured first.
     */
    public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

        @Override
        public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.itemserver, parent, false);
            return new ServerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ServerViewHolder holder, int position) {

            try {
                if (holder.getAdapterPosition() >= 0) {

                    //noinspection ConstantConditions
                    RequestCreator p;
                    if (bordersSelected) {
                        // Binding uses the position argument while the click listener uses the
                        // holder's position at tap time; both index the list that matches the true
                        // flag.
                        p = Picasso.get().load(borderItems.get(position).getImage()).fit();
                        p.into(ServerViewHolder.getImage(holder));
                    } else if (bokehSelected) {
                        p = Picasso.get().load(bokehItems.get(position).getImage()).fit();
                        p.into(ServerViewHolder.getImage(holder));
                    } else if (lightingSelected) {
                        p = Picasso.get().load(lightingItems.get(position).getImage()).fit();
                        p.into(ServerViewHolder.getImage(holder));
                    } else if (templatesSelected) {
                        p = Picasso.get().load(templateItems.get(position).getTemplateImage()).fit();
                        p.into(ServerViewHolder.getImage(holder));
                    }

                    ServerViewHolder.getImage(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            if (bordersSelected) {
                                Picasso.get().load(borderItems.get(holder.getAdapterPosition()).getImage()).fit().into(frameImage);
                            } else if (bokehSelected) {
                                overlayLayout.removeAllViews();
                                overlayLayout.addView(overlayImage, childParams);
                                // Bokeh overlays load without fit(), so Picasso keeps the source
                                // size, while lighting overlays below are fitted.
                                RequestCreator request = Picasso.get().load(bokehItems.get(holder.getAdapterPosition()).getImage());
                                request.into(overlayImage);
                                mBlendIb.setVisibility(View.VISIBLE);
                            } else if (lightingSelected) {
                                overlayLayout.removeAllViews();
                                overlayLayout.addView(overlayImage, childParams);
                                RequestCreator request = Picasso.get().load(lightingItems.get(holder.getAdapterPosition()).getImage()).fit();
                                request.into(overlayImage);
                                mBlendIb.setVisibility(View.VISIBLE);
                            } else if (templatesSelected) {
                                Picasso.get().load(templateItems.get(holder.getAdapterPosition()).getTemplateImage()).fit().into(frameImage);
                            }

                            mHideIb.setVisibility(View.GONE);
                            mDeleteFrameIb.setVisibility(View.GONE);
                            mSaveTv.setVisibility(View.VISIBLE);
                            // The selected item's URL has already been read from the item list
                            // above, so this reset may clear the lists and flags. Moving it before
                            // the load would read an emptied list and throw
                            // IndexOutOfBoundsException. The notify that follows then shows an
                            // empty grid, because every count is 0 once all four flags are false.
                            // The reset hides the blend button too: an overlay shows it again.
                            boolean overlayPicked = bokehSelected || lightingSelected;
                            resetState();
                            // notifyDataSetChanged is called on this adapter through
                            // ServerAdapter.this, because a plain call inside the anonymous
                            // listener would not resolve to the adapter.
                            ServerAdapter.this.notifyDataSetChanged();
                            mBlendIb.setVisibility(overlayPicked ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            if (bordersSelected) {
                count = borderItems.size();
            } else if (bokehSelected) {
                count = bokehItems.size();
            } else if (lightingSelected) {
                count = lightingItems.size();
            } else if (templatesSelected) {
                count = templateItems.size();
            }
            return count;
        }

        public class ServerViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public ServerViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.itemserver);

            }

            public static ImageView getImage(ServerViewHolder holder) {
                return holder.image;
            }

        }
    }

    /**
     * Horizontal strip of effect thumbnails. A tap swaps the GPU preview filter and moves the tick
     * mark, and doneClick later commits the filtered bitmap.
     */
    public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_effect, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final EffectViewHolder holder, int position) {
            try {
                if (holder.getAdapterPosition() >= 0) {
                    //noinspection ConstantConditions
                    EffectViewHolder.getImage(holder).setImageResource(effectThumbs[position]);
                    EffectViewHolder.getImage(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // Position 0 rebuilds the pass-through filter, and any other position
                            // n builds filterTypes[n - 1], so tapping position 24 gives
                            // ACV_ZEEBRA.
                            if (holder.getAdapterPosition() == 0) {
                                gpuFilter = new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
                            } else {
                                gpuFilter = FilterTools.createFilterForType(FramesEffectActivity.this, filterTypes[holder.getAdapterPosition() - 1]);
                            }
                            gpuImage.setFilter(gpuFilter);
                            selectedEffect = holder.getAdapterPosition();
                            // A full rebind clears the old tick and draws the new one.
                            EffectAdapter.this.notifyDataSetChanged();
                        }
                    });
                    // The selected cell shows a tick image instead of its thumbnail, using a
                    // different tick drawable for the no-effect button than for the filters.
                    if (selectedEffect == position) {
                        if (position == 0) {
                            EffectViewHolder.getImage(holder).setImageResource(R.drawable.btn_tickkk);
                        } else {
                            EffectViewHolder.getImage(holder).setImageResource(R.drawable.tickhighlight);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Twenty-five, one more than filterTypes because of the no-effect entry.
            return effectThumbs.length;
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {

            public CircleImageView image;

            /**
             * Effect cells inflate item_effect and use a round image view, unlike the grid cells.
             */
            public EffectViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.itemeffect);

            }

            public static CircleImageView getImage(EffectViewHolder holder) {
                return holder.image;
            }

        }
    }
}
