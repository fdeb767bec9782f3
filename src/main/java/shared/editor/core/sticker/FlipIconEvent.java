package shared.editor.core.sticker;

import android.view.MotionEvent;

import com.telrania.autoBlur.TextSticker.StickerView;

/** The flip icon: lifting the finger on it mirrors the current sticker left to right. */
public class FlipIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.flipCurrentSticker(true);
        }
    }
}
