package com.telrania.autoBlur.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telrania.autoBlur.TemplateBlurActivity;

/**
 * The shape-blur view of TemplateBlurActivity. It shows its image (the activity sizes it to the
 * image's pixels) and over it the chosen template, one of the activity's shape or animal
 * thumbnails, whose opaque part is the shape. The shape's area is painted with shaderPaint: with
 * blurInShader the blurred photo shows inside the shape, with blurOutShader the sharp one. The
 * user drags the shape with a finger; showBorder outlines it.
 */
public class TouchMeImageView extends ImageView {

    private static final int BORDER_COLOR = Color.WHITE;

    public boolean animalTemplate;
    public int templatePosition;
    public boolean blurOutMode = true;
    public boolean showBorder;
    public Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Shader blurInShader;
    public Shader blurOutShader;

    private Bitmap template;
    private Bitmap border;
    private float templateLeft;
    private float templateTop;
    private float lastX;
    private float lastY;
    private final int borderWidth;

    public TouchMeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderWidth = Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density));
    }

    /**
     * Rebuilds both shaders from TemplateBlurActivity's blurred and original bitmaps, in the
     * view's pixels (the view is as large as the image).
     */
    public void refresh() {
        blurInShader = new BitmapShader(TemplateBlurActivity.blurredBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        blurOutShader = new BitmapShader(TemplateBlurActivity.originalBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
    }

    /**
     * Places the chosen template in the middle of the image, its longer side half the image's
     * shorter one, and makes its outline.
     */
    public void applyTemplate() {
        TemplateBlurActivity activity = (TemplateBlurActivity) getContext();
        int id = animalTemplate ? activity.animalThumbnailIds[templatePosition]
                : activity.shapeThumbnailIds[templatePosition];
        Bitmap source = BitmapFactory.decodeResource(getResources(), id);
        float scale = Math.min(TemplateBlurActivity.imageWidth, TemplateBlurActivity.imageHeight) / 2f
                / Math.max(source.getWidth(), source.getHeight());
        template = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        templateLeft = (TemplateBlurActivity.imageWidth - template.getWidth()) / 2f;
        templateTop = (TemplateBlurActivity.imageHeight - template.getHeight()) / 2f;

        // The outline: the shape moved by the border width every way, less the shape itself.
        border = Bitmap.createBitmap(template.getWidth() + 2 * borderWidth,
                template.getHeight() + 2 * borderWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        Paint tint = new Paint();
        tint.setColorFilter(new PorterDuffColorFilter(BORDER_COLOR, PorterDuff.Mode.SRC_IN));
        for (int dx = 0; dx <= 2; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                canvas.drawBitmap(template, dx * borderWidth, dy * borderWidth, tint);
            }
        }
        Paint cut = new Paint();
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(template, borderWidth, borderWidth, cut);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (template == null || shaderPaint.getShader() == null) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(template, templateLeft, templateTop, null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shaderPaint);
        canvas.restoreToCount(layer);
        if (showBorder) {
            canvas.drawBitmap(border, templateLeft - borderWidth, templateTop - borderWidth, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                templateLeft += event.getX() - lastX;
                templateTop += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
