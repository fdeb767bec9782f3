package f.a.a.b_2;

/**
 * Stand-in for the pixelate library's layer builder (the library isn't served): a layer is a grid
 * of cells of one shape, d(resolution) apart, shifted by c(offset), each drawn e(size) wide (by
 * default the resolution) with b(alpha); a() builds it.
 */
public class b_3 {

    private final c_2 shape;
    private float resolution;
    private float size;
    private float offset;
    private float alpha = 1f;

    public b_3(c_2 shape) {
        this.shape = shape;
    }

    public b_3 d(float resolution) {
        this.resolution = resolution;
        return this;
    }

    public b_3 e(float size) {
        this.size = size;
        return this;
    }

    public b_3 c(float offset) {
        this.offset = offset;
        return this;
    }

    public b_3 b(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public Layer a() {
        return new Layer(shape, resolution, size > 0 ? size : resolution, offset, alpha);
    }

    /** One pixelation layer, as the builder made it. */
    public static final class Layer {
        public final c_2 shape;
        public final float resolution;
        public final float size;
        public final float offset;
        public final float alpha;

        Layer(c_2 shape, float resolution, float size, float offset, float alpha) {
            this.shape = shape;
            this.resolution = resolution;
            this.size = size;
            this.offset = offset;
            this.alpha = alpha;
        }
    }
}
