package shared.editor.core.sticker;

import android.view.MotionEvent;

import com.telrania.autoBlur.TextSticker.StickerView;

/** The second flip icon: lifting the finger on it mirrors the current sticker top to bottom. */
public class FlipNewIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.flipCurrentSticker(false);
        }
    }
}
