/*
 * Runs the blur result screen under Robolectric against the test host started before each test,
 * and checks what its controls do to the photo. Helpers start the screen on a black 300 by 200
 * photo, pick catalogue items through the grid dialog, and feed hand-built touch events to the
 * layout that holds the photo and its stickers. Stickers are checked by drawing them alone on a
 * photo-sized bitmap and comparing pixels, and saving by reading the bitmap handed to the effects
 * screen. Waits poll for work done off the main thread, and idling the main looper runs what the
 * screen posted to it.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.picasso.Picasso;

import shared.editor.core.sticker.Sticker;
import shared.editor.core.sticker.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class AfterBlurActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the host up, since the screen asks it for categories as soon as it
        // starts.
        TestSupport.startHost();
    }

    /** Starts the screen as EditActivity and TemplateBlurActivity do, with a black 300 x 200 photo. */
    private AfterBlurActivity start() {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // Set before the activity is built, so the photo is already in place when setup runs the
        // screen's create, start and resume.
        AfterBlurActivity.setSourceBitmap(photo);
        AfterBlurActivity activity = Robolectric.buildActivity(AfterBlurActivity.class).setup().get();
        // Runs the work the screen posted to the main thread during setup, so each test begins
        // from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens a tab's category grid, taps the first category, then its first item. */
    private static void addFirstItem(AfterBlurActivity activity, int tab) throws Exception {
        // Waits for both catalogues, two categories each, before opening the tab.
        TestSupport.waitFor(() -> activity.categoryItems.size() == 2 && activity.stickerCategories.size() == 2);
        activity.findViewById(tab).performClick();
        // The grid first shows the tab's categories; the same dialog closes on a category tap and
        // reopens with that category's items, two of them.
        TestSupport.waitFor(() -> activity.gridDialog.isShowing() && activity.overlaysRecycler.getChildCount() == 2);
        activity.overlaysRecycler.getChildAt(0).findViewById(R.id.ll_image_grid).performClick();
        assertFalse(activity.gridDialog.isShowing());
        TestSupport.waitFor(() -> activity.gridDialog.isShowing() && activity.overlaysRecycler.getChildCount() == 2);
        // The tapped item's image is fetched anew, and memory is collected while it travels.
        Picasso.get().invalidate(tab == R.id.llOverlays ? activity.overlayItems.get(0).getImage() : activity.stickerItems.get(0).getImage());
        activity.overlaysRecycler.getChildAt(0).findViewById(R.id.iv_image_grid).performClick();
        // Collecting right after the tap checks that the item's image load still reaches the
        // screen; the wait below fails if no sticker view appears.
        System.gc();
        TestSupport.waitFor(() -> activity.stickerViews.size() == 1);
        assertFalse(activity.gridDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(AfterBlurActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no modifier keys; the event is
        // recycled once the layout has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.saveLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down and an up at one point with no time between them, which the screen takes as a tap;
     * two in a row make the double tap that opens the text editor.
     */
    private static void tap(AfterBlurActivity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the current sticker's icon at the given corner, just inside it (the photo's edge may cut the icon). */
    private static void tapIcon(AfterBlurActivity activity, int corner) {
        // Corner numbers follow Sticker.getCorners: the x of a corner sits at 2 * corner, its y
        // right after it.
        float[] c = activity.stickerView.getCurrentSticker().getCorners();
        float x = c[2 * corner];
        float y = c[2 * corner + 1];
        // Each coordinate moves 5 pixels towards the photo's centre (150, 100), so a corner at
        // (40, 260) is tapped at (45, 255); a coordinate exactly on the centre line stays put, as
        // signum gives 0.
        tap(activity, x + Math.signum(150 - x) * 5, y + Math.signum(100 - y) * 5);
    }

    /** The sticker alone, drawn where it lies on the photo. */
    private static Bitmap draw(Sticker sticker) {
        // Photo-sized and transparent, so only the sticker's own pixels have alpha and the
        // comparisons never see the photo.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Whether b is a mirrored about the sticker's centre (150, 100): edge smoothing leaves a few
     * pixels apart, any other drawing most of the ink.
     */
    private static boolean mirrored(Bitmap a, Bitmap b, boolean leftToRight) {
        int differ = 0;
        int ink = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // b's pixel (x, y) is compared with a's pixel mirrored across the middle column
                // (299 - x) or the middle row (199 - y).
                int mirror = leftToRight ? a.getPixel(299 - x, y) : a.getPixel(x, 199 - y);
                // Ink counts a's opaque pixels, so a drawing with almost nothing in it cannot
                // pass.
                ink += Color.alpha(mirror) > 128 ? 1 : 0;
                differ += Math.abs(Color.alpha(mirror) - Color.alpha(b.getPixel(x, y))) > 128 ? 1 : 0;
            }
        }
        // With 1000 ink pixels up to 249 may differ; 200 ink pixels or fewer fail whatever the
        // match, which keeps a blank sticker from passing as mirrored.
        return ink > 200 && differ < ink / 4;
    }

    @Test
    public void overlayCategoriesComeFromTheBackendAndTheTappedOverlayLiesOverThePhoto() throws Exception {
        AfterBlurActivity activity = start();
        addFirstItem(activity, R.id.llOverlays);
        // The first overlay's image is a full address on the test host, not a bare file name.
        assertEquals("http://localhost:1337/files/img/overlay_glow.png", activity.overlayItems.get(0).getImage());
        assertEquals(1, activity.stickerLayout.getChildCount());
        assertEquals(200, activity.stickerViews.get(0).getDrawable().getIntrinsicWidth());

        // Once offline, a tap on the tab gives a toast asking for internet.
        TestSupport.goOffline();
        activity.findViewById(R.id.llOverlays).performClick();
        assertEquals("please enable internet for more overlays...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlaysThatArriveAfterTheScreenIsLeftOpenNoGrid() throws Exception {
        AfterBlurActivity activity = start();
        TestSupport.waitFor(() -> activity.categoryItems.size() == 2);
        activity.findViewById(R.id.llOverlays).performClick();
        TestSupport.waitFor(() -> activity.overlaysRecycler.getChildCount() == 2);
        activity.overlaysRecycler.getChildAt(0).findViewById(R.id.ll_image_grid).performClick();
        // The screen is left while the category's overlays are still loading; once they arrive the
        // grid must stay closed rather than reopen over a finished activity.
        activity.finish();
        TestSupport.waitFor(() -> activity.overlayItems.size() == 2);
        assertFalse(activity.gridDialog.isShowing());
    }

    @Test
    public void stickerCategoriesComeFromTheBackendAndTheTappedStickerLiesOverThePhoto() throws Exception {
        AfterBlurActivity activity = start();
        addFirstItem(activity, R.id.llStickers);
        assertEquals("http://localhost:1337/files/img/sticker_heart_red.png", activity.stickerItems.get(0).getImage());
        // The sticker's drawable is 96 pixels wide, against the overlay's 200.
        assertEquals(96, activity.stickerViews.get(0).getDrawable().getIntrinsicWidth());

        TestSupport.goOffline();
        activity.findViewById(R.id.llStickers).performClick();
        assertEquals("please enable internet for more stickers...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addPutsATextStickerThatADoubleTapEdits() {
        AfterBlurActivity activity = start();
        // The text tab opens the text controls, where the add button puts a sticker with a default
        // text.
        activity.findViewById(R.id.llText).performClick();
        activity.findViewById(R.id.btAdd).performClick();
        TextSticker text = (TextSticker) activity.stickerView.getCurrentSticker();
        assertEquals("Hello, world!", text.getText());
        assertEquals("Double tap text to edit text", ShadowToast.getTextOfLatestToast());

        // An empty input keeps the text.
        for (String typed : new String[]{"", "Hi"}) {
            // Two taps on the photo's centre, where the new text sticker lies, open the edit
            // dialog.
            tap(activity, 150, 100);
            tap(activity, 150, 100);
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            EditText input = dialog.findViewById(R.id.dialogEditText);
            // In the second round the field still holds the first text, because the first round's
            // empty input changed nothing.
            assertEquals("Hello, world!", input.getText().toString());
            input.setText(typed);
            // Idling after the positive button lets the dialog's handling finish before the
            // sticker's text is read.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(typed.isEmpty() ? "Hello, world!" : "Hi", text.getText());
        }
    }

    @Test
    public void eachStyleChangesTheSelectedTextAndAsksForTextWithoutOne() {
        AfterBlurActivity activity = start();
        // Every style control; each needs a selected text sticker to act on.
        int[] styles = {R.id.btBold, R.id.btItalic, R.id.btUnderline, R.id.btTextColor, R.id.btfont,
                R.id.btShadow, R.id.btOpacity, R.id.btTextSize};
        for (int style : styles) {
            // Cleared each time so the assertion sees this click's toast, not one left over from
            // the click before.
            ShadowToast.reset();
            activity.findViewById(style).performClick();
            assertEquals("please add text ", ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.btAdd).performClick();
        Sticker text = activity.stickerView.getCurrentSticker();
        // A tap beside the text keeps it selected.
        tap(activity, 150, 10);
        // Each style is checked against the drawing left by the style before, so every one must
        // change the text's pixels on its own.
        Bitmap before = draw(text);
        for (int style : styles) {
            activity.findViewById(style).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (style == R.id.btTextColor) {
                // The rim of the wheel on the right is pure red.
                View wheel = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
                // 0.44 of the width to the right of the centre lands just inside the wheel's rim,
                // level with its centre.
                float x = wheel.getWidth() / 2f + wheel.getWidth() * 0.44f;
                long now = SystemClock.uptimeMillis();
                wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, wheel.getHeight() / 2f, 0));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (style == R.id.btfont) {
                ListView fonts = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                // Five fonts are offered, and the second of them is picked.
                assertEquals(5, fonts.getCount());
                fonts.performItemClick(null, 1, 1);
            } else if (style == R.id.btShadow) {
                // Setting a bar's progress changes the style just as dragging the bar does.
                activity.shadowBar.setProgress(80);
            } else if (style == R.id.btOpacity) {
                activity.opacityBar.setProgress(120);
            } else if (style == R.id.btTextSize) {
                activity.sizeBar.setProgress(40);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap after = draw(text);
            // A style that leaves every pixel unchanged fails here.
            assertFalse(after.sameAs(before));
            if (style == R.id.btTextColor) {
                // More than 20 pixels of exact red show that the picked colour reached the text.
                assertTrue(count(after, Color.RED) > 20);
            }
            before = after;
        }
    }

    @Test
    public void iconsMirrorScaleAndDeleteTheSticker() {
        AfterBlurActivity activity = start();
        activity.findViewById(R.id.btAdd).performClick();
        Sticker text = activity.stickerView.getCurrentSticker();
        Bitmap plain = draw(text);
        // Corner 0 holds the flip icon and corner 2 the second flip icon; each flip is checked
        // against the drawing just before it.
        tapIcon(activity, 0);
        Bitmap flipped = draw(text);
        assertTrue(mirrored(plain, flipped, true));
        tapIcon(activity, 2);
        assertTrue(mirrored(flipped, draw(text), false));

        // Dragging the resize icon half as far from the centre and a quarter turn round it halves
        // the sticker and turns it with the finger.
        float[] c = text.getCorners();
        // dx and dy are the offset of corner 3, the resize icon, from the sticker's centre at the
        // photo's centre; if that corner sits at (250, 150), dx is 100 and dy 50.
        float dx = c[6] - 150;
        float dy = c[7] - 100;
        // The finger goes down 95 percent of the way to the corner, inside the icon, then moves to
        // the quarter-turned vector (-dy, dx) at half length: in the example from (245, 147.5) to
        // (126.25, 147.5).
        touch(activity, MotionEvent.ACTION_DOWN, 150 + 0.95f * dx, 100 + 0.95f * dy);
        touch(activity, MotionEvent.ACTION_MOVE, 150 - 0.95f * dy / 2, 100 + 0.95f * dx / 2);
        touch(activity, MotionEvent.ACTION_UP, 150 - 0.95f * dy / 2, 100 + 0.95f * dx / 2);
        c = text.getCorners();
        // The finger's distance from the centre halves, a scale of 0.5, and its direction turns a
        // quarter, so corner 3 lands at (125, 150) and the opposite corner 0 at (175, 50) in the
        // example, within half a pixel.
        assertEquals(150 - dy / 2, c[6], 0.5);
        assertEquals(100 + dx / 2, c[7], 0.5);
        assertEquals(150 + dy / 2, c[0], 0.5);
        assertEquals(100 - dx / 2, c[1], 0.5);

        // Corner 1 is the delete icon; with no sticker left, the style buttons toast again.
        tapIcon(activity, 1);
        assertNull(activity.stickerView.getCurrentSticker());
        activity.findViewById(R.id.btBold).performClick();
        assertEquals("please add text ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachWatermarkPutsItsImageOverThePhoto() {
        AfterBlurActivity activity = start();
        activity.findViewById(R.id.llWatermark).performClick();
        // The watermark strip takes the place of the main buttons.
        assertEquals(View.VISIBLE, activity.watermarkScroll.getVisibility());
        assertEquals(View.GONE, activity.buttonsLayout.getVisibility());
        int[] buttons = {R.id.ivBlurWatermark1, R.id.ivBlurWatermark2, R.id.ivBlurWatermark3, R.id.ivBlurWatermark4,
                R.id.ivBlurWatermark5, R.id.ivBlurWatermark6, R.id.ivBlurWatermark7, R.id.ivBlurWatermark8, R.id.ivBlurWatermark9};
        int[] images = {R.drawable.blurred1, R.drawable.blurred2, R.drawable.blurred3, R.drawable.blurred4,
                R.drawable.blurred5, R.drawable.blurred6, R.drawable.blurred7, R.drawable.blurred8, R.drawable.blurred9};
        for (int i = 0; i < 9; i++) {
            activity.findViewById(buttons[i]).performClick();
            Bitmap shown = ((BitmapDrawable) activity.applyWatermarkImage.getDrawable()).getBitmap();
            // sameAs compares every pixel, so each button must show exactly its own decoded
            // drawable.
            assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), images[i])));
        }
    }

    @Test
    public void saveCapturesTheDecoratedPhotoWithoutControlsAndOpensTheEffects() throws Exception {
        AfterBlurActivity activity = start();
        addFirstItem(activity, R.id.llOverlays);
        activity.findViewById(R.id.btAdd).performClick();
        // One of each: an overlay, a text sticker and the second watermark.
        activity.findViewById(R.id.ivBlurWatermark2).performClick();
        activity.findViewById(R.id.llSave).performClick();
        // Saving leaves this screen and starts the effects screen with the captured bitmap.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectBordersActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = EffectBordersActivity.sharedBitmap;
        // The capture has the photo's size, 300 by 200, not the screen's.
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The photo, the watermark over it, the overlay in the middle over both.
        assertEquals(Color.BLACK, saved.getPixel(0, 0));
        assertNear(0xFF1766AC, saved.getPixel(30, 100));
        assertNear(0xFF8BA397, saved.getPixel(150, 100));
        // Neither the text's frame and icons nor the image's frame.
        for (int color : new int[]{Color.WHITE, Color.rgb(0x21, 0x96, 0xF3), 0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFF57C00}) {
            // An exact count of zero: a single pixel of any control colour fails.
            assertEquals(0, count(saved, color));
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        AfterBlurActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the question and keeps the screen open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Asked again, the positive button leaves the screen.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Blending may round a step either way on another machine. */
    private static void assertNear(int expected, int actual) {
        // Checks each of the four 8-bit channels of the ARGB colour on its own, within 2; for
        // example 0xFF1868AB passes against 0xFF1766AC.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 2);
        }
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Exact matches only, alpha included.
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }
}
