/*
 * Tests the effects and overlays screen, fed a black 60 x 40 photo through setSharedBitmap.
 * Effects come from a 25-item strip and take hold when Done is pressed. Overlay categories load
 * remote items into a second list, and a tapped item is scaled over the photo. Other tests check
 * saving to the result screen, surviving recreation and the back flow. The tests read the
 * activity's view fields directly and wait on asynchronous list layout and image loading through
 * TestSupport.waitFor.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.picasso.Picasso;

@RunWith(RobolectricTestRunner.class)
public class EffectBordersActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    /** Starts the screen as AfterBlurActivity does, with a black 60 x 40 photo. */
    private EffectBordersActivity start() {
        // A black photo makes each effect's curve visible as the single colour that black is
        // lifted to.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        EffectBordersActivity.setSharedBitmap(photo);
        EffectBordersActivity activity = Robolectric.buildActivity(EffectBordersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int pixel(ImageView view, int x, int y) {
        // This assumes the view holds a BitmapDrawable, and the cast fails otherwise.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Taps an effect, then waits for the strip to show it chosen (its binding applies it). */
    private static void pickEffect(EffectBordersActivity activity, int position) throws Exception {
        activity.effectsRecycler.scrollToPosition(position);
        TestSupport.waitFor(() -> activity.effectsRecycler.findViewHolderForAdapterPosition(position) != null);
        // The click goes to the row's itemeffect view rather than the row itself.
        activity.effectsRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemeffect).performClick();
        TestSupport.waitFor(() -> {
            RecyclerView.ViewHolder row = activity.effectsRecycler.findViewHolderForAdapterPosition(position);
            // The chosen row is recognised by its teffect label turning colorPrimary, which
            // happens when the row is rebound.
            return row != null && ((TextView) row.itemView.findViewById(R.id.teffect)).getCurrentTextColor()
                    == activity.getColor(R.color.colorPrimary);
        });
    }

    @Test
    public void doneShowsThePhotoThroughTheChosenEffect() throws Exception {
        EffectBordersActivity activity = start();
        // The strip holds 25 effects, so positions 0 and 20 are both valid.
        assertEquals(25, activity.effectsRecycler.getAdapter().getItemCount());
        // Effect 1 (Aimei) is chosen at the start. Each curve file lifts black to its own tint.
        activity.doneButton.performClick();
        assertEquals(Color.rgb(96, 0, 0), pixel(activity.touchImage, 30, 20));
        // Done also hides the effect panel.
        assertEquals(View.GONE, activity.effectLayout.getVisibility());

        activity.effectsButton.performClick();
        pickEffect(activity, 20);
        activity.doneButton.performClick();
        assertEquals(Color.rgb(72, 0, 96), pixel(activity.touchImage, 30, 20));

        activity.effectsButton.performClick();
        pickEffect(activity, 0);
        activity.doneButton.performClick();
        // Position 0 leaves black unchanged, so it applies no tint.
        assertEquals(Color.BLACK, pixel(activity.touchImage, 30, 20));
    }

    @Test
    public void aRotatedScreenStillShowsThePhoto() {
        // The photo is left unfilled, because only its identity is checked.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        EffectBordersActivity.setSharedBitmap(photo);
        ActivityController<EffectBordersActivity> controller = Robolectric.buildActivity(EffectBordersActivity.class).setup();
        // Recreating destroys the first instance and builds a new one. The checks show the photo
        // survived that teardown unrecycled and is the very object the new screen displays.
        controller.recreate();
        assertFalse(photo.isRecycled());
        assertSame(photo, ((BitmapDrawable) controller.get().touchImage.getDrawable()).getBitmap());
    }

    @Test
    public void eachCategoryLoadsItsItemsAndLaysTheTappedOneOverThePhoto() throws Exception {
        EffectBordersActivity activity = start();
        // Three parallel arrays indexed by i: the tab to click, the expected image file name, and
        // the colour the overlay should have at the probe pixel.
        View[] tabs = {activity.borderButton, activity.bokehButton, activity.spaceButton};
        String[] images = {"border_gold.png", "bokeh_pink.png", "lighting_sun.png"};
        int[] colors = {0xFFFFC107, 0xFFF48FB1, 0xFFFFEE58};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            // Each category loads two items.
            TestSupport.waitFor(() -> activity.serverRecycler.getChildCount() == 2);
            assertEquals("http://localhost:1337/files/img/" + images[i], activity.remoteItems.get(0).getImage());
            // The tapped item's image is fetched anew, and memory is collected while it travels.
            Picasso.get().invalidate(activity.remoteItems.get(0).getImage());
            activity.serverRecycler.getChildAt(0).findViewById(R.id.itemserver).performClick();
            System.gc();
            assertEquals(View.GONE, activity.serverLayout.getVisibility());
            int color = colors[i];
            // A border is probed at the left edge, x = 0, because it is a ring. The other two are
            // probed at the middle, x = 30.
            int x = i == 0 ? 0 : 30;
            // Scaled to the photo; a border is a ring, bokeh and lighting cover the middle.
            TestSupport.waitFor(() -> activity.frameImage.getDrawable() != null && pixel(activity.frameImage, x, 20) == color);
            // An intrinsic width of 60 shows the overlay was scaled to the photo's width.
            assertEquals(60, activity.frameImage.getDrawable().getIntrinsicWidth());
            // The blend button is hidden for borders and shown for the other two categories.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, activity.blendButton.getVisibility());
        }
        activity.blendButton.performClick();
        assertEquals(View.VISIBLE, activity.seekLayout.getVisibility());
        // The seek bar fades the view that shows the overlay.
        activity.seekBar.setProgress(40);
        // The seek bar's progress becomes the image alpha directly, so 40 becomes 40.
        assertEquals(40, activity.frameImage.getImageAlpha());
        activity.deleteButton.performClick();
        // Delete removes the overlay from the view.
        assertNull(activity.frameImage.getDrawable());

        TestSupport.goOffline();
        activity.borderButton.performClick();
        // Offline, the tab shows a toast and does not open the panel.
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.serverLayout.getVisibility());
    }

    @Test
    public void saveStoresTheComposedPhotoAndOpensTheResult() throws Exception {
        EffectBordersActivity activity = start();
        // Done applies the default effect first, so the composed centre pixel is the tint (96, 0,
        // 0).
        activity.doneButton.performClick();
        activity.saveButton.performClick();
        // Saving finishes asynchronously, so the test waits for the screen to start finishing.
        TestSupport.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        Bitmap composed = FinalActivity.sharedBitmap;
        assertEquals(60, composed.getWidth());
        assertEquals(Color.rgb(96, 0, 0), composed.getPixel(30, 20));
        Uri saved = Uri.parse(next.getStringExtra("EXTRA_IMAGE_PATH"));
        // The extra is parsed as a Uri and decoded through the content resolver, which shows an
        // image was actually stored there.
        Bitmap stored = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved));
        assertEquals(composed.getHeight(), stored.getHeight());
    }

    @Test
    public void backClosesTheServerPanelThenAsksToExit() {
        EffectBordersActivity activity = start();
        activity.borderButton.performClick();
        // The first back only closes the open panel, so no dialog appears yet.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.serverLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
