/*
 * Shows the sharing screen for a finished image. When a share button is tapped, it writes the
 * static bitmap to a JPEG on external storage and hands it to Facebook, Instagram or a system
 * chooser. At creation, if online, an AsyncTask queries Parse for a record holding a JSON file;
 * Volley then fetches that file and fills bannerList, which BannerAdapter draws as promo rows
 * linking to the Play Store. onResume starts a timer that shakes the Play Store icon and onPause
 * cancels it, while onDestroy releases the native ad loader and cancels the task.
 */
package com.telrania.autoBlur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.autoBlur.utils.MyApplication;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.analytics.tracker.LifecycleTracker;
import com.promo.core.ads.AdLoadListener;
import com.promo.core.ads.NativeAdLoader;
import com.promo.core.model.BannerPackage;

import common.toolkit.core.utils.LocalDataStore;
import common.toolkit.core.utils.ProgressDialog2;
import common.toolkit.core.utils.StoredItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalActivity extends Activity implements AdLoadListener {

    public RecyclerView bannerRecycler;
    public LinearLayoutManager bannerLayoutManager;
    public BannerAdapter bannerAdapter;
    /**
     * Filled only by the Volley listener in fetchPromoPackages and read by BannerAdapter for its
     * count and rows, so onCreate creates it before the adapter is attached.
     */
    public ArrayList<BannerPackage> bannerList;
    public XmlLoadTask xmlLoadTask;
    /**
     * Set in fetchPromoXml's Parse callback from the attached ParseFile's URL, then passed to
     * fetchPromoPackages; it is left unchanged when reading the file fails.
     */
    public String xmlFileUrl;
    public LinearLayout facebookButton, instagramButton, shareButton, moreButton;
    /**
     * Sent as EXTRA_SUBJECT by the Facebook and Instagram intents, and under the plain "sms/body"
     * key by the generic share.
     */
    public String shareSubject = "/NamePics";
    /**
     * Overwritten by each saveImage call; every share handler reads it right after saving to build
     * the stream URI.
     */
    public File savedImageFile;//final image file
    public String savedFilePath;// final image file path
    public TextView savedToGalleryText;
    public ImageView playStoreImage;
    /**
     * Read by every share handler through saveImage and by shareToFacebook; being static, it is
     * held by the class rather than by one activity instance.
     */
    public static Bitmap sharedBitmap;// final bitmap
    public Animation shakeAnimation;
    public NativeAdLoader nativeAdLoader;
    public RelativeLayout adContainer;
    // Shakes the Play Store icon while the screen is in front.
    public Timer timer;

    /**
     * Starts empty; onCreate overwrites it from the intent only on API 28 and up, where
     * getStringExtra may make it null.
     */
    public String extraImagePath = "";

    /**
     * Writes image as <filename>.jpg in an Overlays folder at the external storage root and
     * records the path in savedFilePath and savedImageFile. It then asks the media scanner to
     * index the file so it shows in the gallery. With filename "image" the result is
     * <root>/Overlays/image.jpg, replaced on each call. I/O errors are only printed, so the two
     * fields are still set even when the file was not written.
     */
    public void saveImage(String filename, int quality, Bitmap image) {
        final String SDcardFolder = Environment.getExternalStorageDirectory().toString();
        File file = new File(SDcardFolder + "/Overlays/");
        // mkdirs returns false when the folder already exists; its result is ignored and opening
        // the stream below decides success.
        file.mkdirs();
        OutputStream output = null;
        try {
            savedFilePath = SDcardFolder + "/Overlays/" + filename + ".jpg";
            savedImageFile = new File(SDcardFolder + "/Overlays/", filename + ".jpg");
            output = new FileOutputStream(savedImageFile);
            BufferedOutputStream buffer = new BufferedOutputStream(output);
            try {
                // A null image throws here; the catch lets the method go on, so the empty file is
                // still closed and scanned.
                image.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
                buffer.flush();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Closing the buffer also closes output; the finally block closes output again, which
            // has no effect on an already closed FileOutputStream.
            buffer.close();
            // The scan runs asynchronously and its completion listener does nothing, so the share
            // intents do not wait for indexing.
            MediaScannerConnection.scanFile(FinalActivity.this, new String[]{savedImageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs fetchPromoXml off the main thread. fetchPromoXml only starts an asynchronous Parse
     * query, so onPostExecute runs before any banners arrive. At that point it asks the parent of
     * savedToGalleryText to give that view focus.
     */
    @SuppressLint("StaticFieldLeak")
    public class XmlLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            fetchPromoXml();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            savedToGalleryText.getParent().requestChildFocus(savedToGalleryText, savedToGalleryText);
        }
    }




    /**
     * Required by AdLoadListener; a finished native ad load needs no extra work here.
     */
    @Override
    public void onAdLoaded() {

    }
    /**
     * Binds each BannerPackage in bannerList to an ad_banner_layout row: its description text, an
     * icon and a banner image loaded by Picasso, and two click targets that open the package's
     * Play Store page.
     */
    public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

        public class BannerViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout bannerLayout;
            public ImageView iconView,bannerIconView;
            public TextView descriptionText;
            public Button ctaButton;

            public BannerViewHolder(View itemView) {
                super(itemView);
                bannerLayout = itemView.findViewById(R.id.banner_layout);
                bannerIconView = itemView.findViewById(R.id.banner_icon_imageview);
                iconView = itemView.findViewById(R.id.icon);
                descriptionText = itemView.findViewById(R.id.packageDesc);
                ctaButton = itemView.findViewById(R.id.cta);
            }
        }

        @Override
        public void onBindViewHolder(final BannerViewHolder holder, int position) {
            // Skips binding while the list is empty; getItemCount returns the list's size, so rows
            // normally exist only when it has items.
            if (bannerList.size() > 0) {
                // getAdapterPosition is -1 while an adapter change is still pending; binding is
                // then skipped and the row keeps its old content.
                if (holder.getAdapterPosition() >= 0) {
                    holder.descriptionText.setText(bannerList.get(holder.getAdapterPosition()).getPackageDesc());
                    Picasso.get().load(bannerList.get(holder.getAdapterPosition()).getIconUrl()).into(holder.iconView);
                    Picasso.get().load(bannerList.get(holder.getAdapterPosition()).getImageUrl()).into(holder.bannerIconView);

                    holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read again at click time rather than captured at
                            // bind, so a row that moved still opens its current entry. Only
                            // entries whose refCode is "1" open the store; any other value ignores
                            // the tap. A packageId of com.example.app gives
                            // details?id=com.example.app&hl=en.
                            if (bannerList.get(holder.getAdapterPosition()).getRefCode().equals("1")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerList.get(holder.getAdapterPosition()).getPackageId() + "&hl=en"));
                                startActivity(intent);
                            }
                        }
                    });

                    // Same refCode test and Play Store link as the whole-row click, applied to the
                    // call-to-action button.
                    holder.ctaButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bannerList.get(holder.getAdapterPosition()).getRefCode().equals("1")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerList.get(holder.getAdapterPosition()).getPackageId() + "&hl=en"));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false);
            return new BannerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return bannerList.size();
        }
    }

    /**
     * Asks PackageManager for the package's info: success means installed, and
     * NameNotFoundException or any other runtime error from the lookup is read as not installed.
     */
    public final boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }

    }

    /**
     * True only when the connectivity service exists and reports an active network that is
     * connected; no service or no active network gives false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Queries the Parse class AppXML for the first record whose refCode equals 1132, fetching only
     * the jsonFile and jsonChangeTag keys. The result arrives later in the callback, which reads
     * the ParseFile's URL into xmlFileUrl. If the network is still up, the callback then passes
     * that URL to fetchPromoPackages. A query failure, including no matching record, reaches the
     * else branch and shows a toast.
     */
    public void fetchPromoXml() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));

            query.whereEqualTo("refCode", 1132);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {

                    if (e == null) {
                        try {

                            System.out.println("XML FILE:" + object.get("jsonFile"));
                            System.out.println("changeTag:" + object.get("jsonChangeTag"));
                            try {
                                // The cast throws ClassCastException, or getUrl throws
                                // NullPointerException, when jsonFile is missing or of another
                                // type; either becomes a toast, and xmlFileUrl keeps its earlier
                                // value.
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");
                                xmlFileUrl = parseFile.getUrl();
                            } catch (Exception ex) {
                                Toast.makeText(FinalActivity.this, "No File Avail", Toast.LENGTH_SHORT).show();
                            }
                            try {
                                System.out.println("PARSEOBJECTURLLL" + xmlFileUrl);
                                // Connectivity is checked again here because the callback runs
                                // some time after onCreate's check.
                                if (isNetworkAvailable()) {
                                    fetchPromoPackages(xmlFileUrl);

                                }
                            } catch (IllegalStateException ex) {
                                Toast.makeText(FinalActivity.this, "No File Avail", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IllegalStateException exx) {
                            Toast.makeText(FinalActivity.this, "No File Avail", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FinalActivity.this, "Exception in Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // Catches only errors thrown while building or starting the query; failures of the
            // query itself arrive through the callback's exception argument.
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the JSON at packagesUrl through the request queue held by MyApplication. The
     * response must have a top-level imageUrl prefix and a promoPackages.packages array. Each
     * entry whose packageId differs from this app's own becomes a BannerPackage, and its image and
     * icon names are appended to the prefix. For example, a prefix P/ and an icon a.png give the
     * icon URL P/a.png.
     */
    public final void fetchPromoPackages(String packagesUrl) {
        final JsonObjectRequest jsonObjectRequest;
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, packagesUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    BannerPackage bannerPackage;

                    String imageUrl = response.getString("imageUrl");


                    JSONObject objPackages = response.getJSONObject("promoPackages");

                    JSONArray packagesArray = objPackages.getJSONArray("packages");

                    System.out.println("LLLLLLL" + packagesArray.length());


                    for (int i = 0; i < packagesArray.length(); i++) {
                        bannerPackage = new BannerPackage();
                        JSONObject object = packagesArray.getJSONObject(i);
                        if (object.has("packageId")) {
                            // Entries carrying this app's own package id are skipped, so the
                            // banner list never links back to this app.
                            if (!object.getString("packageId").equals("com.telrania.autoBlur")) {

                                // Each field is copied only when present; an absent key leaves
                                // whatever BannerPackage's constructor set.
                                if (object.has("imageNew")) {
                                    bannerPackage.setImageUrl(imageUrl + object.getString("imageNew"));
                                }


                                if (object.has("promoApp")) {
                                    bannerPackage.setPromoApp(object.getString("promoApp"));
                                }
                                if (object.has("refCode")) {
                                    bannerPackage.setRefCode(object.getString("refCode"));
                                }
                                if (object.has("icon")) {
                                    bannerPackage.setIconUrl(imageUrl + object.getString("icon"));
                                }
                                if (object.has("cta")) {
                                    bannerPackage.setCta(object.getString("cta"));
                                }

                                if (object.has("version")) {
                                    bannerPackage.setVersion(object.getString("version"));
                                }
                                if (object.has("packageDesc")) {
                                    bannerPackage.setPackageDesc(object.getString("packageDesc"));
                                }
                                if (object.has("packageId")) {
                                    bannerPackage.setPackageId(object.getString("packageId"));
                                }
                                if (object.has("packageName")) {
                                    bannerPackage.setPackageName(object.getString("packageName"));
                                }
                                if (object.has("framesType")) {
                                    bannerPackage.setFramesType(object.getString("framesType"));
                                }


                                // Entries are only appended, never cleared, so each successful
                                // response adds its entries after any already in the list.
                                bannerList.add(bannerPackage);
                            }
                        }
                    }
                    // Runs even when no entry qualified. A JSONException partway through jumps to
                    // the catch and skips this call, although the entries added before it stay in
                    // bannerList.
                    bannerAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Volley network or parse failures are ignored, and bannerList stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Creates a ProgressDialog2 and marks it not cancellable before showing it; the dialog is held
     * in a local variable only.
     */
    public void showProgressDialog() {

        ProgressDialog2 progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Builds a one-photo share from sharedBitmap and posts it through ShareApi with a null
     * callback, so success or failure is not reported here.
     */
    public final void shareToFacebook() {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(sharedBitmap)
                .setCaption("Give me my codez or I will ... you know, do that thing you don't like!")
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareApi.share(content, null);
    }

    /**
     * Reloads the shake animation on every call and restarts it on the Play Store icon; the timer
     * started in onResume calls this every two seconds.
     */
    public final void shakeView() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        playStoreImage.startAnimation(shakeAnimation);
    }

    /**
     * Back does not leave at once: a non-cancellable dialog asks first, Yes finishes the activity,
     * and No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(FinalActivity.this, R.style.AlertDialogCustom));
        builder.setTitle("Exit!");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                }).create();
        // builder.show() builds and shows a new dialog from the builder, so the dialog made by
        // create() above is never shown.
        builder.show();
    }


    /**
     * Sets up a full-screen layout, the banner list and adapter, the share buttons and the native
     * ad, then starts the promo fetch if online and wires the buttons. bannerList and
     * bannerAdapter are created before xmlLoadTask runs because the fetch callbacks write to both.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_final);

        bannerList = new ArrayList<>();

        // An AsyncTask can be executed only once, so each activity instance builds its own.
        xmlLoadTask = new XmlLoadTask();


        bannerRecycler = findViewById(R.id.rv_banner);
        bannerLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Auto-measure lets the list take the height of its rows, and disabling nested scrolling
        // below keeps it from joining nested scrolling with its parent.
        bannerLayoutManager.setAutoMeasureEnabled(true);
        bannerAdapter = new BannerAdapter();
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.setNestedScrollingEnabled(false);


        facebookButton = findViewById(R.id.llFacebook);
        instagramButton = findViewById(R.id.llInstagram);
        shareButton = findViewById(R.id.llShare);
        moreButton = findViewById(R.id.llMore);

        savedToGalleryText = findViewById(R.id.tvSavedToGallery);
        adContainer = findViewById(R.id.rlad_final);
        // On API 28 and up, the Facebook and Instagram buttons are hidden and the image path
        // passed in the intent is read for the generic share. Below 28, both buttons stay visible
        // and extraImagePath stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            extraImagePath = getIntent().getStringExtra("EXTRA_IMAGE_PATH");
            facebookButton.setVisibility(View.GONE);
            instagramButton.setVisibility(View.GONE);
        } else {
            facebookButton.setVisibility(View.VISIBLE);
            instagramButton.setVisibility(View.VISIBLE);
        }

        playStoreImage = findViewById(R.id.playstore);
        // Loads a native ad into adContainer, with this activity as the AdLoadListener that is
        // told when it loads.
        nativeAdLoader = new NativeAdLoader(this,adContainer,getString(R.string.admob_share_native_id),this);
        // Saves an item with id 1 to LocalDataStore and reads it straight back; when the value
        // read equals the one just written, the progress dialog is shown.
        LocalDataStore db =new LocalDataStore(FinalActivity.this);
        Log.d("Insert: ", "Inserting ..");
        db.save(new StoredItem(1,"Robin")); // Inserting
        StoredItem storedItem = db.find(1);
        String storedValue = storedItem.getValue();
        System.out.println("CheckNMAAAA"+storedValue);
        if (storedValue.equals("Robin")){
            showProgressDialog();
        }


        // The promo fetch starts only if the device is online at creation; otherwise the banner
        // list stays empty for this instance.
        if (isNetworkAvailable()) {

            xmlLoadTask.execute();

        }

        // Needs a connection and the installed Facebook app. It saves the bitmap and builds an
        // image/jpeg ACTION_SEND aimed at that app. If an activity resolves the intent, it posts
        // through ShareApi and then starts the intent.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (isPackageInstalled("com.facebook.katana")) {
                        saveImage("image",
                                100, sharedBitmap);

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setPackage("com.facebook.katana");
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        Uri uri;

                        // Before API 24, a file: URI is passed directly. From 24 on, the platform
                        // rejects file: URIs sent in intents, so a FileProvider content URI is
                        // used, with the app's package name plus ".provider" as its authority.
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.parse("file:" + savedImageFile);
                        } else {
                            uri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext().getPackageName() + ".provider", savedImageFile);
                        }

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        PackageManager packageManager = getPackageManager();
                        // resolveActivity returns null when the Facebook app is installed but
                        // cannot take the intent, for example when it is disabled.
                        if (share.resolveActivity(packageManager) != null) {
                            shareToFacebook();
                            startActivity(share);
                        } else {
                            Toast.makeText(FinalActivity.this, "Facebook App is Disabled", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FinalActivity.this, "Facebook is not installed", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(FinalActivity.this, " Plz Check Your Network Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same checks, save step and URI choice as the Facebook share, but it starts the intent
        // without a resolve check or a ShareApi post.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (isPackageInstalled("com.instagram.android")) {
                        saveImage("image",
                                100, sharedBitmap);

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setPackage("com.instagram.android");
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        Uri uri;
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.parse("file:" + savedImageFile);
                        } else {
                            uri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext().getPackageName() + ".provider", savedImageFile);
                        }
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);
                    } else {
                        Toast.makeText(FinalActivity.this, "Instagram is not installed", Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(FinalActivity.this, " Plz Check Your Network Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Shares through the system chooser, so any app accepting image/jpeg can receive the
        // image; a connection is still required before saving.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isNetworkAvailable()) {


                    saveImage("image", 100, sharedBitmap);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // Adds shareSubject under a plain "sms/body" key and a fixed subject line;
                    // receiving apps may use or ignore either.
                    share.putExtra("sms/body", shareSubject);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Made with Android App - Blurtic... ");

                    Uri uri;
                    // From Q on, the shared URI is the EXTRA_IMAGE_PATH string read in onCreate,
                    // not the file saveImage just wrote. getStringExtra returns null when the
                    // extra is absent (FramesEffectActivity hands none on): then the file is shared.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && extraImagePath != null) {
                        uri = Uri.parse(extraImagePath);
                    } else if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.parse("file:" + savedImageFile);
                    } else {
                        uri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext().getPackageName() + ".provider", savedImageFile);
                    }
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share image by..."));

                } else {
                    Toast.makeText(FinalActivity.this, " Plz Check Your Network Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the developer's Play Store listing in whatever app handles the URL, only when a
        // connection is available.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio"));
                    startActivity(intent);

                } else {
                    Toast.makeText(FinalActivity.this, "Check your Internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Releases the native ad, then cancels the promo task unless it is already cancelled.
     * cancel(true) does not reach the Parse query or Volley request the task already started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        nativeAdLoader.destroy();
        if (!xmlLoadTask.isCancelled()){
            xmlLoadTask.cancel(true);
        }
    }

    /**
     * Cancels the shake timer created in onResume; a cancelled Timer cannot be scheduled again,
     * which is why onResume builds a new one.
     */
    @Override
    public void onPause(){
        super.onPause();
        LifecycleTracker.onActivityPaused(this);
        timer.cancel();
    }
    @Override
    public void onResume() {
        super.onResume();
        LifecycleTracker.onActivityResumed(this);
        // A new Timer is created on every resume because onPause cancelled the previous one; the
        // first shake runs at once with a delay of 0 ms.
        timer = new Timer();
        try {
            // shake the Play Store icon every two seconds
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, and views must be animated on
                    // the main thread, so the shake is posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shakeView();
                        }
                    });
                }
            },0,2000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
