package shared.editor.core.model;

/**
 * One sticker category of the sticker catalogue JSON; it has the overlay category's fields, its id
 * being the refCode of the category's sticker list.
 */
public class StickerCategoryItem extends CategoryItem {
}
