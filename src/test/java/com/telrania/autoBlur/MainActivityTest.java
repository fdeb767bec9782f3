/*
 * Robolectric tests of MainActivity, started by start() as the launcher would start it, with its
 * permission request cleared from the started-activity queue. The tests wait for the splash, the
 * banner list, the rotating promo images and the exit-promo items to load. They then tap these and
 * compare each started intent's data with the STORE prefix plus a package id. pick() drives the
 * path from a main-screen option through PreviewActivity, feeding back a picker result. The tests
 * then push the preview on to EditActivity or TemplateBlurActivity. goOffline switches the same
 * flows to their toast and plain-dialog forms.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix of the store page that promo taps open. The tests append a package id, and the banner
     * call-to-action also adds an hl parameter.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the host started by TestSupport is up before any screen is
        // built.
        TestSupport.startHost();
    }

    /** Starts the screen as the manifest's launcher entry does; forgets its permission request. */
    private static MainActivity start() {
        // ACTION_MAIN with CATEGORY_LAUNCHER gives the activity the same intent it gets from the
        // home screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Emptying the queue means later getNextStartedActivity calls see only the intents that a
        // test's own taps start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static int shownWidth(ImageView view) {
        // Icon widths tell which entry a slot shows. 0 stands for nothing drawn yet, so waits keep
        // looping instead of failing on a null drawable.
        return view.getDrawable() == null ? 0 : view.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void mainScreenDropsTheSplashAndListsTheBackendsPackages() throws Exception {
        MainActivity activity = start();
        // The splash hides and the two banner rows appear only after loading, so both are awaited.
        TestSupport.waitFor(() -> activity.splashImage.getVisibility() == View.GONE);
        TestSupport.waitFor(() -> activity.bannerList.getChildCount() == 2);
        assertEquals("com.example.photoframes", activity.bannerItems.get(0).getPackageId());
        assertEquals("com.example.collage", activity.bannerItems.get(1).getPackageId());

        activity.bannerList.getChildAt(0).findViewById(R.id.cta).performClick();
        // The call-to-action opens the store page with hl=en appended.
        assertEquals(STORE + "com.example.photoframes&hl=en", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.bannerList.getChildAt(1).findViewById(R.id.banner_layout).performClick();
        // Tapping the second banner's body starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.goOffline();
        // A fresh screen built offline toasts instead of listing banners.
        start();
        assertEquals("please enable internet for more cool apps", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crossPromoSlotsRotateAndOpenTheirApp() throws Exception {
        MainActivity activity = start();
        // The three entries of 584 in turn, 3 s apart: their icons are 64, 72 (Macho) and 80 px wide.
        TestSupport.waitFor(() -> shownWidth(activity.adImage) == 64);
        // waitFor steps the looper 50 ms at a time, so the 3 s rotation advances while these waits
        // run.
        TestSupport.waitFor(() -> shownWidth(activity.machoImage) == 72);
        TestSupport.waitFor(() -> shownWidth(activity.adImage) == 80);
        // The ad slot has moved from 64 to 80 while the macho slot still shows 72.
        assertEquals(72, shownWidth(activity.machoImage));

        activity.adImage.performClick();
        // Tapped while showing its 80 px entry, the ad slot opens the collage store page, with no
        // hl parameter.
        assertEquals(STORE + "com.example.collage", shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName macho = new ComponentName("com.example.macho", "com.example.macho.Main");
        // Registers a launchable activity for the macho package with the shadow package manager,
        // so the tap can resolve a launch intent for it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(macho);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(macho, launcher);
        activity.machoImage.performClick();
        // With the app present, the tap starts an intent aimed at that package.
        assertEquals("com.example.macho", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    /** Taps the option, picks file in the preview screen and returns it, or null when it finished. */
    private static PreviewActivity pick(MainActivity main, View option, File file) {
        option.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        // The option must start PreviewActivity, which is then built from that same intent.
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // Setting up the preview starts the picker for a result. The result must be delivered
        // against that request intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A null file acts as a cancel (RESULT_CANCELED, no data); otherwise the result is
        // RESULT_OK with a file uri.
        shadowOf(activity).receiveResult(picker.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
        return activity;
    }

    @Test
    public void bothOptionsPickAPhotoAndHandItToTheirScreen() throws Exception {
        MainActivity main = start();
        File photo = new File(main.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 160 x 100 transparent PNG in the cache directory serves as the picked photo.
            Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreviewActivity preview = pick(main, main.blurImage, photo);
        // Scaled to the screen's width.
        assertEquals(preview.screenWidth, preview.previewBitmap.getWidth());
        // The height keeps the 160:100 ratio through integer division. For example, a 320 px
        // screen gives 320 * 100 / 160 = 200.
        assertEquals(preview.screenWidth * 100 / 160, preview.previewBitmap.getHeight());
        preview.findViewById(R.id.tvNext).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // assertSame shows the preview hands on the same bitmap object through EditActivity's
        // static field.
        assertSame(preview.previewBitmap, EditActivity.sharedBitmap);
        assertTrue(preview.isFinishing());

        // The shape-blur option takes the same path but ends in TemplateBlurActivity, through its
        // pendingImage field.
        preview = pick(main, main.shapeBlurImage, photo);
        preview.findViewById(R.id.tvNext).performClick();
        assertEquals(TemplateBlurActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertSame(preview.previewBitmap, TemplateBlurActivity.pendingImage);

        File text = new File(main.getCacheDir(), "notes.png");
        // Text bytes behind a .png name: the extension alone does not get the file accepted.
        Files.write(text.toPath(), "no image".getBytes());
        preview = pick(main, main.blurImage, text);
        assertEquals("Please Select Only Supported Images", ShadowToast.getTextOfLatestToast());
        // A refused file leaves previewBitmap null.
        assertNull(preview.previewBitmap);
        // Cancelling the picker finishes the preview.
        assertTrue(pick(main, main.blurImage, null).isFinishing());
    }

    @Test
    public void backShowsTheExitGridOnlineAndThePlainDialogOffline() throws Exception {
        MainActivity activity = start();
        // Back is pressed only after both exit-promo items are in, so the dialog shows its grid
        // form.
        TestSupport.waitFor(() -> activity.exitPromoItems.size() == 2);
        activity.onBackPressed();
        RecyclerView grid = activity.exitDialog.findViewById(R.id.rvExit);
        // The grid's rows are laid out after the dialog shows, hence a second wait.
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Photo Frames", activity.exitPromoItems.get(0).getName());
        grid.getChildAt(1).performClick();
        // Row 1 opens the collage store page.
        assertEquals(STORE + "com.example.collage", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.cancelButton.performClick();
        // Cancel dismisses the dialog and the screen keeps running. A second back, then OK,
        // finishes it.
        assertFalse(activity.exitDialog.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        activity.okButton.performClick();
        assertTrue(activity.isFinishing());

        TestSupport.goOffline();
        MainActivity offline = start();
        offline.onBackPressed();
        // Offline, back shows a plain AlertDialog once the looper has run. Its positive button
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
