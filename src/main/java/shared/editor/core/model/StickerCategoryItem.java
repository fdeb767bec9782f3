package shared.editor.core.model;

/**
 * One sticker category of the sticker catalogue JSON; its id is the refCode of the category's
 * sticker list.
 */
public class StickerCategoryItem {

    private String name;
    private String version;
    private String packageId;
    private String id;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
