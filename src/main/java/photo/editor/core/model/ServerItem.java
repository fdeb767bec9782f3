package photo.editor.core.model;

/**
 * One item of a remote catalogue (border, bokeh, lighting, template) as the item JSON lists it,
 * with its image paths already joined to the JSON's image base URL.
 */
public class ServerItem {

    private String name;
    private String changeTag;
    private String image;
    private String productId;
    private String thumbnail;
    private String foreground;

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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    /** A template's overlay: its foreground image. */
    public String getTemplateImage() {
        return foreground;
    }
}
