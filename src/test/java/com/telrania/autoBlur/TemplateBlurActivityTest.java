/*
 * Robolectric tests of TemplateBlurActivity, which shows a photo blurred except inside a template
 * shape (or the reverse) and hands the drawn result to AfterBlurActivity. start() seeds the static
 * pending image with a 320 x 240 one-pixel checkerboard, so sharp areas read near black or white
 * and blurred areas read grey. assertShape uses that contrast to find which pixels of
 * touchImageView are sharp, then compares their outline with the opaque area of the template
 * drawable. Other tests drive the template lists, the blur-in and blur-out buttons, the border
 * box, the blur bar through raw touch events, the gallery picker, save and back. Several static
 * bitmaps carry state that the tests read directly.
 */
package com.telrania.autoBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TemplateBlurActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the host started by TestSupport is up before any screen is
        // built.
        TestSupport.startHost();
    }

    /**
     * Starts the screen as the preview screen does, with a 320 x 240 photo (the screen's width)
     * of one-pixel black and white squares: blurred, it turns grey.
     */
    private static TemplateBlurActivity start() {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                // (x + y) % 2 alternates every pixel in both directions, so any blur averages the
                // squares toward mid grey, about 128.
                photo.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        // Must run before buildActivity, because setup reads the pending image; the null case
        // below toasts and finishes during setup.
        TemplateBlurActivity.setPendingImage(photo);
        TemplateBlurActivity activity = Robolectric.buildActivity(TemplateBlurActivity.class).setup().get();
        // Idles so the first template and the blur are applied before the tests draw the view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view into a bitmap of its laid-out size, so the tests check exactly what it
        // draws.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Asserts that the part of the view drawn sharp (or blurred, when sharpInside is false) has
     * the drawable's opaque outline, and returns that part.
     */
    private static boolean[][] assertShape(TemplateBlurActivity activity, int drawable, boolean sharpInside) {
        Bitmap drawn = draw(activity.touchImageView);
        int w = drawn.getWidth();
        int h = drawn.getHeight();
        boolean[][] shape = new boolean[w][h];
        // box holds minX, minY, maxX and maxY. It starts inverted at (w, h, -1, -1) so the first
        // hit sets all four.
        int[] box = {w, h, -1, -1};
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int red = Color.red(drawn.getPixel(x, y));
                // A sharp checkerboard pixel keeps red under 40 or over 215, and a blurred one
                // sits near 128. Comparing with sharpInside picks which of the two counts as the
                // shape.
                shape[x][y] = (red < 40 || red > 215) == sharpInside;
                if (shape[x][y]) {
                    box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        Bitmap template = BitmapFactory.decodeResource(activity.getResources(), drawable);
        int[] opaque = {template.getWidth(), template.getHeight(), -1, -1};
        for (int x = 0; x < template.getWidth(); x++) {
            for (int y = 0; y < template.getHeight(); y++) {
                // Alpha over 128 marks the template's opaque part; its bounding box drops the
                // drawable's transparent margin.
                if (Color.alpha(template.getPixel(x, y)) > 128) {
                    opaque = new int[]{Math.min(opaque[0], x), Math.min(opaque[1], y), Math.max(opaque[2], x), Math.max(opaque[3], y)};
                }
            }
        }
        // Crops the template to its opaque box and scales it, unfiltered, to the found box's size,
        // so both can be compared pixel for pixel.
        Bitmap expected = Bitmap.createScaledBitmap(Bitmap.createBitmap(template, opaque[0], opaque[1],
                opaque[2] - opaque[0] + 1, opaque[3] - opaque[1] + 1), box[2] - box[0] + 1, box[3] - box[1] + 1, false);
        int differ = 0;
        for (int x = 0; x < expected.getWidth(); x++) {
            for (int y = 0; y < expected.getHeight(); y++) {
                // Relational binds tighter than ==, so this compares the shape flag with the
                // template pixel being opaque, and counts each mismatch.
                differ += shape[box[0] + x][box[1] + y] == Color.alpha(expected.getPixel(x, y)) > 128 ? 0 : 1;
            }
        }
        // The shape must be over 40 px wide yet leave over 40 px of the view's width. With no
        // hits, the width is -1 - w and fails; a whole-view match fails the upper bound.
        assertTrue(box[2] - box[0] > 40 && box[2] - box[0] < w - 40);
        // Fewer than 1/30 of the pixels may differ. In a 120 x 100 box that allows up to 399
        // mismatches, room for ragged edges.
        assertTrue(differ < expected.getWidth() * expected.getHeight() / 30);
        return shape;
    }

    @Test
    public void opensWithThePhotoBlurredAroundTheFirstShape() {
        TemplateBlurActivity activity = start();
        assertEquals(320, activity.touchImageView.getWidth());
        // The view takes the photo's own 320 x 240 size.
        assertEquals(240, activity.touchImageView.getHeight());
        // The first shape template is applied as soon as the screen opens.
        assertShape(activity, R.drawable.tth01, true);
    }

    @Test
    public void withoutAPhotoTheScreenSaysSoAndCloses() {
        TemplateBlurActivity.setPendingImage(null);
        TemplateBlurActivity activity = Robolectric.buildActivity(TemplateBlurActivity.class).setup().get();
        assertEquals("invalid image...", ShadowToast.getTextOfLatestToast());
        // A null pending image toasts and finishes during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShapesAndAnimalsListsPlaceTheTappedTemplate() throws Exception {
        TemplateBlurActivity activity = start();
        activity.animalButton.performClick();
        // Positions are 0-based: 4 is the fifth animal (at05), and 3 below is the fourth shape
        // (tth04).
        tapThumbnail(activity, 4);
        assertShape(activity, R.drawable.at05, true);
        activity.shapeButton.performClick();
        tapThumbnail(activity, 3);
        assertShape(activity, R.drawable.tth04, true);
    }

    private static void tapThumbnail(TemplateBlurActivity activity, int position) throws Exception {
        // Waits until a holder exists for that adapter position, since the list lays out its rows
        // after the button tap.
        TestSupport.waitFor(() -> activity.templatesList.findViewHolderForAdapterPosition(position) != null);
        ((TemplateBlurActivity.ThumbnailAdapter.ThumbnailViewHolder) activity.templatesList
                .findViewHolderForAdapterPosition(position)).thumbnailView.performClick();
    }

    @Test
    public void blurInAndOutSwapTheBlurredSideAndTheBorderOutlinesTheShape() {
        TemplateBlurActivity activity = start();
        activity.blurInButton.performClick();
        // Blur-in swaps the sides, so the sharp pixels lie outside the shape's outline.
        assertShape(activity, R.drawable.tth01, false);
        activity.blurOutButton.performClick();
        // Blur-out restores the first split and returns the sharp mask used to place the border.
        boolean[][] shape = assertShape(activity, R.drawable.tth01, true);

        Bitmap plain = draw(activity.touchImageView);
        // The border box is toggled only after the plain frame is captured, so every difference
        // comes from the border.
        activity.borderCheckBox.performClick();
        Bitmap bordered = draw(activity.touchImageView);
        int changed = 0;
        for (int x = 0; x < plain.getWidth(); x++) {
            for (int y = 0; y < plain.getHeight(); y++) {
                if (plain.getPixel(x, y) != bordered.getPixel(x, y)) {
                    changed++;
                    // Each changed pixel has more red than before.
                    assertTrue(Color.red(bordered.getPixel(x, y)) > Color.red(plain.getPixel(x, y)));
                    boolean nearShape = false;
                    for (int d = -6; d <= 6; d++) {
                        // x + d and y + d are not bounds-checked, so a changed pixel within 6 px
                        // of the view's edge fails the test with an index error.
                        nearShape |= shape[x + d][y] || shape[x][y + d];
                    }
                    assertTrue(nearShape);
                }
            }
        }
        // Requires over 2 * 3 * 120 = 720 changed pixels, so a handful of stray changes is not
        // enough.
        assertTrue(changed > 2 * 3 * 120);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x, on the bar's vertical middle, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Obtained events go back to the pool once dispatched.
        event.recycle();
    }

    @Test
    public void theBlurrinessBarReBlursAtReleaseWithItsValueAndZeroBecomesOne() {
        TemplateBlurActivity activity = start();
        // Two passes: first at a third of the bar's width, then at 0.
        for (float x : new float[]{activity.blurSeekBar.getWidth() / 3f, 0}) {
            Bitmap blurred = TemplateBlurActivity.blurredBitmap;
            touch(activity.blurSeekBar, MotionEvent.ACTION_DOWN, x);
            touch(activity.blurSeekBar, MotionEvent.ACTION_MOVE, x);
            // DOWN and MOVE alone do not re-blur: blurredBitmap is still the same object.
            assertSame(blurred, TemplateBlurActivity.blurredBitmap);
            touch(activity.blurSeekBar, MotionEvent.ACTION_UP, x);
            int radius = activity.blurSeekBar.getProgress();
            assertEquals(radius, activity.blurRadius);
            assertEquals("Blurness: " + radius, activity.blurValueText.getText().toString());
            // On UP the radius, label and image all follow the bar, and blurBitmap at that radius
            // reproduces blurredBitmap pixel for pixel.
            assertTrue(activity.blurBitmap(activity, activity.sourceBitmap, radius).sameAs(TemplateBlurActivity.blurredBitmap));
            assertTrue(((BitmapDrawable) activity.touchImageView.getDrawable()).getBitmap().sameAs(TemplateBlurActivity.blurredBitmap));
        }
        // After the x = 0 pass, progress and blurRadius are 1, not 0, so the bar at its start
        // still gives a blur of radius 1.
        assertEquals(1, activity.blurRadius);
    }

    @Test
    public void galleryShowsThePickedPhotoBlurredAndRefusesAFileThatIsNoImage() throws Exception {
        TemplateBlurActivity activity = start();
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File text = new File(activity.getCacheDir(), "notes.jpg");
        Files.write(text.toPath(), "no image".getBytes());
        Bitmap shown = TemplateBlurActivity.originalBitmap;
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Please Select Only Supported Images", ShadowToast.getTextOfLatestToast());
        // A non-image file toasts and leaves originalBitmap as the same object.
        assertSame(shown, TemplateBlurActivity.originalBitmap);

        // A 320 x 160 photo of red and blue squares, in the device's photo collection.
        Bitmap photo = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 160; y++) {
                // A red and blue checkerboard averages to about 128 red and 128 blue once blurred.
                photo.setPixel(x, y, (x + y) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting into MediaStore yields a content uri, so the pick goes through the content
        // resolver rather than a file path.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Waits until the view takes the new photo's height of 160.
        TestSupport.waitFor(() -> activity.touchImageView.getHeight() == 160);
        // PNG is lossless, so originalBitmap matches the picked pixels exactly.
        assertTrue(photo.sameAs(TemplateBlurActivity.originalBitmap));
        // Away from the shape and the edges, the new photo is blurred to purple.
        int outside = draw(activity.touchImageView).getPixel(40, 80);
        // (40, 80) sits at mid-height, 40 px in. Its red and blue must each be within 10 of 128.
        assertTrue(Math.abs(Color.red(outside) - 128) < 10 && Math.abs(Color.blue(outside) - 128) < 10);
    }

    @Test
    public void saveHandsTheViewAsDrawnToTheDecoratingScreen() {
        TemplateBlurActivity activity = start();
        Bitmap drawn = draw(activity.touchImageView);
        activity.saveTemplateText.performClick();
        assertEquals(AfterBlurActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Save starts AfterBlurActivity and puts a bitmap equal to the view as drawn into its
        // static sourceBitmap, then finishes.
        assertTrue(drawn.sameAs(AfterBlurActivity.sourceBitmap));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksAndOnlyYesFinishes() {
        TemplateBlurActivity activity = start();
        // Negative goes first. It must close the dialog without finishing the screen, which the
        // next pass's assertFalse checks; positive then finishes it.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertTrue(activity.isFinishing());
    }
}
