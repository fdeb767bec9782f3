package shared.editor.core.sticker;

import android.view.MotionEvent;

import com.telrania.autoBlur.TextSticker.StickerView;

/** The delete icon: lifting the finger on it removes the current sticker. */
public class DeleteIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onEvent(StickerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.removeCurrentSticker();
        }
    }
}
