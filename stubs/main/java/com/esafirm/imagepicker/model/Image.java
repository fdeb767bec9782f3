package com.esafirm.imagepicker.model;

/**
 * Stand-in for the image picker library's picked image (the library isn't served): a readable
 * file holding the picked photo.
 */
public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /**
     * @return the path of the file that holds the picked image
     */
    public String getPath() {
        return path;
    }
}
