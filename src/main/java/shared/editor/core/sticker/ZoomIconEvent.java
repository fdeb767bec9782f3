package shared.editor.core.sticker;

import android.view.MotionEvent;

import com.telrania.autoBlur.TextSticker.StickerView;

/**
 * The resize icon: dragging it scales and turns the current sticker about its centre, following
 * the finger.
 */
public class ZoomIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }
}
