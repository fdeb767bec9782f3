package shared.editor.core.model;

/**
 * One sticker of a category's sticker list: like an overlay, an image laid over the photo as an
 * image sticker.
 */
public class StickerItem extends OverlayItem {
}
