package shared.editor.core.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Something a StickerView holds: drawn in its own box (0, 0, width, height), placed on the view
 * by its matrix and mirrored either way about the box's centre.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker's content in its own box. */
    protected abstract void drawContent(Canvas canvas);

    /** Where the box lies on the view; changing it moves, scales or turns the sticker. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Draws the sticker where its matrix puts it, mirrored as flipped. */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    /** Mirrors the sticker left to right (horizontally) or top to bottom; again undoes it. */
    public void flip(boolean horizontally) {
        if (horizontally) {
            flippedHorizontally = !flippedHorizontally;
        } else {
            flippedVertically = !flippedVertically;
        }
    }

    /**
     * The box's corners on the view as x, y pairs: 0 left-top, 1 right-top, 2 left-bottom, 3
     * right-bottom (the corner numbers of StickerIcon).
     */
    public float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The box's centre on the view. */
    public PointF getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the view's point (x, y) falls inside the box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
