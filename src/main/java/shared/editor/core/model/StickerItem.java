package shared.editor.core.model;

/**
 * One sticker of a category's sticker list: an image laid over the photo as an image sticker.
 */
public class StickerItem {

    private String name;
    private String changeTag;
    private String image;
    private String productId;

    public void setName(String name) {
        this.name = name;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
