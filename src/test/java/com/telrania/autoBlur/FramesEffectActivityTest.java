/*
 * Robolectric tests of FramesEffectActivity, driven through its views. Each test seeds the static
 * inputBitmap through start(), builds and idles the activity, then taps views and reads back
 * drawables, visibilities, toasts and started intents. click() taps with the main looper drained,
 * pixel() samples the shown bitmap at fractional positions, and near() compares colours channel by
 * channel to absorb rounding. The tests cover applying an effect, loading each category's items
 * and laying them in their layer, saving to external storage and handing the result to
 * FinalActivity, and the order in which back presses act.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FramesEffectActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the host started by TestSupport is up before any screen is
        // built.
        TestSupport.startHost();
    }

    /** Starts the screen as its caller does, with a black 60 x 40 photo in inputBitmap. */
    private FramesEffectActivity start() {
        // inputBitmap is static and must be set before buildActivity, because setup() runs the
        // activity's lifecycle at once.
        FramesEffectActivity.inputBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // A fresh ARGB_8888 bitmap is transparent. Erasing it to black gives the effects a known
        // input, so effect 1's output can be asserted exactly.
        FramesEffectActivity.inputBitmap.eraseColor(Color.BLACK);
        FramesEffectActivity activity = Robolectric.buildActivity(FramesEffectActivity.class).setup().get();
        // Drains tasks posted during setup, so the effect list is laid out before the tests read
        // its children.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks, then idles: ButterKnife takes no second click until the looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pixel at the given fractions of the shown bitmap's width and height. */
    private static int pixel(ImageView view, float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Scales by size minus one, so a fraction of 1 lands on the last column. On the 60 px
        // width, 0.5 gives (int)(0.5 * 59) = 29 and 0.05 gives 2.
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }

    /** Each channel within 2: a half-clear pixel comes back with its colour rounded. */
    private static boolean near(int a, int b) {
        // Shifts of 0, 8, 16 and 24 reach the blue, green, red and alpha bytes of an ARGB int in
        // turn.
        for (int shift = 0; shift < 32; shift += 8) {
            // The 0xFF mask after the arithmetic shift drops the sign bits that alpha carries. For
            // example, 0x80E53935 against 0x81E43935 differs by 1 in alpha and 1 in red, so the
            // pair passes.
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 2) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void doneShowsThePhotoThroughTheChosenEffect() {
        FramesEffectActivity activity = start();
        // getChildAt(1) below reaches the second laid-out row, which is effect 1 only while the
        // list starts at position 0.
        assertEquals(25, activity.mRvEffect.getAdapter().getItemCount());
        // Effect 1 (Aimei) lifts black to its own tint.
        activity.mRvEffect.getChildAt(1).findViewById(R.id.itemeffect).performClick();
        // Done goes through click(), so the looper runs and the rendered result is in baseImage
        // before its pixels are read.
        click(activity.findViewById(R.id.mDoneTv));
        // Samples (29, 19), the centre of the 60 x 40 result. Black must come back as exactly
        // rgb(96, 0, 0), with no tolerance.
        assertEquals(Color.rgb(96, 0, 0), pixel(activity.baseImage, 0.5f, 0.5f));
        // The effect's output keeps the input's 60 px width.
        assertEquals(60, activity.baseImage.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, activity.mLlEffectLayout.getVisibility());
        // The save test below starts from this state: effect panel hidden, save action shown.
        assertEquals(View.VISIBLE, activity.mSaveTv.getVisibility());
    }

    @Test
    public void eachCategoryLoadsItsItemsAndLaysTheTappedOneInItsLayer() throws Exception {
        FramesEffectActivity activity = start();
        int[] tabs = {R.id.mBorderRl, R.id.mTemplateRl, R.id.mBokehRl, R.id.mSpaceRl};
        // tabs, counts and colors are parallel arrays. Entry i gives the tab, the number of items
        // its list shows, and the colour expected in both the thumbnail and the applied layer.
        int[] counts = {2, 1, 2, 2};
        // Borders lie in the frame layer as a ring; templates there as their half-clear
        // foreground (shown in the grid too); bokeh and lighting in the overlay layer.
        int[] colors = {0xFFFFC107, 0x80E53935, 0xFFF48FB1, 0xFFFFEE58};
        for (int i = 0; i < tabs.length; i++) {
            click(activity.findViewById(tabs[i]));
            click(activity.mCategoryBtn);
            int count = counts[i];
            int color = colors[i];
            // Indices 2 and 3 (bokeh, lighting) go to overlayImage; 0 and 1 go to frameImage.
            boolean overlay = i >= 2;
            ImageView layer = overlay ? activity.overlayImage : activity.frameImage;
            // A border is a ring, so its colour is sampled 5% in from the left edge; the others
            // are sampled at the middle.
            float x = i == 0 ? 0.05f : 0.5f;
            // Items arrive after the tap, so waitFor steps the looper until exactly count rows are
            // laid out, failing at its deadline.
            TestSupport.waitFor(() -> activity.mRvServer.getChildCount() == count);
            ImageView item = activity.mRvServer.getChildAt(0).findViewById(R.id.itemserver);
            // The drawable type is checked first, because the cast in pixel() would throw
            // ClassCastException on any drawable that is not a BitmapDrawable; && stops before the
            // cast.
            TestSupport.waitFor(() -> item.getDrawable() instanceof BitmapDrawable && near(pixel(item, x, 0.5f), color));

            item.performClick();
            // The panel closes at once on the tap, before the layer's image has loaded.
            assertEquals(View.GONE, activity.llServerLayout.getVisibility());
            TestSupport.waitFor(() -> layer.getDrawable() instanceof BitmapDrawable && near(pixel(layer, x, 0.5f), color));
            // The blend button shows after the bokeh and lighting picks and stays hidden after the
            // border and template picks.
            assertEquals(overlay ? View.VISIBLE : View.GONE, activity.mBlendIb.getVisibility());
        }
        assertEquals(activity.overlayLayout, activity.overlayImage.getParent());
        click(activity.mBlendIb);
        assertEquals(View.VISIBLE, activity.llBlendSeekLayout.getVisibility());
        activity.mSbBlend.setProgress(100);
        // The bar's progress is used as the image alpha unchanged: 100 gives an alpha of 100 out
        // of 255.
        assertEquals(100, activity.overlayImage.getImageAlpha());

        TestSupport.goOffline();
        // Offline, opening the category list toasts and leaves the server panel closed.
        click(activity.mCategoryBtn);
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
    }

    @Test
    public void saveStoresTheComposedPhotoAndItsResultShares() throws Exception {
        FramesEffectActivity activity = start();
        activity.mRvEffect.getChildAt(1).findViewById(R.id.itemeffect).performClick();
        click(activity.findViewById(R.id.mDoneTv));
        // A file in the folder's place: nothing is saved, and the screen stays.
        File folder = new File(Environment.getExternalStorageDirectory(), "Blurtic");
        // createNewFile returning true shows the path was free, so no folder from an earlier save
        // is left there.
        assertTrue(folder.createNewFile());
        click(activity.mSaveTv);
        assertEquals("Something Went Wrong,Try Again!!!", ShadowToast.getTextOfLatestToast());
        // A failed save starts no FinalActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(folder.delete());
        // With the path freed, the same screen saves on the next tap, so a failed save leaves the
        // screen usable.
        click(activity.mSaveTv);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        // The composed bitmap is read from FinalActivity's static field, not from the intent.
        Bitmap composed = FinalActivity.sharedBitmap;
        // The composition has drawingContainer's width, which need not equal the 60 px input.
        assertEquals(activity.drawingContainer.getWidth(), composed.getWidth());
        // Effect 1's rgb(96, 0, 0) survives at the centre of the composition.
        assertEquals(Color.rgb(96, 0, 0), composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Blurtic").listFiles();
        // Exactly one file is written. It is a .jpg, and decoding it gives the composed height.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(composed.getHeight(), BitmapFactory.decodeFile(saved[0].getPath()).getHeight());

        // FinalActivity is built from the very intent the save started.
        FinalActivity result = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        result.shareButton.performClick();
        // Share starts a chooser. The send intent is the chooser's EXTRA_INTENT, and its
        // EXTRA_STREAM uri is read back through the content resolver.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(result.getContentResolver().openInputStream(uri));
        assertNotNull(shared);
        assertEquals(composed.getWidth(), shared.getWidth());
    }

    @Test
    public void backClosesTheServerPanelThenAsksToExit() {
        FramesEffectActivity activity = start();
        click(activity.findViewById(R.id.mBorderRl));
        click(activity.mCategoryBtn);
        assertEquals(View.VISIBLE, activity.llServerLayout.getVisibility());
        // With the server panel open, back only closes the panel; no dialog appears yet.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.llServerLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A second back shows the exit dialog. Its positive button finishes the activity once the
        // looper runs.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
