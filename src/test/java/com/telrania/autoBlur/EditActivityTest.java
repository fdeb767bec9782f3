/*
 * Drives the blur editing screen under Robolectric with a photo that is red on the left and blue
 * on the right. Each test hands that photo over through the shared bitmap and starts the activity.
 * It then clicks buttons, sends touch strokes to the drawing view or drags the seek bars, and
 * checks the blurred layer, what the view draws and which screen starts next. The helpers build on
 * one another: start makes the photo, blur clicks and waits out the progress dialog, stroke paints
 * row 100, and assertStroke checks pixels on and off that row. The photo field is set by start, so
 * start must run before flipped or any assertion that reads it.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * The unblurred input from the latest start call, kept as the reference that blurred and shown
     * pixels are compared against.
     */
    private Bitmap photo;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    /**
     * Starts the screen as the preview screen does, with an editable photo of the screen's width:
     * red left of x = 150, blue from there on.
     */
    private EditActivity start() {
        // Taking the width from the display metrics gives the photo exactly as many columns as the
        // screen has pixels.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        photo = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        // The clip limits the following drawColor to x >= 150, so columns 0 to 149 stay red and
        // the rest turn blue. The edge between 149 and 150 is where the tests look for blending.
        canvas.clipRect(150, 0, width, 200);
        canvas.drawColor(Color.BLUE);
        // The photo is handed over before the activity is built, so it is already in place when
        // setup creates the screen.
        EditActivity.setSharedBitmap(photo);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Running the queued main-looper tasks lets posted layout work finish before the tests
        // touch views or read sizes.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks, then waits for the blur it starts to end. */
    private static void blur(View view) throws Exception {
        view.performClick();
        // The dialog is captured right after the click, while it is still the newest one, because
        // a later dialog would replace it as the latest.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0, so the event carries
        // only action and position.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // dispatchTouchEvent handles the event synchronously, so the event can go back to the pool
        // at once.
        event.recycle();
    }

    /** A finger stroke along row y from x = 100 to x = 200. */
    private static void stroke(EditActivity activity, float y) {
        // Down, move and up make one stroke that crosses the red and blue edge at x = 150, along
        // the middle row of the 200-pixel-high photo.
        touch(activity.drawingView, MotionEvent.ACTION_DOWN, 100, y);
        touch(activity.drawingView, MotionEvent.ACTION_MOVE, 200, y);
        touch(activity.drawingView, MotionEvent.ACTION_UP, 200, y);
    }

    /** Drags the bar's thumb to a fraction of its track and lets it go. */
    private static void drag(SeekBar bar, float fraction) {
        // The fraction is mapped onto the track between the paddings. Fraction 0 lands on
        // paddingLeft, the track's start, and 0.1 lands one tenth of the way along.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Touching at half the bar's height keeps the touch on the track vertically.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    /** What the drawing view shows. */
    private static Bitmap shown(EditActivity activity) {
        Bitmap bitmap = Bitmap.createBitmap(activity.drawingView.getWidth(), activity.drawingView.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view into a bitmap of its own size captures every layer it paints, not just
        // one bitmap field.
        activity.drawingView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the pixel is a mix of the photo's red and blue. */
    private static boolean mixed(int color) {
        // Pure red has blue 0 and pure blue has red 0, so only a blend of the two passes both
        // thresholds.
        return Color.red(color) > 20 && Color.blue(color) > 20;
    }

    /** Pixels turned wholly to the other half's colour. */
    private int flipped(Bitmap blurred) {
        int n = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < 200; y++) {
                // Counts pixels that now hold exactly the opposite pure colour: a red source pixel
                // that became BLUE, or a blue one that became RED. A blend never matches exactly,
                // but a pixelation cell that spans the edge and takes one colour flips the pixels
                // on its other side.
                n += blurred.getPixel(x, y) == (photo.getPixel(x, y) == Color.RED ? Color.BLUE : Color.RED) ? 1 : 0;
            }
        }
        return n;
    }

    /** Along the stroke the view shows the layer on top, elsewhere the layer below. */
    private static void assertStroke(Bitmap shown, Bitmap top, Bitmap below) {
        // This checks 21 columns, stepping by 5 from 100 to 200. Row 100 lies under the stroke,
        // while rows 10 and 190 lie 90 pixels away, outside any stroke width these tests use.
        for (int x = 100; x <= 200; x += 5) {
            assertEquals(top.getPixel(x, 100), shown.getPixel(x, 100));
            assertEquals(below.getPixel(x, 10), shown.getPixel(x, 10));
            assertEquals(below.getPixel(x, 190), shown.getPixel(x, 190));
        }
    }

    @Test
    public void eachShapeBlursItsWayAndAStrokeShowsItsBlur() throws Exception {
        EditActivity activity = start();
        // The first blur click both produces a blur and reveals the list of shapes.
        blur(activity.findViewById(R.id.ll_blur));
        assertEquals(View.VISIBLE, activity.blurTypeList.getVisibility());
        Bitmap[] blurs = new Bitmap[9];
        for (int i = 0; i < 9; i++) {
            int position = i;
            activity.blurTypeList.scrollToPosition(position);
            // The scroll is laid out asynchronously, so the view holder stays null until its row
            // exists.
            TestSupport.waitFor(() -> activity.blurTypeList.findViewHolderForAdapterPosition(position) != null);
            blur(activity.blurTypeList.findViewHolderForAdapterPosition(position).itemView);
            // blurredBitmap is replaced on each shape click, so a reference to each result is kept
            // for the comparisons that follow.
            blurs[i] = activity.blurredBitmap;
            // The Gaussian blur mixes the two halves at their edge; pixelation moves whole cells
            // of one colour over the other.
            assertEquals(i == 0, mixed(blurs[i].getPixel(149, 100)));
            assertEquals(i == 0, flipped(blurs[i]) == 0);
            for (int j = 0; j < i; j++) {
                // Every new result must differ from every earlier one, so the nine shapes are
                // pairwise distinct.
                assertFalse(blurs[i].sameAs(blurs[j]));
            }
            stroke(activity, 100);
            // The stroke then shows this shape's blur along row 100 and the untouched photo above
            // and below it.
            assertStroke(shown(activity), blurs[i], photo);
        }
    }

    @Test
    public void fullBlurBlursAllAndEraseBringsThePhotoBack() throws Exception {
        EditActivity activity = start();
        blur(activity.findViewById(R.id.ll_full_blur));
        Bitmap blurred = activity.blurredBitmap;
        assertTrue(mixed(blurred.getPixel(149, 100)));
        // After a full blur the whole view matches the blurred bitmap, so no stroke is needed to
        // see it.
        assertTrue(shown(activity).sameAs(blurred));

        // In erase mode the stroke swaps the layers: the photo shows along the stroke and the blur
        // everywhere else.
        activity.findViewById(R.id.ll_erase).performClick();
        stroke(activity, 100);
        assertStroke(shown(activity), photo, blurred);
    }

    @Test
    public void blurLevelReblursAtReleaseAndBrushSizeSetsTheStrokeWidth() throws Exception {
        EditActivity activity = start();
        blur(activity.findViewById(R.id.ll_blur));
        activity.findViewById(R.id.ll_adjust).performClick();
        assertEquals(View.VISIBLE, activity.seekBarLayout.getVisibility());
        // Idling lets the newly shown bars get their width before drag computes a touch position
        // from it.
        shadowOf(Looper.getMainLooper()).idle();
        // Radius 25 reaches 12 pixels from the edge, radius 10 (the lowest level) does not.
        assertTrue(mixed(activity.blurredBitmap.getPixel(138, 100)));
        // Dragging to the start of the track sets the lowest level, and releasing the thumb starts
        // a new blur behind a progress dialog.
        drag(activity.blurLevelSeekBar, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        // At the lowest level, the pixel 12 columns from the edge stays pure red, while x = 145,
        // five columns away, is still blended.
        assertEquals(Color.RED, activity.blurredBitmap.getPixel(138, 100));
        assertTrue(mixed(activity.blurredBitmap.getPixel(145, 100)));

        drag(activity.brushSizeSeekBar, 0.1f);
        // A tenth of the track giving progress 10 implies a range of 0 to 100.
        assertEquals(10, activity.brushSizeSeekBar.getProgress());
        stroke(activity, 100);
        Bitmap shown = shown(activity);
        int painted = 0;
        for (int y = 0; y < 200; y++) {
            // Column 150 is the first blue column, and the stroke crosses it. The number of its
            // pixels that differ from the photo is the stroke's height.
            painted += shown.getPixel(150, y) != photo.getPixel(150, y) ? 1 : 0;
        }
        // The ints widen to doubles for the delta overload, so 9 to 11 pixels pass.
        assertEquals(10, painted, 1);
    }

    @Test
    public void inFullBlurTheLevelReblursOnlyAfterTheWarning() throws Exception {
        EditActivity activity = start();
        blur(activity.findViewById(R.id.ll_full_blur));
        Bitmap blurred = activity.blurredBitmap;
        activity.findViewById(R.id.ll_adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In full blur, releasing the level bar opens a warning dialog instead of blurring at
        // once.
        drag(activity.blurLevelSeekBar, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining puts the bar back to the 100 it had before the drag.
        assertEquals(100, activity.blurLevelSeekBar.getProgress());
        // The same instance shows that no new blur ran.
        assertSame(blurred, activity.blurredBitmap);

        drag(activity.blurLevelSeekBar, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the newest dialog is the blur's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        assertNotSame(blurred, activity.blurredBitmap);
        // The lowest level in full blur also leaves x = 138 pure red, and the view shows the new
        // bitmap over the whole screen.
        assertEquals(Color.RED, shown(activity).getPixel(138, 100));
        assertTrue(shown(activity).sameAs(activity.blurredBitmap));
    }

    @Test
    public void saveAndTheTopIconHandTheEditedPhotoToTheDecoratingScreen() throws Exception {
        // Both ids are checked against a fresh activity, with the same blur and stroke for each.
        for (int button : new int[]{R.id.ll_save, R.id.save}) {
            EditActivity activity = start();
            blur(activity.findViewById(R.id.ll_blur));
            stroke(activity, 100);
            // Clearing the static first proves that this click is what set it.
            AfterBlurActivity.sourceBitmap = null;
            activity.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AfterBlurActivity.class.getName(), next.getComponent().getClassName());
            // The bitmap handed to the next screen carries the composition: the blur along the
            // stroke and the photo elsewhere.
            assertStroke(AfterBlurActivity.sourceBitmap, activity.blurredBitmap, photo);
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        EditActivity activity = start();
        // Back opens a dialog. Its negative button keeps the screen, and a second back with the
        // positive button finishes it.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
