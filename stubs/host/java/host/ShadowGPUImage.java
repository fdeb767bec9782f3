package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Host stand-in for GPUImage's renderer: Robolectric has no OpenGL ES (EGL), so the filtered
 * bitmap is made on the CPU. The current filter is applied as its shader would: the plain filter
 * passes the pixels through, the tone curve filter maps each channel through its curves (the
 * channel's curve plus the composite one, from the control points the filter holds).
 */
@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @RealObject
    private GPUImage realImage;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        GPUImageFilter filter = ReflectionHelpers.getField(realImage, "filter");
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (filter instanceof GPUImageToneCurveFilter) {
            List<Float> rgb = curve(filter, "rgbCompositeControlPoints");
            List<Float> red = curve(filter, "redControlPoints");
            List<Float> green = curve(filter, "greenControlPoints");
            List<Float> blue = curve(filter, "blueControlPoints");
            int[] pixels = new int[result.getWidth() * result.getHeight()];
            result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = Color.argb(Color.alpha(p), map(Color.red(p), red, rgb),
                        map(Color.green(p), green, rgb), map(Color.blue(p), blue, rgb));
            }
            result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        }
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }

    /** The filter's own spline through its control points: per input level, the change to it. */
    private static List<Float> curve(GPUImageFilter filter, String points) {
        PointF[] controlPoints = ReflectionHelpers.getField(filter, points);
        return ReflectionHelpers.callInstanceMethod(filter, "createSplineCurve",
                ClassParameter.from(PointF[].class, controlPoints));
    }

    private static int map(int level, List<Float> channel, List<Float> composite) {
        return (int) Math.max(0, Math.min(255, level + channel.get(level) + composite.get(level)));
    }
}
