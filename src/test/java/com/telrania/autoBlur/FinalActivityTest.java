/*
 * Covers the result screen, which gets its image through FinalActivity.sharedBitmap and the saved
 * image's Uri in the EXTRA_IMAGE_PATH extra. The tests check the promo list loaded behind a
 * progress dialog and its store links. They also check sharing through a chooser or to one
 * installed app by way of the app's provider authority, the icon's repeating shake tied to the
 * lifecycle, the developer page link and the back confirmation. setUp places a red 40 x 30 bitmap
 * in the static before each test, and start builds the activity with the SAVED Uri.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import common.toolkit.core.utils.ProgressDialog2;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /**
     * The saved-image Uri given to the screen, which the share test expects back as the stream
     * extra.
     */
    private static final String SAVED = "content://media/external/images/media/7";

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // The static must be filled before start builds the activity.
        FinalActivity.sharedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FinalActivity.sharedBitmap.eraseColor(Color.RED);
    }

    private FinalActivity start() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_IMAGE_PATH", SAVED);
        return Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
    }

    @Test
    public void promoListShowsTheBackendsPackagesAndOpensStorePages() throws Exception {
        FinalActivity activity = start();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is already showing right after setup, while the list loads.
        assertTrue(progress instanceof ProgressDialog2 && progress.isShowing());
        TestSupport.waitFor(() -> activity.bannerRecycler.getChildCount() == 2);
        assertEquals("com.example.photoframes", activity.bannerList.get(0).getPackageId());
        assertEquals("com.example.collage", activity.bannerList.get(1).getPackageId());
        // The icon goes into the icon view, the banner image into the banner view.
        ImageView icon = activity.bannerRecycler.getChildAt(0).findViewById(R.id.icon);
        TestSupport.waitFor(() -> icon.getDrawable() != null);
        // The icon view ends up holding a 32-pixel-wide image.
        assertEquals(32, icon.getDrawable().getIntrinsicWidth());

        // Tapping the first row's banner opens the store page for that row's package id, while the
        // second row's cta button starts nothing.
        activity.bannerRecycler.getChildAt(0).findViewById(R.id.banner_layout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoframes&hl=en", store.getDataString());
        activity.bannerRecycler.getChildAt(1).findViewById(R.id.cta).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing the looper clock by SHOW_MILLIS is enough for the dialog to be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProgressDialog2.SHOW_MILLIS));
        assertFalse(progress.isShowing());
    }

    @Test
    public void shareWritesTheImageAndOpensTheChooser() {
        FinalActivity activity = start();
        activity.shareButton.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "Overlays/image.jpg");
        // The image is written to Overlays/image.jpg under external storage before the chooser
        // starts.
        assertTrue(saved.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its stream is the Uri passed in,
        // not the file just written.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(SAVED), share.getParcelableExtra(Intent.EXTRA_STREAM));

        TestSupport.goOffline();
        activity.shareButton.performClick();
        assertEquals(" Plz Check Your Network Connection", ShadowToast.getTextOfLatestToast());
        // Offline, sharing only shows a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookAndInstagramShareToTheirAppThroughTheProvider() {
        FinalActivity activity = start();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The package is installed and a handler is registered for ACTION_SEND with image/jpeg, so
        // the button finds a target in that package.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana").setType("image/jpeg");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = "com.facebook.katana";
        handler.activityInfo.name = "ShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, handler);

        activity.facebookButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri comes from the app's own provider authority rather than the content Uri
        // that was passed in.
        assertEquals("com.telrania.autoBlur.provider", uri.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Overlays/image.jpg").length() > 0);

        activity.instagramButton.performClick();
        // No handler is registered for the second app, so its button shows a toast and starts
        // nothing.
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePlayStoreIconShakesOnlyWhileTheScreenIsInFront() throws Exception {
        // The controller is kept so the test can pause and resume the same instance.
        ActivityController<FinalActivity> controller = Robolectric.buildActivity(FinalActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("EXTRA_IMAGE_PATH", SAVED)).setup();
        FinalActivity activity = controller.get();
        // Each shake loads the animation anew.
        TestSupport.waitFor(() -> activity.shakeAnimation != null);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Each shake loads a new Animation object, so an unchanged reference means no shake
        // happened.
        Animation last = activity.shakeAnimation;
        // The icon shakes every two seconds.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, activity.shakeAnimation);
        controller.resume();
        // After resuming, a new animation object appears.
        TestSupport.waitFor(() -> activity.shakeAnimation != last);
    }

    @Test
    public void moreOpensTheDeveloperPageOnlyOnline() {
        FinalActivity activity = start();
        activity.moreButton.performClick();
        // Online, More opens the developer page, and offline it shows a toast instead.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        TestSupport.goOffline();
        activity.moreButton.performClick();
        assertEquals("Check your Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndYesFinishes() {
        FinalActivity activity = start();
        // The positive button of the back dialog finishes the screen.
        activity.onBackPressed();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
