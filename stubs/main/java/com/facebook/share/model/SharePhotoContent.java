package com.facebook.share.model;

/**
 * Stand-in for Facebook's share content (a sign-in service, not here): built, never posted.
 */
public final class SharePhotoContent {

    private SharePhotoContent() {
    }

    public static final class Builder {

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
