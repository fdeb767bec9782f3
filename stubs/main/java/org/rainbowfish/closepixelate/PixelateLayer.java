package org.rainbowfish.closepixelate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Stand-in for the pixelate library's layer (the library isn't served): a grid of cells of one
 * shape, resolution apart, shifted by offset, each drawn size wide (by default the resolution)
 * with alpha.
 */
public final class PixelateLayer {
    final Shape shape;
    final float resolution;
    final float size;
    final float offset;
    final float alpha;

    PixelateLayer(Shape shape, float resolution, float size, float offset, float alpha) {
        this.shape = shape;
        this.resolution = resolution;
        this.size = size;
        this.offset = offset;
        this.alpha = alpha;
    }

    /** Builds a layer of one shape. */
    public static class Builder {

        private final Shape shape;
        private float resolution;
        private float size;
        private float offset;
        private float alpha = 1f;

        public Builder(Shape shape) {
            this.shape = shape;
        }

        public Builder setResolution(float resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setOffset(float offset) {
            this.offset = offset;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public PixelateLayer build() {
            return new PixelateLayer(shape, resolution, size > 0 ? size : resolution, offset, alpha);
        }
    }

    /** How one cell is drawn, centred on (x, y), size wide and high. */
    public enum Shape {
        Diamond {
            @Override
            void draw(Canvas canvas, float x, float y, float size, Paint paint) {
                float half = size / 2;
                Path path = new Path();
                path.moveTo(x, y - half);
                path.lineTo(x + half, y);
                path.lineTo(x, y + half);
                path.lineTo(x - half, y);
                path.close();
                canvas.drawPath(path, paint);
            }
        },
        Square {
            @Override
            void draw(Canvas canvas, float x, float y, float size, Paint paint) {
                float half = size / 2;
                canvas.drawRect(x - half, y - half, x + half, y + half, paint);
            }
        },
        Circle {
            @Override
            void draw(Canvas canvas, float x, float y, float size, Paint paint) {
                canvas.drawCircle(x, y, size / 2, paint);
            }
        };

        abstract void draw(Canvas canvas, float x, float y, float size, Paint paint);
    }
}
