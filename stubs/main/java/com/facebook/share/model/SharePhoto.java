package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Facebook's photo to share (a sign-in service, not here): built, never posted.
 */
public final class SharePhoto {

    private SharePhoto() {
    }

    public static final class Builder {

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setCaption(String caption) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
