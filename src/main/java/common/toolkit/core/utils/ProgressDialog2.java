package common.toolkit.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog without a title. Its callers never dismiss it, so it dismisses itself
 * once SHOW_MILLIS have passed.
 */
public class ProgressDialog2 extends Dialog {

    public static final long SHOW_MILLIS = 2000;

    public ProgressDialog2(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
