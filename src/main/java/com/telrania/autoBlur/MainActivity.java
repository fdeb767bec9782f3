/*
 * Runs the app's main menu screen. It asks for storage and camera permissions and offers two blur
 * entry points, which open PreviewActivity either directly or after an interstitial ad closes. It
 * also fills three kinds of promo content from remote data. Each Parse query on "AppXML" picks one
 * row by refCode and yields a file URL, and Volley then fetches that file as JSON. One file fills
 * the banner list, one fills the exit-dialog grid, and one fills the cross-promo list that drives
 * a 3-second image rotation. The item lists are shared between these network callbacks, the
 * adapters and the click handlers. They start empty and fill later in any order, so every reader
 * checks the size first.
 */
package com.telrania.autoBlur;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.analytics.tracker.LifecycleTracker;
import com.telrania.autoBlur.utils.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.promo.core.ads.AdLoadListener;
import com.promo.core.ads.NativeAdLoader;
import com.promo.core.model.BannerPackage;
import com.promo.core.model.CrossPromoItem;
import com.promo.core.model.ExitPromoItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the animation listener to loop the slide hint text. It implements AdLoadListener so
 * the NativeAdLoader built in onCreate can call back into this activity, including hideSplash.
 */
public class MainActivity extends AppCompatActivity implements Animation.AnimationListener, AdLoadListener {

    // true when the shape blur option was tapped, false for the plain blur option
    public static boolean shapeBlurSelected;
    /**
     * adImage shows cross-promo entries whose name is not "Macho" and machoImage shows those named
     * "Macho". Each click handler opens the entry last drawn into its slot.
     */
    public ImageView blurImage, shapeBlurImage, adImage, machoImage, splashImage;
    /**
     * Request code passed to requestPermissions together with the three permissions below.
     */
    public int permissionRequestCode = 1;
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Index of the next cross-promo entry the slideshow will draw. The wrap in slideshowRunnable
     * keeps it below crossPromoCount.
     */
    public int rotationIndex = 0;
    /**
     * Index of the entry last drawn into adImage. It starts at 0, so a tap before the first
     * rotation targets the first entry.
     */
    public int lastAdIndex = 0;
    /**
     * Index of the entry last drawn into machoImage. As an int field it also starts at 0 until the
     * slideshow meets a "Macho" entry.
     */
    public int lastMachoIndex;
    /**
     * Size of crossPromoItems, captured once parsing finishes. The slideshow wraps at this value.
     */
    public int crossPromoCount;
    /**
     * Stays null until startSlideshow runs, which is why onDestroy checks it before removing
     * callbacks.
     */
    public Handler slideHandler;

    /**
     * Filled by fetchBannerPackages and read by BannerAdapter for both its count and its binding.
     */
    public ArrayList<BannerPackage> bannerItems;
    public BannerAdapter bannerAdapter;
    public RecyclerView bannerList;
    public LinearLayoutManager bannerLayoutManager;

    /**
     * Filled by fetchExitPromos. Read by ExitAdapter, and its size decides which exit dialog
     * onBackPressed shows.
     */
    public ArrayList<ExitPromoItem> exitPromoItems;
    public ExitAdapter exitAdapter;
    public RecyclerView exitList;
    public RecyclerView.LayoutManager exitLayoutManager;
    public Button cancelButton, okButton;

    /**
     * Filled by parseCrossPromo and read by the slideshow and by both promo image click handlers.
     */
    public ArrayList<CrossPromoItem> crossPromoItems;

    /**
     * Created once here and given its content view, buttons and adapter again on every back press.
     */
    public Dialog exitDialog;

    public RelativeLayout nativeAdContainer;
    public NativeAdLoader nativeAd;
    /**
     * URLs of the three JSON files, taken from the ParseFile in each query result.
     */
    public String packagesFileUrl, adsFileUrl, promoXmlUrl;

    /**
     * A single interstitial reused for every blur tap. The listener loads a new ad after each
     * close or failure.
     */
    public InterstitialAd fullScreenAd;
    public Animation slideRightAnimation;
    public Animation scaleAnimation;
    public TextView slideLeftText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        // Permissions are requested only when at least one is missing. Setup continues without
        // waiting for the user's answer.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
        blurImage = findViewById(R.id.ivBlur);
        shapeBlurImage = findViewById(R.id.ivShapeBlur);
        adImage = findViewById(R.id.ivAd);
        machoImage = findViewById(R.id.machoLocal);
        splashImage = findViewById(R.id.ivSplashImage);
        nativeAdContainer = findViewById(R.id.native_ad_container_main);

        // The lists are created before any load starts, because the network callbacks append to
        // them.
        bannerItems = new ArrayList<>();
        bannerList = findViewById(R.id.rvBanner);
        bannerAdapter = new BannerAdapter();
        bannerLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        bannerList.setLayoutManager(bannerLayoutManager);
        bannerList.setAdapter(bannerAdapter);
        bannerList.setNestedScrollingEnabled(false);


        exitPromoItems = new ArrayList<>();
        crossPromoItems = new ArrayList<>();
        exitDialog = new Dialog(this);

        // The first ad is requested early so it may already be loaded when the user first taps a
        // blur option.
        fullScreenAd = new InterstitialAd(this);
        fullScreenAd.setAdUnitId(getString(R.string.admob_full_id));
        fullScreenAd.loadAd(new AdRequest.Builder().build());

        // Must run before any show(). The onAdClosed handler it installs is what opens
        // PreviewActivity after an ad.
        setupFullScreenAd();

        // Passing this as the listener lets the loader report back through AdLoadListener, such as
        // hideSplash.
        nativeAd = new NativeAdLoader(this, nativeAdContainer, getString(R.string.admob_main_native_id), this);

        // Starts three independent background lookups. Their callbacks can finish in any order and
        // each one fills only its own list.
        loadBannerXml();
        loadExitPromoXml();
        loadCrossPromoXml();

        // Shows only a hint. The remote loads above are still attempted.
        if (!isNetworkConnected()) {
            Toast.makeText(this, "please enable internet for more cool apps", Toast.LENGTH_SHORT).show();
        }

        slideLeftText = findViewById(R.id.slide_left);
        slideRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        slideRightAnimation.setAnimationListener(this);

        // First run of the hint animation. onAnimationEnd schedules the next run, so it repeats
        // with a 5-second pause between runs.
        slideLeftText.startAnimation(slideRightAnimation);
        startEntryAnimations();

        nativeAdContainer.getParent().requestChildFocus(nativeAdContainer, nativeAdContainer);


        // The static flag is set before either branch, so it already holds the choice whether
        // PreviewActivity opens here or later from onAdClosed.
        blurImage.setOnClickListener(view -> {
            shapeBlurSelected = false;
            if (fullScreenAd.isLoaded()) {
                fullScreenAd.show();
            } else {
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }
        });
        // Same flow as the plain blur option, but it marks the shape blur choice.
        shapeBlurImage.setOnClickListener(view -> {
            shapeBlurSelected = true;
            if (fullScreenAd.isLoaded()) {
                fullScreenAd.show();
            } else {
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }
        });
        // Opens the entry now shown in adImage. If that app is installed, its launch intent is
        // used. Otherwise the store URL built in parseCrossPromo is opened. With no network or no
        // entries loaded, only a toast is shown.
        adImage.setOnClickListener(view -> {
            if (isNetworkConnected() && crossPromoItems.size() > 0) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(crossPromoItems.get(lastAdIndex).getAppId());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    if (isNetworkConnected())
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(crossPromoItems.get(lastAdIndex).getAppUrl())));
                    else
                        Toast.makeText(MainActivity.this, "please enable Internet", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(MainActivity.this, "please enable Internet", Toast.LENGTH_SHORT).show();
        });

        // Same flow as the adImage handler, but it uses lastMachoIndex, which the slideshow sets
        // only for entries named "Macho".
        machoImage.setOnClickListener(view -> {
            if (isNetworkConnected() && crossPromoItems.size() > 0) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(crossPromoItems.get(lastMachoIndex).getAppId());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    if (isNetworkConnected())
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(crossPromoItems.get(lastMachoIndex).getAppUrl())));
                    else
                        Toast.makeText(MainActivity.this, "please enable Internet", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(MainActivity.this, "please enable Internet", Toast.LENGTH_SHORT).show();
        });

    }




    /**
     * Returns false at the first permission not granted. It returns true below API 23, when
     * context or permissions is null, or when the array is empty, because the loop is skipped in
     * each of those cases.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Callback for the cross-promo Parse query. When e is set, nothing happens. If the field is
     * not a ParseFile, the cast error is swallowed and promoXmlUrl keeps its previous value.
     */
    private void onXmlFetched(ParseObject parseObject, ParseException e) {

        if (e == null) {
            try {
                System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                try {
                    ParseFile xmlFile = (ParseFile) parseObject.get("jsonFile");
                    promoXmlUrl = xmlFile.getUrl();
                } catch (Exception e1) {

                }

                // The JSON is fetched only while online. Nothing here retries the fetch later.
                if (isNetworkConnected())
                    fetchCrossPromos(promoXmlUrl);


            } catch (IllegalStateException illegalStateException) {
            }
        }
    }


    /**
     * Builds a cross-promo entry for each element of "promoAds2". The base links are joined to
     * each entry by plain concatenation. For example, an appUrl of "B/" and an appId of "x.y" give
     * an app URL of "B/x.y". New items are appended to the list, which is not cleared first.
     */
    private void parseCrossPromo(JSONObject promoObj) {
        Log.d("MainActivity", promoObj.toString());

        try {
            String baseLinkIcon = promoObj.getString("iconUrl");
            String baseLinkApp = promoObj.getString("appUrl");
            JSONArray ads = promoObj.getJSONArray("promoAds2");

            for (int i = 0; i < ads.length(); i++) {
                CrossPromoItem item = new CrossPromoItem();
                JSONObject adItem = ads.getJSONObject(i);
                String name = adItem.getString("name");
                String iconLink = adItem.getString("icon");
                String appId = adItem.getString("appId");

                item.setName(name);
                item.setIconUrl(baseLinkIcon + iconLink);
                item.setAppUrl(baseLinkApp + appId);
                item.setAppId(appId);
                crossPromoItems.add(item);
            }

            // crossPromoCount marks where the slideshow wraps, so it has to be set before
            // startSlideshow. If the JSON fails midway, items added so far stay in the list, but
            // this line and startSlideshow are skipped and no rotation begins.
            crossPromoCount = crossPromoItems.size();
            startSlideshow();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * The parameters are unused. The signature only matches the positive-button listener of the
     * fallback exit dialog.
     */
    private void exitApp(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network.
     * Otherwise it returns the active network's connected state.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            } else {
                return networkInfo.isConnected();
            }
        }
    }

    /**
     * Installs the interstitial's listener. onAdClosed requests the next ad before opening the
     * preview, so a later tap can show another ad. Each load failure requests a new ad at once.
     */
    public final void setupFullScreenAd() {
        fullScreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                fullScreenAd.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz dialogad admob full ad error " + errorCode);
                fullScreenAd.loadAd(new AdRequest.Builder().build());
            }


            @Override
            public void onAdLoaded() {
                System.out.println("adzzz dialogad admob full ad loaded");
            }
        });
    }

    /**
     * Queries the first AppXML row with refCode 1131 and fetches only its two keys. The try/catch
     * catches only exceptions thrown while building the query. Background failures arrive as e in
     * done() and are ignored.
     */
    public void loadBannerXml() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1131);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                            System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                            try {
                                ParseFile xmlFile = (ParseFile) parseObject.get("jsonFile");
                                packagesFileUrl = xmlFile.getUrl();
                            } catch (Exception e1) {
                                // A missing or wrongly typed jsonFile field ends up here. The code
                                // still goes on to the fetch below with whatever packagesFileUrl
                                // already holds.
                                Toast.makeText(MainActivity.this, "No File Avail", Toast.LENGTH_SHORT).show();
                            }

                            if (isNetworkConnected())
                                fetchBannerPackages(packagesFileUrl);
                        } catch (IllegalStateException illegalStateException) {
                            Toast.makeText(MainActivity.this, "No File Avail", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same lookup as loadBannerXml, but with refCode 584. The result is handed to onXmlFetched.
     */
    public void loadCrossPromoXml() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 584);
            query.getFirstInBackground((parseObject, e) -> onXmlFetched(parseObject, e));
        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects "imageUrl" as a base link and an array at promoPackages.packages. Entries with no
     * packageId, and the entry for this app's own package, are skipped. Each optional field is
     * copied only when present, and image and icon names are prefixed with the base link. The
     * adapter is refreshed once, after the whole loop.
     */
    public final void fetchBannerPackages(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("MainActivity", response.toString());

                        try {
                            String baseLinkIcon = response.getString("imageUrl");
                            JSONObject packagesObject = response.getJSONObject("promoPackages");
                            JSONArray packages = packagesObject.getJSONArray("packages");

                            for (int i = 0; i < packages.length(); i++) {

                                BannerPackage item = new BannerPackage();
                                JSONObject packageItem = packages.getJSONObject(i);
                                // skip this app's own entry
                                if (packageItem.has("packageId") && !packageItem.getString("packageId").equals("com.telrania.autoBlur")) {
                                    if (packageItem.has("imageNew")) {
                                        String imageUrl = packageItem.getString("imageNew");
                                        item.setImageUrl(baseLinkIcon + imageUrl);
                                    }

                                    if (packageItem.has("promoApp")) {
                                        String promoApp = packageItem.getString("promoApp");
                                        item.setPromoApp(promoApp);
                                    }

                                    if (packageItem.has("refCode")) {
                                        String refCode = packageItem.getString("refCode");
                                        item.setRefCode(refCode);
                                    }

                                    if (packageItem.has("icon")) {
                                        String icon = packageItem.getString("icon");
                                        item.setIconUrl(baseLinkIcon + icon);
                                    }

                                    if (packageItem.has("cta")) {
                                        String cta = packageItem.getString("cta");
                                        item.setCta(cta);
                                    }

                                    if (packageItem.has("version")) {
                                        String version = packageItem.getString("version");
                                        item.setVersion(version);
                                    }

                                    if (packageItem.has("packageDesc")) {
                                        String desc = packageItem.getString("packageDesc");
                                        item.setPackageDesc(desc);
                                    }

                                    // Always true at this point, because the enclosing condition
                                    // already required packageId.
                                    if (packageItem.has("packageId")) {
                                        String packageId = packageItem.getString("packageId");
                                        item.setPackageId(packageId);
                                    }

                                    if (packageItem.has("packageName")) {
                                        String packageName = packageItem.getString("packageName");
                                        item.setPackageName(packageName);
                                    }


                                    if (packageItem.has("framesType")) {
                                        String frameType = packageItem.getString("framesType");
                                        item.setFramesType(frameType);
                                    }


                                    bannerItems.add(item);

                                }
                            }

                            bannerAdapter.notifyDataSetChanged();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("MainActivity", "Error: " + error.getMessage());
            }
        });
        // Sends the request through the shared queue held by the MyApplication singleton.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * A successful response goes straight to parseCrossPromo. Errors are only logged.
     */
    public final void fetchCrossPromos(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, this::parseCrossPromo, error -> {
            VolleyLog.d("MainActivity", "Error: " + error.getMessage());
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Clears exitPromoItems before refilling it, so a repeated fetch replaces the list rather than
     * appending. Entries come from "promoAds". The appId is used only to build the app URL and to
     * skip this app's own entry; it is not stored on the item.
     */
    public final void fetchExitPromos(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("MainActivity", response.toString());

                        try {
                            if (exitPromoItems.size() > 0)
                                exitPromoItems.clear();

                            String baseLinkIcon = response.getString("iconUrl");

                            String baseLinkApp = response.getString("appUrl");

                            JSONArray ads = response.getJSONArray("promoAds");

                            for (int i = 0; i < ads.length(); i++) {

                                ExitPromoItem item = new ExitPromoItem();
                                JSONObject adItem = ads.getJSONObject(i);
                                String name = adItem.getString("name");
                                String iconLink = adItem.getString("icon");
                                String appId = adItem.getString("appId");
                                // skip this app's own entry
                                if (appId.equals("com.telrania.autoBlur"))
                                    continue;
                                item.setName(name);
                                item.setIconUrl(baseLinkIcon + iconLink);
                                item.setAppUrl(baseLinkApp + appId);

                                exitPromoItems.add(item);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("MainActivity", "Error: " + error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Same lookup with refCode 535. Unlike the other two loads, the fetch below is not gated on
     * isNetworkConnected.
     */
    public void loadExitPromoXml() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 535);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                            System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                            try {
                                ParseFile xmlFile = (ParseFile) parseObject.get("jsonFile");
                                adsFileUrl = xmlFile.getUrl();
                            } catch (Exception e1) {

                            }

                            fetchExitPromos(adsFileUrl);

                        } catch (IllegalStateException illegalStateException) {

                        }
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One Animation instance is shared by all four images, so they animate together.
     */
    public final void startEntryAnimations() {
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        blurImage.startAnimation(scaleAnimation);
        shapeBlurImage.startAnimation(scaleAnimation);
        adImage.startAnimation(scaleAnimation);
        machoImage.startAnimation(scaleAnimation);


    }

    /**
     * The no-argument Handler binds to the calling thread's looper. A zero delay draws the first
     * image on the next pass of that looper.
     */
    public void startSlideshow() {

        slideHandler = new Handler();
        slideHandler.postDelayed(slideshowRunnable, 0);
    }

    // Rotates the cross promo images every 3 seconds, "Macho" entries go to their own slot
    public Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the rotation, because the run does not schedule itself again.
            if (crossPromoItems.size() > 0) {
                // Compares names ignoring case. For example, with entries A, Macho and C, the runs
                // draw A into adImage (lastAdIndex 0), then Macho into machoImage (lastMachoIndex
                // 1), then C into adImage (lastAdIndex 2), and then A again.
                if (crossPromoItems.get(rotationIndex).getName().equalsIgnoreCase("Macho")) {
                    Picasso.get().load(crossPromoItems.get(rotationIndex).getIconUrl()).into(machoImage);
                    lastMachoIndex = rotationIndex;
                } else {
                    Picasso.get().load(crossPromoItems.get(rotationIndex).getIconUrl()).into(adImage);
                    lastAdIndex = rotationIndex;
                }
                // Wraps the rotation at crossPromoCount, not at the live list size. With 5 entries
                // the indices run 0, 1, 2, 3, 4 and then back to 0.
                rotationIndex++;

                if (rotationIndex == crossPromoCount)
                    rotationIndex = 0;

                // Each run schedules the next one 3000 ms later on the same handler, and onDestroy
                // removes it.
                slideHandler.postDelayed(slideshowRunnable, 3000);
            }
        }
    };


    /**
     * Called back through AdLoadListener by the native ad loader. It removes the splash image from
     * the layout.
     */
    @Override
    public void hideSplash() {
        splashImage.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Restarts the hint animation 5 seconds after each run ends, using a new Handler each time.
     * This forms an endless loop.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideLeftText.startAnimation(slideRightAnimation);
            }
        }, 5000);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Never calls super, so Back always shows a dialog instead of closing right away. The promo
     * grid dialog is used only when online and exit items have loaded. It cannot be cancelled, so
     * only its two buttons close it.
     */
    @Override
    public void onBackPressed() {
        if (isNetworkConnected() && exitPromoItems.size() > 0) {
            // The content view, buttons and a new adapter are set up again on every back press,
            // because the same Dialog instance is reused.
            exitDialog.setContentView(R.layout.custom_exit);
            exitDialog.setCancelable(false);

            exitList = exitDialog.findViewById(R.id.rvExit);
            cancelButton = exitDialog.findViewById(R.id.bt_cancel);
            okButton = exitDialog.findViewById(R.id.bt_ok);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

            exitAdapter = new ExitAdapter();
            // Lays the exit promos out in a grid of three columns.
            exitLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            exitList.setAdapter(exitAdapter);
            exitList.setLayoutManager(exitLayoutManager);

            exitAdapter.notifyDataSetChanged();
            exitDialog.show();

        } else {
            // Fallback when offline or when no exit items exist. "Yes" finishes the activity and
            // "No" only closes the dialog.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    .setTitle("Exit!")
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, which) -> exitApp(dialog, which))
                    .setNegativeButton("No", (dialog, which) -> dialog.cancel())
                    .create()
                    .show();
        }
    }

    /**
     * Removes the pending slideshow run so it no longer loads images into views after the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        nativeAd.destroy();
        if (slideHandler != null)
            slideHandler.removeCallbacks(slideshowRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the lifecycle tracker. onResume reports the resume to it.
        LifecycleTracker.onActivityPaused(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        LifecycleTracker.onActivityResumed(this);
    }

    /**
     * Shows one banner row for each entry in bannerItems, reading the holder's adapter position
     * instead of the bound position.
     */
    public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {


        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {

            // Skips binding when the list is empty or the holder has no adapter position
            // (getAdapterPosition returns -1).
            if (bannerItems.size() > 0 && holder.getAdapterPosition() >= 0) {
                holder.descriptionView.setText(bannerItems.get(holder.getAdapterPosition()).getPackageDesc());
                Picasso.get().load(bannerItems.get(holder.getAdapterPosition()).getIconUrl()).into(holder.iconImage);
                Picasso.get().load(bannerItems.get(holder.getAdapterPosition()).getImageUrl()).into(holder.bannerIcon);

                holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the store details page for the entry's packageId only when
                        // promoApp is "1". Any other value makes the tap do nothing.
                        if (bannerItems.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerItems.get(holder.getAdapterPosition()).getPackageId() + "&hl=en"));
                            startActivity(intent);
                        }
                    }
                });

                // The CTA button does the same as a tap on the row.
                holder.ctaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bannerItems.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerItems.get(holder.getAdapterPosition()).getPackageId() + "&hl=en"));
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false);
            return new BannerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return bannerItems.size();
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout bannerLayout;
            public ImageView iconImage;
            public ImageView bannerIcon;
            public Button ctaButton;
            public TextView descriptionView;


            /**
             * Looks up the row's views once, so binding does not repeat findViewById.
             */
            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);

                bannerLayout = itemView.findViewById(R.id.banner_layout);
                bannerIcon = itemView.findViewById(R.id.banner_icon_imageview);
                iconImage = itemView.findViewById(R.id.icon);
                descriptionView = itemView.findViewById(R.id.packageDesc);
                ctaButton = itemView.findViewById(R.id.cta);

            }
        }

    }

    /**
     * Fills the exit dialog grid from exitPromoItems. Binding uses position, while the click reads
     * getAdapterPosition at tap time.
     */
    public class ExitAdapter extends RecyclerView.Adapter<ExitAdapter.ExitViewHolder> {


        @Override
        public void onBindViewHolder(@NonNull ExitViewHolder holder, int position) {

            if (exitPromoItems.size() > 0) {
                holder.titleView.setText(exitPromoItems.get(position).getName());
                Picasso.get().load(exitPromoItems.get(position).getIconUrl()).into(holder.iconView);

                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the app URL built in fetchExitPromos from the appUrl base and the
                        // appId.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exitPromoItems.get(holder.getAdapterPosition()).getAppUrl()));
                        startActivity(intent);
                    }
                });
            }
        }

        @NonNull
        @Override
        public ExitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflates a single grid cell without attaching it, leaving that to the RecyclerView.
            View view = getLayoutInflater().inflate(R.layout.exit_grid, parent, false);
            return new ExitViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return exitPromoItems.size();
        }


        public class ExitViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout rootLayout;
            public ImageView iconView;
            public TextView titleView;

            /**
             * Caches the icon, title and root layout of one grid cell. The root layout takes the
             * click.
             */
            public ExitViewHolder(@NonNull View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.iv_exit);
                titleView = itemView.findViewById(R.id.tv_exit);
                rootLayout = itemView.findViewById(R.id.ll_exit);

            }
        }

    }

}
