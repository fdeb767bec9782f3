package photo.editor.core.tools;

import android.content.Context;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * The photo effects: each is a tone curve filter loaded from its curve file (Photoshop .acv) in
 * the assets, acv/&lt;name&gt;.acv.
 */
public final class FilterTools {

    private FilterTools() {
    }

    /** The effects, each named after its curve file. */
    public enum FilterType {
        ACV_AIMEI, ACV_DANHUANG, ACV_DANLAN, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN,
        ACV_CURVES01, ACV_CURVES02, ACV_CURVES03, ACV_AQUA, ACV_ARROW, ACV_BERRY, ACV_GREEN,
        ACV_MIXED, ACV_YELLOW, ACV_ZEEBRA
    }

    /** A tone curve filter with the curves of type's curve file. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        String file = "acv/" + type.name().substring(4).toLowerCase(Locale.ROOT) + ".acv";
        try {
            // The filter reads the stream to its end and closes it.
            filter.setFromCurveFileInputStream(context.getAssets().open(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return filter;
    }

    /** Holds the filter that the screen has applied. */
    public static class FilterAdjuster {

        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }
    }
}
