/*
 * Edits a photo handed over through the static sourceBitmap: the user layers downloaded overlays
 * and stickers, text stickers and built-in watermark images on top of it. Remote content comes in
 * two steps: a Parse query on the AppXML table gives a JSON file URL, then a Volley request reads
 * that file into an item list. One full-screen dialog with a three-column RecyclerView shows those
 * lists, and ImageGridAdapter's mode picks which list it draws and what a tap does. Category taps
 * start a second fetch that refills the dialog, and item taps add image stickers. Save captures
 * saveLayout and hands the bitmap to EffectBordersActivity.
 */
package com.telrania.autoBlur;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Layout;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.autoBlur.TextSticker.StickerView;
import com.telrania.autoBlur.utils.MyApplication;
import com.telrania.autoBlur.view.StickerImageViewOne;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import shared.editor.core.font.FontAdapter;
import shared.editor.core.font.FontProvider;
import shared.editor.core.model.CategoryItem;
import shared.editor.core.model.OverlayItem;
import shared.editor.core.model.StickerCategoryItem;
import shared.editor.core.model.StickerItem;
import shared.editor.core.sticker.DeleteIconEvent;
import shared.editor.core.sticker.FlipIconEvent;
import shared.editor.core.sticker.FlipNewIconEvent;
import shared.editor.core.sticker.Sticker;
import shared.editor.core.sticker.StickerIcon;
import shared.editor.core.sticker.TextSticker;
import shared.editor.core.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in public fields shared by the activity and its inner adapter; views and lists
 * are created in onCreate, so no handler or loader may run before it.
 */
public class AfterBlurActivity extends AppCompatActivity {
    /**
     * Image stickers in the order they were added; addImageSticker re-adds them to stickerLayout
     * in this order, so the last one is drawn on top, and Save hides each one's controls before
     * the capture.
     */
    public ArrayList<StickerImageViewOne> stickerViews;
    /**
     * Static so it can be set before this activity exists; onCreate reads it once to show the
     * image and to size the frames to its pixel size. Null leaves the layout's own sizes.
     */
    public static Bitmap sourceBitmap;
    public int selectedPosition;
    public boolean isFirstRun = true;
    /**
     * One full-screen dialog reused for every grid: each screen puts a new adapter on
     * overlaysRecycler and shows this same dialog; the hide button, a category tap and an added
     * sticker dismiss it.
     */
    public Dialog gridDialog;
    /**
     * Replaced with a new instance whenever the grid's content changes; its mode decides which
     * list feeds the rows and what a tap does.
     */
    public ImageGridAdapter gridAdapter;
    // Picasso holds a target only weakly: this keeps the tapped item's target until its image arrives.
    public Target imageTarget;
    public TextView line;
    public TextView watermarkLabel;
    public TextView textLabel;
    public TextView stickersLabel;
    public TextView overlaysLabel;
    public ImageView watermarkIcon;
    public ImageView textIcon;
    public ImageView stickersIcon;
    public ImageView overlaysIcon;
    /**
     * Tab tints: selectedColor for the chosen tab, normalColor for the rest, both read from color
     * resources once in onCreate.
     */
    public int selectedColor;
    public int normalColor;
    public ImageView mainImage;
    public ImageView applyWatermarkImage;
    public ImageView watermarkBackButton;
    public HorizontalScrollView watermarkScroll;
    public LinearLayout buttonsLayout;
    public FrameLayout stickerLayout;
    public FrameLayout saveLayout;
    public FrameLayout sizeFrame;
    public StickerView stickerView;
    public HorizontalScrollView textScroll;
    public String editedText;
    public SeekBar opacityBar;
    public SeekBar shadowBar;
    public SeekBar sizeBar;
    public LinearLayout shadowLayout;
    public LinearLayout opacityLayout;
    public LinearLayout textSizeLayout;
    public String currentText;
    //recycler view items
    public RecyclerView overlaysRecycler;
    public RecyclerView.LayoutManager gridLayoutManager;
    public ImageView hideButton;
    /**
     * Each fetch overwrites its own URL field with the file URL read from Parse before loading
     * from it; selectedItemUrl and selectedItemKey both receive the tapped category's packageId.
     */
    public String appXmlUrl,categoriesUrl,stickersUrl,selectedItemUrl,selectedItemKey,overlaysUrl;
    /**
     * Filled by the Volley loaders and read by ImageGridAdapter by mode: categoryItems for 0,
     * overlayItems for 1, blurredBitmaps for 2, stickerCategories for 3, stickerItems for 4. The
     * loaders only append, so overlayItems and stickerItems are cleared on a category tap before
     * the next fetch.
     */
    public ArrayList<CategoryItem> categoryItems;
    public ArrayList<OverlayItem> overlayItems;
    public ArrayList<StickerItem> stickerItems;
    public ArrayList<StickerCategoryItem> stickerCategories;
    public ArrayList<Bitmap> blurredBitmaps;
    /**
     * Indexes 0 to 8 match watermark thumbnails 1 to 9 in hsvClicked; the resource is decoded
     * again on each tap.
     */
    public int[] blurDrawables = {R.drawable.blurred1,R.drawable.blurred2,R.drawable.blurred3,R.drawable.blurred4,R.drawable.blurred5,R.drawable.blurred6,R.drawable.blurred7,R.drawable.blurred8,R.drawable.blurred9};
    public TextSticker textSticker;
    public FontProvider fontManager;
    /**
     * Parallel lists: index i of imageUrls and index i of itemIds belong to the same item. A tap
     * in mode 1 or 4 rebuilds both from the whole current list.
     */
    public ArrayList<String> imageUrls;
    public ArrayList<String> itemIds;

    /**
     * Has to be called before this activity starts, because onCreate reads the value only once.
     */
    public static void setSourceBitmap(Bitmap sourceBit){
        sourceBitmap = sourceBit;
    }

    /**
     * Callback for fetchAppXml's Parse lookup. A lookup error (e not null) does nothing; on
     * success the jsonFile URL is kept in appXmlUrl and the category list is loaded only while a
     * network is connected.
     */
    private void onAppXmlLoaded(ParseObject parseObject, ParseException e) {
        if (e == null) {
            try {
                // A missing jsonFile gives null and the getUrl call throws, as does a value that
                // is not a ParseFile; the catch below takes both, so no categories load.
                ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                appXmlUrl = jsonFile.getUrl();
                if (hasNetworkConnection()) {
                    loadCategories(jsonFile.getUrl());

                }

            } catch (Exception e1) {

                try {
                    e1.printStackTrace();
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();

                }
            }

        }
    }

    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected;
     * no manager or no active network gives false. It checks the state once and says nothing about
     * whether a later request succeeds.
     */
    public final boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Starts the chain that fills categoryItems: find the first AppXML row whose refCode is 270,
     * fetching only its jsonFile and jsonChangeTag columns, and hand it to onAppXmlLoaded. The
     * lookup runs in the background, so this returns at once; the catch covers only errors thrown
     * while building or queuing the query, while lookup failures reach the callback as a
     * ParseException.
     */
    public final void fetchAppXml() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 270);
            query.getFirstInBackground((parseObject, e) -> onAppXmlLoaded(parseObject, e));


        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Same two-step chain as fetchAppXml for sticker categories, using the row with refCode 201:
     * the file URL goes into categoriesUrl and loadStickerCategoriesFromUrl reads it while a
     * network is connected. A failed lookup shows nothing to the user.
     */
    public void fetchStickerCategories() {
        try {
            ParseQuery query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 201);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject parseObject, final ParseException e) {
                    if (e == null) {
                        try {
                            // Only printed; an IllegalStateException while reading returns before
                            // any URL is taken.
                            System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                            System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                        } catch (IllegalStateException e2) {
                            return;
                        }

                        try {
                            ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                            categoriesUrl = jsonFile.getUrl();

                        } catch (Exception e3) {
                        }
                        try {
                            System.out.println("PARSEOBJECTURLLL" + categoriesUrl);
                            if (hasNetworkConnection()) {
                                loadStickerCategoriesFromUrl(categoriesUrl);

                            }
                        } catch (IllegalStateException rx) {
                        }
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * refCode is taken from the tapped category's id.
     */
    public void fetchOverlays(int refCode) {
        // Looks up the AppXML row for refCode, stores its file URL in overlaysUrl and calls
        // loadOverlaysFromUrl, which fills overlayItems and reopens the grid in mode 1. The caller
        // clears overlayItems first because the loader only appends. Lookup errors are dropped
        // without a message.
        try {
            ParseQuery query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject parseObject, final ParseException e) {
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                            System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));

                            // A read failure loads nothing, so no earlier category's overlays
                            // are shown.
                            try {
                                final ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                                overlaysUrl = jsonFile.getUrl();

                            } catch (Exception e3) {
                                return;
                            }
                            try {
                                if (hasNetworkConnection()) {
                                    loadOverlaysFromUrl(overlaysUrl);

                                }
                            } catch (IllegalStateException e2) {
                                e2.printStackTrace();
                            }

                        } catch (IllegalStateException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * refCode is taken from the tapped sticker category's id.
     */
    public void fetchStickers(int refCode) {
        // Counterpart of fetchOverlays for one sticker category: the URL goes to stickersUrl, and
        // loadStickersFromUrl fills stickerItems and reopens the grid in mode 4.
        try {
            ParseQuery query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject parseObject, final ParseException e) {
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                            System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));

                            // A read failure loads nothing, as for overlays.
                            try {
                                final ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                                stickersUrl = jsonFile.getUrl();

                            } catch (Exception e3) {
                                return;
                            }
                            try {
                                if (hasNetworkConnection()) {
                                    loadStickersFromUrl(stickersUrl);

                                }
                            } catch (IllegalStateException e2) {

                            }

                        } catch (IllegalStateException e2) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Downloads the categories JSON and appends one CategoryItem per element of its categories
     * array. Each image is the top-level imageUrl followed by the element's image, so a prefix of
     * base/ and an image of c1.png give base/c1.png. Keys an element lacks are left unset. The
     * list is not cleared here, so a second call appends a second copy. Volley calls both
     * listeners on the main thread, where the Toasts can run.
     */
    public final void loadCategories(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing imageUrl or categories key throws JSONException before any item is
                    // added; an error inside the loop keeps the items already appended.
                    String commonPartOfUrl = response.getString("imageUrl");
                    JSONArray jArray = response.getJSONArray("categories");


                    for (int i = 0; i < jArray.length(); i++) {
                        CategoryItem categoryItem = new CategoryItem();
                        JSONObject currentObject = jArray.getJSONObject(i);
                        if (currentObject.has("name"))
                            categoryItem.setName(currentObject.getString("name"));
                        if (currentObject.has("version"))
                            categoryItem.setVersion(currentObject.getString("version"));
                        if (currentObject.has("packageId"))
                            categoryItem.setPackageId(currentObject.getString("packageId"));
                        if (currentObject.has("id"))
                            categoryItem.setId(currentObject.getString("id"));
                        if (currentObject.has("image"))
                            categoryItem.setImage(commonPartOfUrl + currentObject.getString("image"));

                        categoryItems.add(categoryItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AfterBlurActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AfterBlurActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
        // Queued on the shared Volley queue from MyApplication; the response arrives later, after
        // this method has returned.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Same format as loadCategories, filling stickerCategories. categoriesJson is read only to be
     * printed.
     * JSON and network errors are not shown to the user.
     */
    public final void loadStickerCategoriesFromUrl(String url) {
        // A missing imageUrl or categories key, or a bad element, ends parsing with a printed
        // stack trace; items parsed before the error stay in stickerCategories.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String iconUrl = response.getString("imageUrl");
                    String categoriesJson = response.getString("categories");
                    System.out.println("ICONURLLLL" + iconUrl);
                    System.out.println("APPURLLLL" + categoriesJson);
                    JSONArray jArray = response.getJSONArray("categories");

                    for (int i = 0; i < jArray.length(); i++) {
                        StickerCategoryItem stickerCategory = new StickerCategoryItem();
                        JSONObject currentObject = jArray.getJSONObject(i);
                        if (currentObject.has("name"))
                            stickerCategory.setName(currentObject.getString("name"));
                        if (currentObject.has("version"))
                            stickerCategory.setVersion(currentObject.getString("version"));
                        if (currentObject.has("image"))
                            stickerCategory.setImage(iconUrl + currentObject.getString("image"));
                        if (currentObject.has("packageId"))
                            stickerCategory.setPackageId(currentObject.getString("packageId"));
                        if (currentObject.has("id"))
                            stickerCategory.setId(currentObject.getString("id"));
                        stickerCategories.add(stickerCategory);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Reads the overlays JSON into overlayItems and then shows it with a new mode-1 adapter and
     * the shared gridDialog, reopened because the category tap dismissed it. Each image is
     * imageUrl plus the element's image, as in loadCategories. A JSON error skips the adapter swap
     * and the dialog, so the grid does not reopen, and network errors are ignored.
     */
    public final void loadOverlaysFromUrl(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String iconUrl = response.getString("imageUrl");
                    String overlaysJson = response.getString("overlays");
                    System.out.println("ICONURLLLL" + iconUrl);
                    System.out.println("APPURLLLL" + overlaysJson);
                    JSONArray jArray = response.getJSONArray("overlays");

                    for (int i = 0; i < jArray.length(); i++) {
                        OverlayItem overlayItem = new OverlayItem();
                        JSONObject currentObject = jArray.getJSONObject(i);
                        if (currentObject.has("name"))
                            overlayItem.setName(currentObject.getString("name"));
                        if (currentObject.has("changeTag"))
                            overlayItem.setChangeTag(currentObject.getString("changeTag"));
                        if (currentObject.has("image"))
                            overlayItem.setImage(iconUrl + currentObject.getString("image"));
                        if (currentObject.has("productId"))
                            overlayItem.setProductId(currentObject.getString("productId"));

                        overlayItems.add(overlayItem);
                    }

                    // The adapter in place is the mode-0 category grid, so a new mode-1 adapter
                    // replaces it rather than being refreshed.
                    gridAdapter = new ImageGridAdapter(1);
                    overlaysRecycler.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();
                    // A screen that was left meanwhile has no window for the grid.
                    if (!isFinishing() && !isDestroyed())
                        gridDialog.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Same flow as loadOverlaysFromUrl for the stickers array: fills stickerItems and reopens the
     * grid with a mode-4 adapter. Keys an element lacks are left unset.
     */
    public final void loadStickersFromUrl(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String iconUrl = response.getString("imageUrl");
                    JSONArray jArray = response.getJSONArray("stickers");
                    for (int i = 0; i < jArray.length(); i++) {
                        StickerItem stickerItem = new StickerItem();
                        JSONObject currentObject = jArray.getJSONObject(i);
                        if (currentObject.has("name"))
                            stickerItem.setName(currentObject.getString("name"));
                        if (currentObject.has("changeTag"))
                            stickerItem.setChangeTag(currentObject.getString("changeTag"));
                        if (currentObject.has("image"))
                            stickerItem.setImage(iconUrl + currentObject.getString("image"));
                        if (currentObject.has("productId"))
                            stickerItem.setProductId(currentObject.getString("productId"));

                        stickerItems.add(stickerItem);
                    }

                    gridAdapter = new ImageGridAdapter(4);
                    overlaysRecycler.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();
                    // A screen that was left meanwhile has no window for the grid.
                    if (!isFinishing() && !isDestroyed())
                        gridDialog.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Paints all four tab icons and labels in normalColor, then only the one for index in
     * selectedColor: 1 overlays, 2 stickers, 3 text, 4 watermark. Any other index, such as the -1
     * onCreate passes, leaves every tab unselected.
     */
    public void highlightTab(int index) {
        overlaysIcon.setColorFilter(normalColor);
        stickersIcon.setColorFilter(normalColor);
        textIcon.setColorFilter(normalColor);
        watermarkIcon.setColorFilter(normalColor);

        overlaysLabel.setTextColor(normalColor);
        stickersLabel.setTextColor(normalColor);
        textLabel.setTextColor(normalColor);
        watermarkLabel.setTextColor(normalColor);
        switch (index) {
            case 1:
                overlaysIcon.setColorFilter(selectedColor);
                overlaysLabel.setTextColor(selectedColor);
                break;
            case 2:
                stickersIcon.setColorFilter(selectedColor);
                stickersLabel.setTextColor(selectedColor);
                break;
            case 3:
                textIcon.setColorFilter(selectedColor);
                textLabel.setTextColor(selectedColor);
                break;
            case 4:
                watermarkIcon.setColorFilter(selectedColor);
                watermarkLabel.setTextColor(selectedColor);
                break;
        }

    }

    /**
     * Handles the bottom tabs by view id. Each tab hides line and the opacity, shadow and size
     * panels so at most one tool panel shows. Overlays and Stickers open the grid only while a
     * network is connected; offline they toast and return before touching the adapter, which keeps
     * the previous one.
     */
    public void clicked(View view) {
        switch (view.getId()) {
            case R.id.llOverlays:
                highlightTab(1);
                line.setVisibility(View.GONE);
                textScroll.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                watermarkBackButton.setVisibility(View.GONE);

                // Mode 0 shows categoryItems as loaded so far; loadCategories notifies no adapter,
                // so items that arrive later appear the next time this tab is tapped.
                if (hasNetworkConnection()) {
                    gridAdapter = new ImageGridAdapter(0);
                } else {
                    Toast.makeText(this, "please enable internet for more overlays...", Toast.LENGTH_SHORT).show();
                    return;
                }
                overlaysRecycler.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
                gridDialog.show();
                break;
            case R.id.llStickers:
                highlightTab(2);
                line.setVisibility(View.GONE);
                textScroll.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                watermarkBackButton.setVisibility(View.GONE);

                // Mode 3 lists stickerCategories, filled by the request fetchStickerCategories
                // started in onCreate.
                if (hasNetworkConnection()) {
                    gridAdapter = new ImageGridAdapter(3);
                } else {
                    Toast.makeText(this, "please enable internet for more stickers...", Toast.LENGTH_SHORT).show();
                    return;
                }
                overlaysRecycler.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
                gridDialog.show();
                break;
            // Shows the text tools strip and the back button, whose listener returns to the main
            // buttons.
            case R.id.llText:
                highlightTab(3);
                line.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);

                textScroll.setVisibility(View.VISIBLE);
                watermarkBackButton.setVisibility(View.VISIBLE);
                break;
            // Swaps the main buttons for the watermark strip; the back button reverses it.
            case R.id.llWatermark:
                highlightTab(4);
                line.setVisibility(View.GONE);
                watermarkBackButton.setVisibility(View.VISIBLE);
                watermarkScroll.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.GONE);
                textScroll.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textSizeLayout.setVisibility(View.GONE);
                break;
            // Locks stickerView and hides each image sticker's controls before the capture, which
            // records what saveLayout draws at that moment. The copy is handed to
            // EffectBordersActivity through its static setter before that activity starts, and
            // finish() removes this screen so back does not return to it.
            case R.id.llSave:
                line.setVisibility(View.GONE);
                stickerView.setLocked(true);
                for (int i = 0; i < stickerViews.size(); i++) {
                    stickerViews.get(i).hideControls();
                }
                // The cache has saveLayout's current size, which onCreate set to the source
                // bitmap's pixel size.
                saveLayout.setDrawingCacheEnabled(true);
                EffectBordersActivity.setSharedBitmap(Bitmap.createBitmap(saveLayout.getDrawingCache()));
                startActivity(new Intent(AfterBlurActivity.this, EffectBordersActivity.class));
                finish();
                break;
        }

    }

    /**
     * Shows one of the nine built-in watermark images on applyWatermarkImage: thumbnail n selects
     * blurDrawables[n - 1], so ivBlurWatermark3 decodes blurDrawables[2]. Each tap decodes the
     * resource again and replaces the previous image; other ids do nothing.
     */
    public void hsvClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBlurWatermark1:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[0]));
                break;
            case R.id.ivBlurWatermark2:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[1]));
                break;
            case R.id.ivBlurWatermark3:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[2]));
                break;
            case R.id.ivBlurWatermark4:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[3]));
                break;
            case R.id.ivBlurWatermark5:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[4]));
                break;
            case R.id.ivBlurWatermark6:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[5]));
                break;
            case R.id.ivBlurWatermark7:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[6]));
                break;
            case R.id.ivBlurWatermark8:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[7]));
                break;
            case R.id.ivBlurWatermark9:
                applyWatermarkImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),blurDrawables[8]));
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once: super is not called, so the dialog decides; YES finishes the
        // activity and drops the edits, NO cancels the dialog and stays. The theme wrapper applies
        // the AlertDialogCustom style to the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(AfterBlurActivity.this, R.style.AlertDialogCustom));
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

    /**
     * Binds every view, creates the empty item lists, builds the reusable grid dialog, sizes the
     * frames to sourceBitmap, starts the two Parse lookups and wires the sticker icons and seek
     * bars. The handlers and loaders all use what is set up here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_after_blur);

        overlaysIcon = findViewById(R.id.ivOverlays);
        stickersIcon = findViewById(R.id.ivStickers);
        textIcon = findViewById(R.id.ivText);
        watermarkIcon = findViewById(R.id.ivWatermark);
        line = findViewById(R.id.line);
        line.setVisibility(View.GONE);
        overlaysLabel = findViewById(R.id.tvOverlays);
        stickersLabel = findViewById(R.id.tvStickers);
        textLabel = findViewById(R.id.tvText);
        watermarkLabel = findViewById(R.id.tvWatermark);
        selectedColor = getResources().getColor(R.color.yellow);
        normalColor = getResources().getColor(R.color.white);

        mainImage = findViewById(R.id.ivMainImage);
        applyWatermarkImage = findViewById(R.id.ivApplyWatermark);
        watermarkBackButton = findViewById(R.id.ivWatermarkBackButton);
        watermarkScroll = findViewById(R.id.hsvWatermark);
        buttonsLayout = findViewById(R.id.llButtonsLayout2);
        stickerLayout = findViewById(R.id.flSticker);
        saveLayout = findViewById(R.id.flSave);
        sizeFrame = findViewById(R.id.flSize);
        stickerView = findViewById(R.id.mainstickerview);
        textScroll = findViewById(R.id.hsvText);
        opacityBar = findViewById(R.id.opacitybar);
        shadowBar = findViewById(R.id.shadowbar);
        sizeBar = findViewById(R.id.sizebar);
        shadowLayout = findViewById(R.id.shadowlayout);
        opacityLayout = findViewById(R.id.opacitylayout);
        textSizeLayout = findViewById(R.id.sizelayout);

        // Each new instance starts with no image stickers.
        stickerViews = new ArrayList<>();
        // The loaders append to these lists and the adapter reads them, so they have to exist
        // before fetchAppXml and fetchStickerCategories are started below.
        categoryItems = new ArrayList<>();
        overlayItems = new ArrayList<OverlayItem>();
        stickerCategories = new ArrayList<StickerCategoryItem>();
        stickerItems = new ArrayList<StickerItem>();
        blurredBitmaps = new ArrayList<>();

        imageUrls = new ArrayList<>();
        itemIds = new ArrayList<>();

        // Created once and reused for every grid; its content is recyclerview_row, so
        // overlaysRecycler and hideButton are looked up in the dialog, not in the activity.
        gridDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        gridDialog.setContentView(R.layout.recyclerview_row);


        if (gridDialog.getWindow() != null)
            gridDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.t_color)));

        overlaysRecycler = gridDialog.findViewById(R.id.rv_overlays);
        hideButton = gridDialog.findViewById(R.id.ivHide);


        int spanCount = 3; // 3 columns
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), spanCount);

        overlaysRecycler.setLayoutManager(gridLayoutManager);

        // Both frames take the bitmap's pixel size, centered: a 1080 by 1350 bitmap gives two 1080
        // by 1350 frames, so saveLayout, which Save captures, has the bitmap's size.
        if (sourceBitmap != null) {
            mainImage.setImageBitmap(sourceBitmap);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            frameParams.gravity = Gravity.CENTER;
            sizeFrame.setLayoutParams(frameParams);
            saveLayout.setLayoutParams(frameParams);
        }



        // Both lookups run in the background; the lists fill in later, so a tab can open before
        // its list is complete.
        fetchAppXml();
        fetchStickerCategories();


        // -1 matches no tab, so all tabs start in normalColor.
        highlightTab(-1);
        // Each StickerIcon pairs a drawable with a position number passed as given and an event
        // run when it is tapped; setIcons below installs all four on stickerView.
        Drawable deleteDrawable = ContextCompat.getDrawable(AfterBlurActivity.this, R.drawable.icon_delete);
        StickerIcon deleteIcon = new StickerIcon(deleteDrawable, 1);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable resizeDrawable = ContextCompat.getDrawable(AfterBlurActivity.this, R.drawable.icon_resize);
        StickerIcon scaleIcon = new StickerIcon(resizeDrawable, 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        Drawable flipDrawable = ContextCompat.getDrawable(AfterBlurActivity.this, R.drawable.icon_flip);
        StickerIcon flipIcon = new StickerIcon(flipDrawable, 0);
        flipIcon.setIconEvent(new FlipIconEvent());

        Drawable flipNewDrawable = ContextCompat.getDrawable(AfterBlurActivity.this, R.drawable.flipnew);
        StickerIcon flipNewIcon = new StickerIcon(flipNewDrawable, 2);
        flipNewIcon.setIconEvent(new FlipNewIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon, flipNewIcon));
        // Starts unlocked; Save locks it just before the capture.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);


        // For new text sticker
        textSticker = new TextSticker(AfterBlurActivity.this);
        // Supplies the font names the font dialog in textClicked lists.
        fontManager = new FontProvider(getResources());

        // End of text sticker

        Drawable stickerDrawable = ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background);
        // A null drawable leaves textSticker without a background.
        if (stickerDrawable != null) {
            textSticker.setDrawable(stickerDrawable);
        }

        // textSticker gets default text, black color and centered alignment here, but this method
        // does not add it to stickerView; text on the image comes from the Add button in
        // textClicked.
        textSticker.setText("Hello, world!");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();

        // Only the double tap and plain view-tap callbacks act; the others are empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                // Only text stickers can be edited: the dialog is prefilled with the sticker's
                // current text and cannot be dismissed by tapping outside, so one of its buttons
                // has to be pressed.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    LayoutInflater inflater = LayoutInflater.from(AfterBlurActivity.this);
                    final View customDialogLayout = inflater.inflate(R.layout.custom_dailog, null);
                    currentText = ((TextSticker) stickerView.getCurrentSticker()).getText();
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AfterBlurActivity.this);
                    builder.setView(customDialogLayout);
                    final EditText editText = customDialogLayout.findViewById(R.id.dialogEditText);
                    editText.setText(currentText);
                    editText.requestFocus();
                    builder.setCancelable(false)
                            .setPositiveButton("Update Text", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    textSticker = new TextSticker(AfterBlurActivity.this);
                                    editedText = editText.getText().toString();

                                    // Empty input keeps the old text. Otherwise the current
                                    // sticker gets the new text, and resizeText recomputes its
                                    // size before the redraw.
                                    if(editedText.length() > 0){
                                        ((TextSticker) stickerView.getCurrentSticker()).setText(""+editedText);
                                        ((TextSticker) stickerView.getCurrentSticker()).resizeText();
                                        stickerView.invalidate();


                                        System.out.println("height of sticker "+textSticker.getHeight());
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //  Action for 'NO' Button
                                    dialog.cancel();

                                }
                            });
                    //Creating dialog box
                    builder.create().show();
                }

            }

            @Override
            public void onStickerDragFinished(Sticker stickerview) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerViewClicked() {
                // A tap on the view redraws only when a text sticker is current.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStickerZoomFinished(Sticker stickerview) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

        });

        // Returns from the watermark or text strip to the main buttons: the watermark strip is
        // hidden and buttonsLayout shown; textScroll becomes INVISIBLE, which keeps its space in
        // the layout, unlike GONE.
        watermarkBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watermarkBackButton.setVisibility(View.GONE);
                watermarkScroll.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                textScroll.setVisibility(View.INVISIBLE);
            }
        });
        // Text size is progress plus 100, so progress 0 gives 100 and progress 50 gives 150; only
        // the current text sticker changes, and other sticker types ignore the bar.
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setTextSize(progress + 100);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shadow radius is progress divided by 8 in integer arithmetic: 0 to 7 give 0, 20 gives 2,
        // 100 gives 12.
        shadowBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setShadowRadius(progress / 8);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The start value 255 is set before the listener is attached, so it changes no sticker.
        // Alpha is progress divided by 1.2 and cut to an int: 255 gives 212, 120 gives 100.
        opacityBar.setProgress(255);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setAlpha((int) (progress / 1.2));
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Closes the grid without picking anything; the adapter and lists stay as they are.
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridDialog.dismiss();
            }
        });



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws one of five lists into the grid dialog, picked by mode: 0 categories, 1 overlays, 2
     * blurred bitmaps, 3 sticker categories, 4 stickers. Modes 0 and 3 show a title and image, and
     * a tap starts a fetch that reopens the grid in mode 1 or 4; modes 1, 2 and 4 show only the
     * image, and a tap adds an image sticker.
     */
    public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
        public int mode = 0;

        /**
         * Set only here; each place in this file that changes the grid's content makes a new
         * adapter instead of changing mode.
         */
        public ImageGridAdapter(int mode) {
            this.mode = mode;
        }

        @Override
        public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every mode uses the same image_grid row; modes that show no title leave titleView as
            // inflated.
            View v = getLayoutInflater().inflate(R.layout.image_grid, parent, false);
            return new ImageGridViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ImageGridAdapter.ImageGridViewHolder holder, int position) {
            // in modes 1 to 3 an empty list falls through to the next mode
            switch (mode) {
                // Mode 0: category icon and name. A tap clears overlayItems, since
                // loadOverlaysFromUrl only appends, dismisses the grid and fetches that category's
                // overlays with its id as refCode; an id that is not a whole number makes
                // Integer.parseInt throw.
                case 0:
                    if (categoryItems.size() <= 0)
                        break;
                    // The click listeners call getAdapterPosition again when tapped, so they use
                    // the row's position at tap time, not at bind time.
                    Picasso.get().load(categoryItems.get(holder.getAdapterPosition()).getImage()).into(holder.imageView);
                    holder.titleView.setText(categoryItems.get(holder.getAdapterPosition()).getName());
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overlayItems.clear();
                            selectedPosition = holder.getAdapterPosition();
                            selectedItemUrl = categoryItems.get(holder.getAdapterPosition()).getPackageId();
                            selectedItemKey = categoryItems.get(holder.getAdapterPosition()).getPackageId();
                            gridDialog.dismiss();
                            fetchOverlays(Integer.parseInt(categoryItems.get(holder.getAdapterPosition()).getId()));


                        }
                    });


                    break;
                case 1:
                    // Mode 1: a tap rebuilds imageUrls and itemIds from the whole overlay list,
                    // index for index, then downloads the tapped overlay and adds it as an image
                    // sticker once the bitmap arrives. A failed download does nothing.
                    if (overlayItems.size() > 0) {
                        Picasso.get().load(overlayItems.get(holder.getAdapterPosition()).getImage()).into(holder.imageView);

                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(imageUrls.size() > 0)
                                    imageUrls.clear();

                                if(itemIds.size() > 0)
                                    itemIds.clear();

                                for (int i = 0; i < overlayItems.size(); i++){
                                    imageUrls.add(i,overlayItems.get(i).getImage());
                                    itemIds.add(i,overlayItems.get(i).getProductId());
                                }

                                // Picasso calls onBitmapLoaded on the main thread, where
                                // addImageSticker can change the views.
                                Picasso.get().load(overlayItems.get(holder.getAdapterPosition()).getImage()).into(imageTarget = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {
                                        addImageSticker(loadedImage);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }

                                });
                            }
                        });
                        break;
                    }

                case 2:
                    // Mode 2: a tap adds the stored bitmap itself as an image sticker and closes
                    // the grid; nothing is downloaded.
                    if (blurredBitmaps.size() > 0) {
                        holder.imageView.setImageBitmap(blurredBitmaps.get(holder.getAdapterPosition()));
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addImageSticker(blurredBitmaps.get(holder.getAdapterPosition()));
                                gridDialog.dismiss();
                            }
                        });
                        break;
                    }
                case 3:
                    // Mode 3: like mode 0 for sticker categories; a tap clears stickerItems and
                    // fetches that category's stickers, which reopen the grid in mode 4.
                    if (stickerCategories.size() > 0) {
                        Picasso.get().load(stickerCategories.get(holder.getAdapterPosition()).getImage()).into(holder.imageView);
                        holder.titleView.setText(stickerCategories.get(holder.getAdapterPosition()).getName());
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stickerItems.clear();
                                selectedPosition = holder.getAdapterPosition();
                                selectedItemUrl = stickerCategories.get(holder.getAdapterPosition()).getPackageId();
                                selectedItemKey = stickerCategories.get(holder.getAdapterPosition()).getPackageId();
                                gridDialog.dismiss();
                                fetchStickers(Integer.parseInt(stickerCategories.get(holder.getAdapterPosition()).getId()));



                            }
                        });
                        break;
                    }
                case 4:
                    // Mode 4: like mode 1, using stickerItems.
                    if (stickerItems.size() <= 0)
                        break;
                    Picasso.get().load(stickerItems.get(holder.getAdapterPosition()).getImage()).into(holder.imageView);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(imageUrls.size() > 0)
                                imageUrls.clear();

                            if(itemIds.size() > 0)
                                itemIds.clear();

                            for (int i = 0; i < stickerItems.size(); i++){
                                imageUrls.add(i,stickerItems.get(i).getImage());
                                itemIds.add(i,stickerItems.get(i).getProductId());
                            }

                            Picasso.get().load(stickerItems.get(holder.getAdapterPosition()).getImage()).into(imageTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from) {
                                    addImageSticker(loadedImage);
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }

                            });

                        }
                    });
                    break;
            }

        }


        /**
         * Adds bitmap as a new StickerImageViewOne above the others. stickerLayout first takes
         * sizeFrame's current size so stickers share the image area. Every view is then removed
         * and added back in list order; removing a view that is not yet a child has no effect, so
         * the new one ends up last and is drawn on top. The grid dialog closes afterwards.
         */
        public final void addImageSticker(Bitmap bitmap) {

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeFrame.getWidth(),
                    sizeFrame.getHeight());
            stickerLayout.setLayoutParams(layoutParams);

            stickerViews.add(new StickerImageViewOne(AfterBlurActivity.this));
            stickerViews.get(stickerViews.size() - 1).setImageBitmap(bitmap);
            for (int i = 0; i < stickerViews.size(); i++)
                stickerLayout.removeView(stickerViews.get(i));
            for (int i = 0; i < stickerViews.size(); i++)
                stickerLayout.addView(stickerViews.get(i));
            gridDialog.dismiss();

        }

        @Override
        public int getItemCount() {
            // Count follows mode with the same mapping as onBindViewHolder; any other mode gives 0
            // rows.
            int count = 0;
            switch (mode) {
                case 0:
                    count = categoryItems.size();
                    break;
                case 1:
                    count = overlayItems.size();
                    break;
                case 2:
                    count = blurredBitmaps.size();
                    break;
                case 3:
                    count = stickerCategories.size();
                    break;
                case 4:
                    count = stickerItems.size();
                    break;
            }

            return count;
        }

        /**
         * Holds the row's container, image and title; modes 0 and 3 listen for taps on the
         * container, the others on the image.
         */
        public class ImageGridViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public LinearLayout itemLayout;

            public ImageGridViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.ll_image_grid);
                imageView = itemView.findViewById(R.id.iv_image_grid);
                titleView = itemView.findViewById(R.id.tv_image_grid);


            }
        }

    }

    /**
     * Handles the text tool buttons by view id. Most actions apply only when stickerView's current
     * sticker is a TextSticker and otherwise ask the user to add text. The opacity, shadow and
     * size buttons each show one seek bar panel in place of the text strip, and the matching ok
     * button brings the strip back.
     */
    public void textClicked(View view) {
        switch (view.getId()) {
            // Each Add makes a fresh sticker, so several text stickers can exist side by side;
            // each starts with the same default text and a transparent background.
            case R.id.btAdd:
                TextSticker newText = new TextSticker(AfterBlurActivity.this);
                newText.setText("Hello, world!");
                Drawable d = ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background);
                if (d != null) {
                    newText.setDrawable(d);
                }
                newText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                newText.resizeText();
                stickerView.addSticker(newText);
                Toast.makeText(AfterBlurActivity.this, "Double tap text to edit text", Toast.LENGTH_LONG).show();
                break;
            // Bold is set on, not toggled: a second press leaves the text bold, as underline does
            // below.
            case R.id.btBold:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setBold(true);
                    stickerView.invalidate();
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btItalic:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setTextSkewX(-0.25f);
                    stickerView.invalidate();
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btOpacity:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    shadowLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    textSizeLayout.setVisibility(View.GONE);

                    textScroll.setVisibility(View.INVISIBLE);
                    watermarkBackButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btShadow:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    shadowLayout.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.GONE);
                    textSizeLayout.setVisibility(View.GONE);
                    textScroll.setVisibility(View.INVISIBLE);
                    watermarkBackButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btTextColor:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    // The picker starts at white, not at the sticker's color. The sticker type is
                    // checked again on OK because the current sticker can change while the dialog
                    // is open.
                    ColorPickerDialogBuilder.with(this)
                            .setTitle("select color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                            .density(8)
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                                        ((TextSticker) stickerView.getCurrentSticker()).setTextColor(selectedColor);
                                        stickerView.invalidate();
                                    }
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build()
                            .show();
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btUnderline:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker()).setUnderline(true);
                    stickerView.invalidate();
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btfont:

                if (stickerView.getCurrentSticker() instanceof TextSticker) {

                    // Each name from fontManager is loaded from assets with .ttf appended, so a
                    // name of Sample loads Sample.ttf; resizeText then refits the sticker to the
                    // new face.
                    final List<String> fontList = fontManager.getFontNames();
                    final FontAdapter adapter = new FontAdapter(AfterBlurActivity.this, fontList, fontManager);
                    new androidx.appcompat.app.AlertDialog.Builder(AfterBlurActivity.this)
                            .setTitle("SELECT FONT")
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (textSticker instanceof TextSticker) {
                                        String font = fontList.get(which) + ".ttf";
                                        Typeface typeface = Typeface.createFromAsset(getResources().
                                                getAssets(), font);
                                        ((TextSticker) stickerView.getCurrentSticker()).
                                                setTypeface(typeface);

                                        ((TextSticker) stickerView.getCurrentSticker()).resizeText();
                                        stickerView.invalidate();
                                    }
                                }
                            }).show();
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }

                break;
            // The three ok buttons close their panel and bring back the text strip and the back
            // button, reversing the button that opened that panel.
            case R.id.shadowok:
                shadowLayout.setVisibility(View.GONE);
                textScroll.setVisibility(View.VISIBLE);
                watermarkBackButton.setVisibility(View.VISIBLE);
                break;
            case R.id.opacityok:
                opacityLayout.setVisibility(View.GONE);
                textScroll.setVisibility(View.VISIBLE);
                watermarkBackButton.setVisibility(View.VISIBLE);
                break;
            case R.id.sizeok:
                textSizeLayout.setVisibility(View.GONE);
                textScroll.setVisibility(View.VISIBLE);
                watermarkBackButton.setVisibility(View.VISIBLE);
                break;
            // Shows the size panel in place of the text strip; sizeBar then changes the current
            // sticker only while it is a TextSticker.
            case R.id.btTextSize:
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    shadowLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    textSizeLayout.setVisibility(View.VISIBLE);

                    textScroll.setVisibility(View.INVISIBLE);
                    watermarkBackButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(AfterBlurActivity.this, "please add text ", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
