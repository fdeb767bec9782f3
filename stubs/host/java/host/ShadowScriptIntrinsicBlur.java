package host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * Host stand-in for RenderScript's blur, which does nothing under Robolectric (it has no
 * RenderScript driver): a shadow of ScriptIntrinsicBlur that does its Gaussian blur on the CPU.
 * As on a phone, it works on the bytes of the bitmaps behind the allocations (each of the four
 * channels alike) and writes the output allocation's bitmap, so copyTo finds the result there.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
        int width = in.getWidth();
        int height = in.getHeight();
        ByteBuffer pixels = ByteBuffer.allocate(in.getByteCount());
        in.copyPixelsToBuffer(pixels);
        int stride = in.getRowBytes();
        byte[] source = pixels.array();
        byte[] across = new byte[source.length];
        float[] kernel = kernel(radius);
        pass(source, across, width, height, 4, stride, kernel);
        pass(across, source, height, width, stride, 4, kernel);
        pixels.rewind();
        out.copyPixelsFromBuffer(pixels);
    }

    /** Gaussian weights for offsets -r..r (sigma as RenderScript takes it), summing to 1. */
    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * Blurs along one direction: count lines of length pixels each, step bytes from one pixel to
     * the next along a line, lineStep bytes from one line to the next; edges are clamped.
     */
    private static void pass(byte[] from, byte[] to, int length, int count, int step, int lineStep,
            float[] kernel) {
        int r = kernel.length / 2;
        for (int line = 0; line < count; line++) {
            for (int p = 0; p < length; p++) {
                for (int c = 0; c < 4; c++) {
                    float sum = 0;
                    for (int k = -r; k <= r; k++) {
                        int q = Math.min(length - 1, Math.max(0, p + k));
                        sum += kernel[k + r] * (from[line * lineStep + q * step + c] & 0xff);
                    }
                    to[line * lineStep + p * step + c] = (byte) Math.round(sum);
                }
            }
        }
    }
}
