package f.a.a.b_2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Stand-in for the pixelate library's cell shapes (the library isn't served): how one cell is
 * drawn, centred on (x, y), size wide and high.
 */
public enum c_2 {
    Diamond {
        @Override
        public void draw(Canvas canvas, float x, float y, float size, Paint paint) {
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
        public void draw(Canvas canvas, float x, float y, float size, Paint paint) {
            float half = size / 2;
            canvas.drawRect(x - half, y - half, x + half, y + half, paint);
        }
    },
    Circle {
        @Override
        public void draw(Canvas canvas, float x, float y, float size, Paint paint) {
            canvas.drawCircle(x, y, size / 2, paint);
        }
    };

    public abstract void draw(Canvas canvas, float x, float y, float size, Paint paint);
}
